/*
 * Shows the five meals of the day chosen in its host DietActivity, with a vegan checkbox. onCreate
 * gets the default SharedPreferences. onCreateView then binds the views, restoring the checkbox
 * from "is_vegan", and calls updateMeals. updateMeals asks DataLoader for the day's DayMeals and
 * formats each list with joinItems. Toggling the checkbox stores the new value under "is_vegan"
 * and reloads the meals. The host must implement OnFragmentInteractionListener and be a
 * DietActivity.
 */
package com.eltelio.fitnessplan.Diet;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.DataLoader;

import java.util.ArrayList;

public class DietFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private SharedPreferences preferences;

    private CheckBox veganCheckBox;

    private TextView breakfastView, secondBreakfastView, lunchView,
        afternoonSnackView, dinnerView;

    public DietFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle under the param1 and param2 keys; DietActivity
     * passes null for each.
     */
    public static DietFragment newInstance(String param1, String param2) {
        DietFragment fragment = new DietFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    private void bindViews(View inflatedView){



        breakfastView = (TextView) inflatedView.findViewById(R.id.text_view_diet_text_breakfast);
        secondBreakfastView = (TextView) inflatedView.findViewById(R.id.text_view_diet_text_second_breakfast);
        lunchView = (TextView) inflatedView.findViewById(R.id.text_view_diet_text_lunch);
        afternoonSnackView = (TextView) inflatedView.findViewById(R.id.text_view_diet_text_afternoon_snack);
        dinnerView = (TextView) inflatedView.findViewById(R.id.text_view_diet_text_dinnner);

        veganCheckBox = (CheckBox) inflatedView.findViewById(R.id.check_box_diet_i_am_vegan);

        // The saved state is applied before the listener is attached, so restoring it neither
        // writes the preference nor reloads the meals.
        if(preferences.getBoolean("is_vegan", false)){
            veganCheckBox.setChecked(true);
        }

        veganCheckBox.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        preferences.edit().putBoolean("is_vegan", true).apply();
                    } else {
                        preferences.edit().putBoolean("is_vegan", false).apply();
                    }
                    // Reloads all five meal views for the current day after each toggle.
                    updateMeals();
                }
            }
        );

    }
    /**
     * Turns a meal list into a bulleted block: the first item gets "- " and a trailing newline,
     * and later items also get a leading newline. Example: [A, B, C] gives "- A\n\n- B\n\n- C\n";
     * an empty list gives "" and a null list throws.
     */
    private String joinItems(ArrayList<String> inputList){
        StringBuilder mealBuilder = new StringBuilder();

        for (int i = 0; i < inputList.size(); i++){

            if(i == 0){
                // Upper line
                mealBuilder.append("- "+inputList.get(i)+"\n");
            } else {

                if(i == inputList.size()){
                    // Don't add line at the bottom
                    mealBuilder.append("- "+inputList.get(i));

                } else {
                    // Add lines at the middle items
                    mealBuilder.append("\n- "+inputList.get(i)+"\n");
                }
            }
        }

        return mealBuilder.toString();
    }

    private void updateMeals(){
        // Casts the host to DietActivity to read the day index, so this fragment only works inside
        // that activity.
        DietActivity dietActivity = (DietActivity) getActivity();
        int dayIndex = dietActivity.getDayIndex();

        DataLoader dietLoader = new DataLoader(getActivity());
        // Every getter on the result is passed to joinItems, so each of the five lists must be
        // non-null.
        DayMeals dayMeals = dietLoader.getDietDay(dayIndex);

        // Text needs to be generated manually
        breakfastView.setText(joinItems(dayMeals.getBreakfast()));
        secondBreakfastView.setText(joinItems(dayMeals.getSecondBreakfast()));
        lunchView.setText(joinItems(dayMeals.getLunch()));
        afternoonSnackView.setText(joinItems(dayMeals.getAfternoonSnack()));
        dinnerView.setText(joinItems(dayMeals.getDinner()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflatedView = inflater.inflate(R.layout.fragment_diet, container, false);
        bindViews(inflatedView);

        updateMeals();
        return inflatedView;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener fails at once with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener mListener = (OnFragmentInteractionListener) context;

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Loaded here so that bindViews, which runs later from onCreateView, can read "is_vegan".
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

    }




    @Override
    public void onDetach() {
        super.onDetach();
    }


    public interface OnFragmentInteractionListener {
    }
}
