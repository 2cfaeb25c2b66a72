/*
 * Survey step where the user toggles five body zones on or off: arms, breast, abs, buttocks and
 * legs. The state lives in a ProblemZones object, parsed with Gson from the JSON string in the
 * "param1" argument when arguments exist, and otherwise a fresh instance. Each zone button flips
 * its field on the model and restyles itself from the new value. The continue button serializes
 * the whole model back to JSON and hands it to the host, which onAttach requires to implement
 * ProblemZoneListener.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.eltelio.fitnessplan.R;

import app.diet.model.ProblemZones;

public class ProblemZoneFragment extends Fragment {
    /**
     * Raw JSON from the arguments, kept alongside its parsed form in survey.
     */
    private String surveyJson;
    /**
     * Default model used when no arguments are set; onCreate replaces it with the parsed one.
     */
    private ProblemZones survey = new ProblemZones();
    private ProblemZoneListener listener;

    public interface ProblemZoneListener {
        /**
         * Receives the survey as JSON in the same ProblemZones shape that onCreate parses.
         */
        void onSurveyReady(String json);
    }

    public ProblemZoneFragment() {
        // Required empty public constructor
    }

    public static ProblemZoneFragment newInstance(String param1, String param2) {
        ProblemZoneFragment fragment = new ProblemZoneFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            surveyJson = getArguments().getString("param1");
            Gson gson = new Gson();
            // Replaces the default model, so the screen starts from the choices encoded in the
            // argument.
            survey = gson.fromJson(surveyJson, ProblemZones.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_survey_fragment_problem_zone, container, false);
        Button continueButton = view.findViewById(R.id.button_premium_survey_problem_zone);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSurvey();
            }
        });

        Button armButton = view.findViewById(R.id.button_problem_arms);
        Button breastButton = view.findViewById(R.id.button_problem_breast);
        Button absButton = view.findViewById(R.id.button_problem_abs);
        Button buttocksButton = view.findViewById(R.id.button_problem_buttocks);
        Button legsButton = view.findViewById(R.id.button_problem_legs);

        // Initial styles come from the model before any click, so reopening the step with saved
        // JSON shows the saved selection.
        styleToggleButton(survey.getArm(), armButton);
        styleToggleButton(survey.getBrest(), breastButton);
        styleToggleButton(survey.getAbs(), absButton);
        styleToggleButton(survey.getButtocks(), buttocksButton);
        styleToggleButton(survey.getLeg(), legsButton);

        armButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler flips the model first and then restyles from the getter, so a
                // button always reflects the model's value instead of keeping its own state.
                survey.switchArm();
                styleToggleButton(survey.getArm(), armButton);
            }
        });

        breastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                survey.switchBrest();
                styleToggleButton(survey.getBrest(), breastButton);
            }
        });

        absButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                survey.switchAbs();
                styleToggleButton(survey.getAbs(), absButton);
            }
        });

        buttocksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                survey.switchButtocks();
                styleToggleButton(survey.getButtocks(), buttocksButton);
            }
        });

        legsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                survey.switchLeg();
                styleToggleButton(survey.getLeg(), legsButton);
            }
        });

        return view;
    }

    /**
     * mode 0 means off and gets the disabled style; any other value, not only 1, gets the
     * highlighted style.
     */
    private void styleToggleButton(int mode, Button button) {
        if(mode == 0) {
            button.setBackgroundResource(R.drawable.button_shape_rectangle_rounded_disabled);
            button.setTextColor(getResources().getColor(R.color.text_color_description));
        } else {
            button.setBackgroundResource(R.drawable.premium_gradient_pink);
            button.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Serializes the current model, including every toggle made since onCreate; nothing is sent
     * while no listener is attached.
     */
    public void submitSurvey() {
        if(listener != null) {

            Gson gson = new Gson();
            listener.onSurveyReady(gson.toJson(survey, ProblemZones.class));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ProblemZoneListener, or attaching throws a RuntimeException.
        if (context instanceof ProblemZoneFragment.ProblemZoneListener) {
            listener = (ProblemZoneFragment.ProblemZoneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so submitSurvey does nothing for a detached fragment.
        listener = null;
    }
}
