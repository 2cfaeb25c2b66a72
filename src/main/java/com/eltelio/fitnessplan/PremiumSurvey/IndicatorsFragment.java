/*
 * Survey step where the user reviews and edits height, gender, initial weight, goal weight and
 * age, shown in a ProfileAdapter list, and picks metric or US units. Row taps come back through
 * the ProfileAdapter.ProfileListener callbacks, and each opens a MaterialDialog. Each accepted
 * value is written to the FitnessDatabase store and to the fragment's UserProfile, then the
 * adapter redraws. US input passes through feetToCm or lbToKg before saving, while metric input is
 * saved as typed. onAttach must supply the context before onCreate opens the store, and
 * onCreateView must build the adapter and unit buttons before selectUnit runs.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import app.diet.model.UserProfile;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.AppUtils;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

public class IndicatorsFragment extends Fragment implements ProfileAdapter.ProfileListener {

    private OnIndicatorsListener listener;

    /**
     * The context from onAttach, used to open the store, build dialogs and read colours and
     * strings.
     */
    private Context context;

    private UserProfile userProfile;
    private FitnessDatabase profileStore;

    /**
     * Built in onCreateView. Every change path calls notifyDataSetChanged on it, so a change
     * before the view exists would fail.
     */
    private ProfileAdapter adapter;

    private Button unitEuButton;
    private Button unitUsButton;

    /**
     * These match the integers passed to setUnit and compared with getUnit. selectUnit styles any
     * value other than UNIT_EU as the US choice.
     */
    private int UNIT_EU = 0;
    private int UNIT_US = 1;

    public IndicatorsFragment() {
        // Required empty public constructor
    }

    /**
     * Depends on the context field, so it only works after onAttach has run.
     */
    private void initProfileStore() {
        profileStore = FitnessDatabase.getInstance(context);

    }

    public static IndicatorsFragment newInstance(UserProfile userProfile, String param2) {
        IndicatorsFragment fragment = new IndicatorsFragment();
        Bundle args = new Bundle();
        args.putParcelable("param1", userProfile);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    public void onContinueClicked() {
        if (listener != null) {
            listener.onIndicatorsContinue();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_survey_fragment_indicators, container, false);

        Button continueButton = (Button) view.findViewById(R.id.button_premium_survey_indicators);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_premium_survey_indicators);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the fragment's profile, and the dialogs change that same object, so
        // a plain notifyDataSetChanged shows the new values.
        adapter = new ProfileAdapter(getContext(), userProfile);

        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        unitEuButton = (Button) view.findViewById(R.id.button_premium_survey_indicators_unit_eu);
        unitUsButton = (Button) view.findViewById(R.id.button_premium_survey_indicators_unit_us);
        unitEuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUnit(UNIT_EU);
            }
        });

        unitUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUnit(UNIT_US);
            }
        });

        // Highlights the unit already stored in the profile. This also writes that unit back to
        // the store every time the view is built.
        selectUnit(userProfile.getUnit());
        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnIndicatorsListener) {
            listener = (OnIndicatorsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Set only after the listener check, so a host that fails the check never gets its context
        // stored.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userProfile = getArguments().getParcelable("param1");
        }

        // onCreate runs after onAttach, so context is already set when the store is opened.
        initProfileStore();
    }

    /**
     * Saves the unit to the store and the profile, highlights the matching button and greys the
     * other, then redraws the list so each row reformats in the new unit. It touches the buttons
     * and the adapter, so it may only run after onCreateView has created them.
     */
    public void selectUnit(int unit) {
        profileStore.setUnit(unit);
        userProfile.setUnit(unit);
        if (unit == UNIT_EU) {
            unitEuButton.setBackgroundResource(R.drawable.premium_gradient_pink);
            unitEuButton.setTextColor(context.getResources().getColor(R.color.white));
            unitUsButton.setBackgroundResource(R.drawable.button_shape_rectangle_rounded_disabled);
            unitUsButton.setTextColor(context.getResources().getColor(R.color.text_color_description));
        } else {
            unitEuButton.setBackgroundResource(R.drawable.button_shape_rectangle_rounded_disabled);
            unitEuButton.setTextColor(context.getResources().getColor(R.color.text_color_description));
            unitUsButton.setBackgroundResource(R.drawable.premium_gradient_pink);
            unitUsButton.setTextColor(context.getResources().getColor(R.color.white));

        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onHeightClicked() {
        // The dialog is prefilled in the unit being shown: the stored value is used directly for
        // metric and converted to feet for US.
        double height = userProfile.getUnit() == UNIT_EU ? userProfile.getHeight() : AppUtils.cmToFeet(userProfile.getHeight());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.premium_profile_detail_height)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input("", Double.toString(height), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            // An empty entry changes nothing.
                            if (input.length() != 0) {
                                if (userProfile.getUnit() == UNIT_EU) {
                                    // Metric height is truncated to whole units, so typing 175.9
                                    // saves 175. The text is parsed once for the store and once
                                    // for the profile.
                                    profileStore.setHeight((int) Double.parseDouble(input.toString()));
                                    userProfile.setHeight((int) Double.parseDouble(input.toString()));
                                } else {
                                    // US input is taken as feet and converted before saving, so
                                    // the store and profile get the converted value rather than
                                    // the typed one.
                                    double cm = AppUtils.feetToCm(Double.parseDouble(input.toString()));
                                    profileStore.setHeight(cm);
                                    userProfile.setHeight(cm);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                });
        builder.show();

    }

    @Override
    public void onGenderClicked() {
        // The list order matters: onSelection treats index 0 as female and index 1 as male.
        ArrayList<String> items = new ArrayList<>(Arrays.asList(context.getString(R.string.premium_profile_detail_gender_female), context.getString(R.string.premium_profile_detail_gender_male)));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .items(items)
                .title(R.string.premium_profile_detail_gender);
        // -1 means no option is preselected, whatever gender the profile already has.
        builder.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Stores the literal "female" or "male". PremiumSurveyActivity's calorie formula
                // compares against "male".
                String gender = which == 0 ? "female" : "male";
                profileStore.setGender(gender);
                userProfile.setGender(gender);
                adapter.notifyDataSetChanged();
                // Returns true so the chosen item is accepted.
                return true;
            }
        });
        builder.show();
    }

    @Override
    public void onWeightClicked() {
        // Prefills the current initial weight in the unit being shown, converting to pounds for
        // US.
        double weight = userProfile.getUnit() == UNIT_EU ? userProfile.getInitial_weight() : AppUtils.kgToLb(userProfile.getInitial_weight());

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.results_cardview_title_initial_weight)
                .content(R.string.end_training_weight_empty)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input("", Double.toString(weight), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            if (input.length() != 0) {
                                if (userProfile.getUnit() == UNIT_EU) {
                                    // Unlike height, metric weight is saved with its decimals, so
                                    // 72.5 stays 72.5.
                                    profileStore.setInitialWeight(Double.parseDouble(input.toString()));
                                    userProfile.setInitial_weight(Double.parseDouble(input.toString()));
                                } else {
                                    // US input is taken as pounds and converted before saving.
                                    double kg = AppUtils.lbToKg(Double.parseDouble(input.toString()));
                                    profileStore.setInitialWeight(kg);
                                    userProfile.setInitial_weight(kg);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                });
        builder.show();

    }

    @Override
    public void onGoalWeightClicked() {
        // Same flow as onWeightClicked, but it reads and writes the goal weight.
        double weight = userProfile.getUnit() == UNIT_EU ? userProfile.getGoal_weight() : AppUtils.kgToLb(userProfile.getGoal_weight());

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.results_cardview_title_initial_weight)
                .content(R.string.end_training_weight_empty)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input("", Double.toString(weight), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            if (input.length() != 0) {
                                if (userProfile.getUnit() == UNIT_EU) {
                                    profileStore.setGoalWeight(Double.parseDouble(input.toString()));
                                    userProfile.setGoal_weight(Double.parseDouble(input.toString()));
                                } else {
                                    // The typed pounds are converted before saving, as in
                                    // onWeightClicked.
                                    double kg = AppUtils.lbToKg(Double.parseDouble(input.toString()));
                                    profileStore.setGoalWeight(kg);
                                    userProfile.setGoal_weight(kg);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                });
        builder.show();
    }

    @Override
    public void onAgeClicked() {
        // Age is shown and saved as typed, with no unit conversion.
        int age = userProfile.getAge();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.tutorial_fragment_phisical_indicators_age)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("", Integer.toString(age), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            if (input.length() != 0) {
                                // Parsed twice, once for the store and once for the profile, so
                                // both get the same whole number.
                                profileStore.setAge(Integer.parseInt(input.toString()));
                                userProfile.setAge(Integer.parseInt(input.toString()));
                                adapter.notifyDataSetChanged();
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                });
        builder.show();

    }

    public interface OnIndicatorsListener {
        void onIndicatorsContinue();
    }
}
