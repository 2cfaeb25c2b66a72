/*
 * Shows a fixed three-row summary of a generated plan: daily calories, workout time and daily
 * water intake, each with its own icon and title. The constructor takes the level and the two
 * numeric values up front. onBindViewHolder then picks each row's text by its position, so the
 * icons and titles lists, the row count and the switch cases must all keep the same order. Workout
 * time is not passed in but derived from the level.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class GeneratedPlanAdapter extends RecyclerView.Adapter<GeneratedPlanAdapter.GeneratedPlanViewHolder>  {
    private Context context;
    /**
     * level only selects the workout time shown in row 1; calories and waterIntake are formatted
     * unchanged into rows 0 and 2.
     */
    private int level, calories, waterIntake;
    /**
     * Indexed by adapter position, so the entry order must match the cases in onBindViewHolder and
     * the count of three in getItemCount.
     */
    private ArrayList<Integer> icons = new ArrayList<>(Arrays.asList(R.drawable.premium_survey_generated_plan_calories, R.drawable.premium_survey_generated_plan_time, R.drawable.premium_survey_generated_plan_water_intake));
    private ArrayList<Integer> titles = new ArrayList<>(Arrays.asList(R.string.premium_survey_generate_plan_calories_per_day, R.string.premium_survey_generate_plan_workout_time, R.string.premium_survey_generate_plan_water_per_day));

    public GeneratedPlanAdapter(Context context, int level, int calories, int waterIntake) {
        this.context = context;
        this.level = level;
        this.calories = calories;
        this.waterIntake = waterIntake;
    }

    @Override
    public int getItemCount() {
        // Hard-coded to match the three entries in icons and titles; adding a row means changing
        // the lists, this count and the switch together.
        return 3;
    }

    @Override
    public void onBindViewHolder(@NonNull GeneratedPlanViewHolder holder, int position) {
        // Recycling is turned off for every bound holder, so a holder is not reused for another
        // position.
        holder.setIsRecyclable(false);
        holder.icon.setImageResource(icons.get(position));
        holder.title.setText(titles.get(position));
        // Only the value text is set bold; the title keeps the layout's typeface.
        holder.value.setTypeface(Typeface.DEFAULT_BOLD);
        switch(position) {
            case 0:
                holder.value.setText(context.getString(R.string.premium_fragment_diet_calories, calories));
                break;
            case 1:
                // Level maps to a workout time value: 0 gives 12, 1 gives 14 and 2 gives 17. Any
                // other level matches no case and leaves 0.
                int workoutTime = 0;
                switch (level) {
                    case 0:
                        workoutTime = 12;
                        break;
                    case 1:
                        workoutTime = 14;
                        break;
                    case 2:
                        workoutTime = 17;
                        break;
                }
                holder.value.setText(context.getString(R.string.premium_survey_generate_plan_workout_time_value, workoutTime));
                break;
            case 2:
                holder.value.setText(context.getString(R.string.premium_fragment_diet_millilitres, waterIntake));
                break;
        }
    }

    @NonNull
    @Override
    public GeneratedPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_premium_survey_indicators, parent, false);
        return new GeneratedPlanViewHolder(v);
    }

    public class GeneratedPlanViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView value;

        public GeneratedPlanViewHolder(View itemView) {
            super(itemView);
            this.icon = ((ImageView) itemView.findViewById(R.id.image_view_row_indicators_icon));
            this.title = ((TextView) itemView.findViewById(R.id.text_view_row_indicators_title));
            this.value = ((TextView) itemView.findViewById(R.id.text_view_row_indicators_value));

        }
    }
}
