/*
 * Survey step where the user picks a common menu or a vegan menu, and the pick is reported to the
 * hosting activity. The starting choice comes from the integer argument set by newInstance and
 * read in onCreate. Tapping an option sets isVegan and restyles both options through
 * updateMenuStyles. The confirm button sends the current isVegan to the OnDietSelectedListener
 * captured in onAttach, and the host must implement that interface or attaching throws.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eltelio.fitnessplan.R;

public class DietFragment extends Fragment {

    private OnDietSelectedListener dietListener;

    /**
     * Holds the current selection. Only its value at the moment confirm is pressed is reported.
     */
    private boolean isVegan = false;

    private LinearLayout commonMenuLayout;
    private LinearLayout veganMenuLayout;

    private TextView commonMenuText;
    private TextView veganMenuText;

    public DietFragment() {
        // Required empty public constructor
    }

    /**
     * param1 equal to 1 starts the screen on the vegan menu, and any other value starts it on the
     * common menu. param2 is stored but not read in this class.
     */
    public static DietFragment newInstance(Integer param1, String param2) {
        DietFragment fragment = new DietFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives the chosen option the pink gradient with white text and greys out the other, so
     * exactly one option looks selected at a time.
     */
    private void updateMenuStyles(boolean isVegan) {
        if (isVegan) {
            /* Vegan diet selected */
            veganMenuLayout.setBackgroundResource(R.drawable.premium_gradient_pink);
            commonMenuLayout.setBackgroundResource(R.drawable.button_shape_rectangle_rounded_disabled);

            veganMenuText.setTextColor(getResources().getColor(R.color.white));
            commonMenuText.setTextColor(getResources().getColor(R.color.text_color_description));
        } else {
            /* Common menu layout */
            commonMenuLayout.setBackgroundResource(R.drawable.premium_gradient_pink);
            veganMenuLayout.setBackgroundResource(R.drawable.button_shape_rectangle_rounded_disabled);

            commonMenuText.setTextColor(getResources().getColor(R.color.white));
            veganMenuText.setTextColor(getResources().getColor(R.color.text_color_description));
        }
    }


    /**
     * dietListener is null after onDetach, so a late click does nothing instead of calling a
     * detached host.
     */
    public void onConfirmClicked() {
        if (dietListener != null) {
            dietListener.onDietSelected(isVegan);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_survey_fragment_diet, container, false);

        Button confirmButton = (Button) view.findViewById(R.id.button_premium_survey_diet);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });

        commonMenuLayout = (LinearLayout) view.findViewById(R.id.layout_premium_survey_common_menu);
        veganMenuLayout = (LinearLayout) view.findViewById(R.id.layout_premium_survey_vegan_menu);

        commonMenuText = (TextView) view.findViewById(R.id.text_view_premium_survey_common_menu);
        veganMenuText = (TextView) view.findViewById(R.id.text_view_premium_survey_vegan_menu);

        // Applies the style for the value read from the arguments before the user has tapped
        // anything.
        updateMenuStyles(isVegan);

        commonMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVegan = false;
                updateMenuStyles(isVegan);

            }
        });
        veganMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVegan = true;
                updateMenuStyles(isVegan);

            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDietSelectedListener) {
            dietListener = (OnDietSelectedListener) context;
        } else {
            // Thrown while attaching, so a host without the callback fails as soon as the fragment
            // is added rather than on the first confirm.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // For example, param1 = 1 gives isVegan = true and param1 = 0 gives false. Without
            // arguments, the field keeps its default of false.
            isVegan = getArguments().getInt("param1") == 1 ? true : false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity so the fragment does not hold it after detaching.
        dietListener = null;
    }

    public interface OnDietSelectedListener {
        void onDietSelected(boolean isVegan);
    }
}
