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

    public static PremiumPromoDialogFragment newInstance(androidx.fragment.app.i fragmentManager) {
        PremiumPromoDialogFragment fragment = new PremiumPromoDialogFragment();
        fragment.a(fragmentManager, "promo_dialog");
        return fragment;

    }

    /**
     * The buttons cast v() to this interface, so whatever v() returns must implement it or a click
     * throws ClassCastException.
     */
    public interface PremiumPromoListener {
        void onTryPromo();

        void onDontAskAgain();
    }


    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        b(0, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public void l0() {
        super.l0();
        Dialog dialog = D0();
        // Layout is applied only when D0() returns a dialog; MATCH_PARENT on both axes fills the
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
        // The close button calls C0() unconditionally, unlike the other two buttons.
        closeButton.setOnClickListener(v1 -> C0());

        Button tryButton = v.findViewById(R.id.button_dialog_promo_try);
        tryButton.setOnClickListener(v12 -> {
            PremiumPromoListener listener = (PremiumPromoListener) v();
            // With no listener, nothing happens and C0() is not called either.
            if (listener != null) {
                listener.onTryPromo();
                C0();
            }
        });

        Button dontAskAgainButton = v.findViewById(R.id.button_dialog_promo_dont_ask_again);
        dontAskAgainButton.setOnClickListener(v13 -> {
            PremiumPromoListener listener = (PremiumPromoListener) v();
            if (listener != null) {
                listener.onDontAskAgain();
                C0();
            }
        });

        return v;
    }
}
