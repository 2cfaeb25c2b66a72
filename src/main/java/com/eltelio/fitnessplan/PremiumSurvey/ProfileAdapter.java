/*
 * Shows five editable profile rows (weight, height, goal weight, age and gender), each with an
 * icon, a title and a value read from a UserProfile. Weights and height are formatted by AppUtils
 * with the profile's unit, age is printed as a plain number, and gender maps to one of two
 * strings. Tapping a row calls the ProfileListener method that matches its position, so the host
 * can open an editor for that field. The icons list, the titles list, the bind switch and the
 * click switch all rely on the same position order.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import app.diet.model.UserProfile;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {
    private Context context;
    private UserProfile profile;
    private ProfileListener listener;

    /**
     * Parallel to titles; both are indexed by position and must keep the same length, since
     * getItemCount reads only titles.
     */
    private ArrayList<Integer> icons = new ArrayList<>(Arrays.asList(R.drawable.results_initial_weight, R.drawable.results_initial_height, R.drawable.results_goal_weight, R.drawable.results_initial_age, R.drawable.results_sex));
    private ArrayList<Integer> titles = new ArrayList<>(Arrays.asList(R.string.end_training_add_weight, R.string.premium_profile_detail_height, R.string.premium_survey_indicators_goal_wegiht, R.string.premium_profile_detail_age, R.string.premium_profile_detail_gender));

    public ProfileAdapter(Context context, UserProfile profile) {
        this.context = context;
        this.profile = profile;
    }

    @Override
    public int getItemCount() {
        // Five rows, taken from the size of titles rather than hard-coded.
        return titles.size();
    }

    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileViewHolder holder, int position) {
        // Recycling is turned off for every bound holder.
        holder.setIsRecyclable(false);
        holder.icon.setImageResource(icons.get(position));
        holder.title.setText(titles.get(position));
        switch(position) {
            case 0:
                // Rows 0 and 2 both pass profile.getUnit(), so the weights shown follow the
                // profile's unit setting.
                holder.value.setText(AppUtils.formatWeight(context, profile.getInitial_weight(), profile.getUnit()));
                break;
            case 1:
                holder.value.setText(AppUtils.formatHeight(context, profile.getHeight(), profile.getUnit()));
                break;
            case 2:
                holder.value.setText(AppUtils.formatWeight(context, profile.getGoal_weight(), profile.getUnit()));
                break;
            case 3:
                holder.value.setText(Integer.toString(profile.getAge()));
                break;
            case 4:
                // Only the exact lowercase string "female" selects the female label; any other
                // value, including "Female", shows male. A null gender throws NullPointerException
                // here.
                boolean isFemale = profile.getGender().equals("female");
                holder.value.setText(isFemale ? R.string.premium_profile_detail_gender_female : R.string.premium_profile_detail_gender_male);
                break;
        }
    }

    @NonNull
    @Override
    public ProfileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_premium_survey_indicators, parent, false);
        return new ProfileViewHolder(v);
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView title;
        TextView value;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            this.icon = ((ImageView) itemView.findViewById(R.id.image_view_row_indicators_icon));
            this.title = ((TextView) itemView.findViewById(R.id.text_view_row_indicators_title));
            this.value = ((TextView) itemView.findViewById(R.id.text_view_row_indicators_value));

            // The holder handles its own clicks and dispatches them by position.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                // Positions 0 to 4 match the bind switch; any position outside that range, such as
                // RecyclerView.NO_POSITION, calls nothing.
                switch(getAdapterPosition()) {
                    case 0:
                        listener.onWeightClicked();
                        break;
                    case 1:
                        listener.onHeightClicked();
                        break;
                    case 2:
                        listener.onGoalWeightClicked();
                        break;
                    case 3:
                        listener.onAgeClicked();
                        break;
                    case 4:
                        listener.onGenderClicked();
                        break;
                }
            }
        }
    }

    /**
     * Implemented by the host to react to a row tap, with one method per profile field.
     */
    public interface ProfileListener {
        void onHeightClicked();
        void onGenderClicked();
        void onWeightClicked();
        void onGoalWeightClicked();
        void onAgeClicked();
    }
}
