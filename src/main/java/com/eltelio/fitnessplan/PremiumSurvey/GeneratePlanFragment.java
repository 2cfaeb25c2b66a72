/*
 * Final survey step: it shows the user's initial and goal weights plus a list built by
 * GeneratedPlanAdapter from the profile's level, calculated calorie intake and a figure derived
 * from initial weight. onCreate reads the UserProfile from the arguments set by newInstance, and
 * onCreateView depends on it being there. The generate button calls back into the
 * OnGeneratePlanListener host captured in onAttach.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.diet.model.UserProfile;

import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.AppUtils;

public class GeneratePlanFragment extends Fragment {

    private OnGeneratePlanListener listener;
    private UserProfile userProfile;

    private TextView initialWeightText;
    private TextView goalWeightText;

    public GeneratePlanFragment() {
        // Required empty public constructor
    }

    /**
     * Formats both weights in the profile's unit. It needs the text views found in onCreateView,
     * so it is called at the end of that method.
     */
    private void updateWeightTexts() {

        initialWeightText.setText(AppUtils.formatWeight(getContext(), userProfile.getInitial_weight(), userProfile.getUnit()));
        goalWeightText.setText(AppUtils.formatWeight(getContext(), userProfile.getGoal_weight(), userProfile.getUnit()));
    }

    public static GeneratePlanFragment newInstance(UserProfile userProfile, String param2) {
        GeneratePlanFragment fragment = new GeneratePlanFragment();
        Bundle args = new Bundle();
        args.putParcelable("param1", userProfile);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    public void onGenerateClicked() {
        // listener is cleared in onDetach, so a click after detaching is ignored.
        if (listener != null) {
            listener.onGeneratePlan();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_premium_survey_fragment_generate_plan, container, false);

        Button generateButton = (Button) view.findViewById(R.id.button_premium_survey_generated_plan);

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGenerateClicked();
            }
        });


        initialWeightText = (TextView) view.findViewById(R.id.text_view_premium_survey_graph_initital);
        goalWeightText = (TextView) view.findViewById(R.id.text_view_premium_survey_graph_goal);


        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_premium_survey_generated_plan);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The int cast applies to the weight before multiplying, so an initial weight of 72.8
        // gives 72 * 30 = 2160 as the third argument.
        recyclerView.setAdapter(new GeneratedPlanAdapter(getContext(), userProfile.getLevel(), userProfile.getCalculated_calories_intake(), (int) userProfile.getInitial_weight() * 30));

        // Called after both text views are assigned; calling it earlier would reach null views.
        updateWeightTexts();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnGeneratePlanListener) {
            listener = (OnGeneratePlanListener) context;
        } else {
            // Failing at attach time makes a host without OnGeneratePlanListener show up right
            // away.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read here because onCreate runs before onCreateView, which uses the profile for the
            // adapter and the weight texts.
            userProfile = getArguments().getParcelable("param1");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public interface OnGeneratePlanListener {
        void onGeneratePlan();
    }
}
