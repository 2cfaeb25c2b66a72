package com.eltelio.fitnessplan.Premium;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.eltelio.fitnessplan.R;

public class PremiumPromoDialogFragment extends DialogFragment {

    public static PremiumPromoDialogFragment newInstance(androidx.fragment.app.FragmentManager fragmentManager) {
        PremiumPromoDialogFragment fragment = new PremiumPromoDialogFragment();
        fragment.show(fragmentManager, "promo_dialog");
        return fragment;

    }

    /**
     * The buttons cast getActivity() to this interface, so whatever getActivity() returns must implement it or a click
     * throws ClassCastException.
     */
    public interface PremiumPromoListener {
        void onTryPromo();

        void onDontAskAgain();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Layout is applied only when getDialog() returns a dialog; MATCH_PARENT on both axes fills the
        // window.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false, so the returned view is not added to container here.
        View v = inflater.inflate(R.layout.dialog_fragment_premium_promo, container, false);

        ImageButton closeButton = v.findViewById(R.id.image_button_dialog_promo_close);
        // The close button calls dismiss() unconditionally, unlike the other two buttons.
        closeButton.setOnClickListener(v1 -> dismiss());

        Button tryButton = v.findViewById(R.id.button_dialog_promo_try);
        tryButton.setOnClickListener(v12 -> {
            PremiumPromoListener listener = (PremiumPromoListener) getActivity();
            // With no listener, nothing happens and dismiss() is not called either.
            if (listener != null) {
                listener.onTryPromo();
                dismiss();
            }
        });

        Button dontAskAgainButton = v.findViewById(R.id.button_dialog_promo_dont_ask_again);
        dontAskAgainButton.setOnClickListener(v13 -> {
            PremiumPromoListener listener = (PremiumPromoListener) getActivity();
            if (listener != null) {
                listener.onDontAskAgain();
                dismiss();
            }
        });

        return v;
    }
}
