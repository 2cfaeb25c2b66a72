/*
 * Shows a premium workout screen with two horizontal lists (goal and short workouts), a personal
 * plan card and four body-zone cards, and each tap opens an activity through an Intent with
 * extras. The premium flag is read from the arguments bundle in onCreate, hides the lock image in
 * onCreateView, and can be changed later through setPremium. Only the personal plan card checks
 * that flag. A non-premium tap on it is passed to the host activity, which must implement
 * PremiumUpgradeListener or onAttach throws. The host is held as listener from onAttach until
 * onDetach.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.R;

/**
 * Serves as the click listener for the five cards and as the item listener for both adapters, so
 * every tap on the screen is handled in this class.
 */
public class PremiumFragment extends Fragment implements View.OnClickListener, WorkoutShortsAdapter.WorkoutShortListener, WorkoutGoalsAdapter.WorkoutGoalListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Defaults to false and is set either from the arguments in onCreate or later by setPremium.
     */
    private boolean isPremium;
    private PremiumUpgradeListener listener;
    private ImageView lockedImage;

    public PremiumFragment() {}

    /**
     * isPremium must not be null, since it is unboxed for putBoolean; it is read back under
     * ARG_PARAM1 in onCreate().
     */
    public static PremiumFragment newInstance(Boolean isPremium, String param2) {
        PremiumFragment fragment = new PremiumFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isPremium);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Views with any other id fall through the switch and are ignored. The zone cards map to
        // the numbers 1 to 4: full body 1, abs 2, buttocks 3, arms 4.
        switch (v.getId()) {
            case R.id.constraint_personal_plan:
                onPersonalPlanClicked();
                break;
            case R.id.constraint_zone_full_body:
                openZoneWorkout(1);
                break;
            case R.id.constraint_zone_abs:
                openZoneWorkout(2);
                break;
            case R.id.constraint_zone_buttocks:
                openZoneWorkout(3);
                break;
            case R.id.constraint_zone_arms:
                openZoneWorkout(4);
                break;
        }
    }

    /**
     * The premium path sends type -1, which keeps the personal plan apart from the goal types
     * passed as they are and the short types that onShortClick shifts up by 6.
     */
    public void onPersonalPlanClicked() {
        if (isPremium) {
            Intent intent = new Intent(getActivity(), PremiumWorkoutPreviewActivity.class);
            intent.putExtra("type", -1);
            intent.putExtra("title", getString(R.string.premium_fragment_workout_personal_plan_title));
            intent.putExtra("description", getString(R.string.premium_fragment_workout_personal_plan_description));
            intent.putExtra("preview_image_id", R.drawable.premium_personal_plan);
            intent.putExtra("preview_background_color_id", R.color.premium_purple_light);
            startActivity(intent);
        } else {
            // listener is cleared in onDetach(), so a click after that does nothing instead of throwing.
            if (listener != null)
                listener.onUpgradeRequested();
        }
    }

    /**
     * Opens the zone activity without checking isPremium, so any user reaches it.
     */
    public void openZoneWorkout(int targetZone) {
        Intent intent = new Intent(getActivity(), PremiumWorkoutZoneActivity.class);
        intent.putExtra("zone", targetZone);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_workout, container, false);

        RecyclerView goalRecyclerView = view.findViewById(R.id.recycler_view_premium_workout_goals);
        // Both lists scroll horizontally and are not reversed.
        goalRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        WorkoutGoalsAdapter goalAdapter = new WorkoutGoalsAdapter(getActivity());
        // Registering this fragment routes goal item taps to onGoalClick; the shorts adapter below
        // routes its taps to onShortClick in the same way.
        goalAdapter.setListener(this);
        goalRecyclerView.setAdapter(goalAdapter);

        RecyclerView shortRecyclerView = view.findViewById(R.id.recycler_view_premium_workout_short);
        shortRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        WorkoutShortsAdapter shortsAdapter = new WorkoutShortsAdapter(getActivity());
        shortsAdapter.setListener(this);
        shortRecyclerView.setAdapter(shortsAdapter);

        ConstraintLayout personalPlanContainer = view.findViewById(R.id.constraint_personal_plan);
        ConstraintLayout zoneFullBody = view.findViewById(R.id.constraint_zone_full_body);
        ConstraintLayout zoneAbs = view.findViewById(R.id.constraint_zone_abs);
        ConstraintLayout zoneButtocks = view.findViewById(R.id.constraint_zone_buttocks);
        ConstraintLayout zoneArms = view.findViewById(R.id.constraint_zone_arms);

        personalPlanContainer.setOnClickListener(this);
        zoneFullBody.setOnClickListener(this);
        zoneAbs.setOnClickListener(this);
        zoneButtocks.setOnClickListener(this);
        zoneArms.setOnClickListener(this);

        // Kept in a field so that setPremium can toggle the image after the view exists.
        lockedImage = view.findViewById(R.id.image_view_premium_workout_locked);
        // This only hides the image. When the user is not premium, the image keeps whatever
        // visibility the layout gives it.
        if (isPremium) {
            lockedImage.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void onGoalClick(int type, Integer titleRes, Integer descriptionRes, Integer previewRes) {

        Intent intent = new Intent(getActivity(), PremiumWorkoutPreviewActivity.class);
        intent.putExtra("type", type);
        // titleRes and descriptionRes are unboxed for getString, so a null value throws a
        // NullPointerException.
        intent.putExtra("title", getString(titleRes));
        intent.putExtra("description", getString(descriptionRes));
        intent.putExtra("preview_image_id", previewRes);
        // Goal previews always use the light purple background, while short previews take their
        // colour from the adapter through bgColorRes.
        intent.putExtra("preview_background_color_id", R.color.premium_purple_light);
        startActivity(intent);
    }

    @Override
    public void onShortClick(int type, Integer titleRes, Integer descriptionRes, Integer previewRes, Integer bgColorRes) {

        Intent intent = new Intent(getActivity(), PremiumWorkoutPreviewActivity.class);
        // Short workout types are offset by 6
        intent.putExtra("type", type + 6);
        intent.putExtra("title", getString(titleRes));
        intent.putExtra("description", getString(descriptionRes));
        intent.putExtra("preview_image_id", previewRes);
        intent.putExtra("preview_background_color_id", bgColorRes);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host context that does not implement PremiumUpgradeListener makes the attach fail with
        // a RuntimeException.
        if (context instanceof PremiumUpgradeListener) {
            listener = (PremiumUpgradeListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() returns null, isPremium keeps its default false and the fragment behaves as
        // non-premium.
        if (getArguments() != null) {
            isPremium = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment no longer points to the host activity after
        // detaching.
        listener = null;
    }

    /**
     * Must be called only after onCreateView has assigned lockedImage, or a NullPointerException
     * follows. Unlike onCreateView, it also shows the image again when premium becomes false.
     */
    public void setPremium(boolean premium) {
        isPremium = premium;
        lockedImage.setVisibility(isPremium ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Implemented by the host activity and called only when a non-premium user taps the personal
     * plan card.
     */
    public interface PremiumUpgradeListener {
        void onUpgradeRequested();
    }
}
