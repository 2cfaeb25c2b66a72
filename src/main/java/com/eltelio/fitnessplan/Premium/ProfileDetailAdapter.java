/*
 * Lists eight read-only profile facts from a UserProfile, pairing each title resource in titles
 * with a value chosen by position in onBindViewHolder. AppUtils formats the weights and height
 * with the profile's unit, and also turns level and problem zones into text. Gender and unit
 * system map to fixed strings. Row taps go to an optional ProfileDetailListener as positions in
 * the order of titles.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diet.model.UserProfile;

import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileDetailAdapter extends RecyclerView.Adapter<ProfileDetailAdapter.ProfileDetailViewHolder> {
    private Context context;
    private UserProfile profile;
    private ProfileDetailListener listener;
    /**
     * Index order must match the cases in onBindViewHolder, since both are keyed by the same
     * position, and its size of eight sets the row count.
     */
    ArrayList<Integer> titles = new ArrayList<>(Arrays.asList(R.string.premium_profile_detail_initial_weight, R.string.premium_profile_detail_target_weight, R.string.premium_profile_detail_gender, R.string.premium_profile_detail_height, R.string.premium_profile_detail_age, R.string.premium_profile_detail_level, R.string.premium_profile_detail_problem_zones, R.string.premium_profile_detail_units));
    public ProfileDetailAdapter(Context context, UserProfile profile) {
        this.context = context;
        this.profile = profile;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public void setListener(ProfileDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ProfileDetailViewHolder holder, int position) {
        holder.titleView.setText(titles.get(position));

        String value;

        switch (position) {
            case 0:
                // Both weight rows and the height row pass the same unit value, so their numbers
                // follow the system shown on the units row.
                value = AppUtils.formatWeight(context, profile.getInitial_weight(), profile.getUnit());
                break;
            case 1:
                value = AppUtils.formatWeight(context, profile.getGoal_weight(), profile.getUnit());
                break;
            case 2:
                // Any gender value other than exactly "female" shows the male label, and the value
                // must not be null because equals is called on it.
                boolean female = profile.getGender().equals("female");
                if(female) {
                    value = context.getString(R.string.premium_profile_detail_gender_female);
                } else {
                    value = context.getString(R.string.premium_profile_detail_gender_male);
                }
                break;
            case 3:
                value = AppUtils.formatHeight(context, profile.getHeight(), profile.getUnit());
                break;
            case 4:
                // Example: age 29 shows as "29" with no unit.
                value = Integer.toString(profile.getAge());
                break;
            case 5:
                value = AppUtils.getLevelName(context, profile.getLevel());
                break;
            case 6:
                value = AppUtils.getProblemZones(context, profile.getProblem_zones());
                break;
            case 7:
                // Unit 0 shows the EU label and every other value shows the US label, matching the
                // unit passed to the formatters above.
                if(profile.getUnit() == 0) {
                    value = context.getString(R.string.premium_profile_detail_units_eu);
                } else {
                    value = context.getString(R.string.premium_profile_detail_units_us);
                }
                break;
                // Not reached while titles has eight entries, and returning here would leave the
                // value view untouched.
                default:
                    return;
        }
        holder.valueView.setText(value);
    }

    @Override
    public ProfileDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_premium_profile_detail, parent, false);
        ProfileDetailViewHolder holder = new ProfileDetailViewHolder(view);
        return holder;
    }

    public class ProfileDetailViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView valueView;
        public ProfileDetailViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.text_view_row_profile_detail_title);
            valueView = v.findViewById(R.id.text_view_row_profile_detail_value);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        // The position's meaning follows the order of titles.
                        listener.onDetailClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface ProfileDetailListener {
        void onDetailClick(int position);
    }
}
