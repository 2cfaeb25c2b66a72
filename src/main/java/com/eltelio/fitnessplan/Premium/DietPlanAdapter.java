/*
 * Fills a seven-row daily diet list made of five meal rows, a water row and a custom-dish row.
 * Each row's title and top background come by position from two parallel resource lists. When
 * isToday is set, meal rows take a done icon from mealStatuses, calories from the MealLog and a
 * bulleted item list built by buildMealText. The water row compares the intake at mealStatuses
 * index 5 with waterGoal. Taps on a row or its replace button go to an optional DietPlanListener
 * with the row's adapter position.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diet.model.MealLog;

import com.eltelio.fitnessplan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DietPlanAdapter extends RecyclerView.Adapter<DietPlanAdapter.DietPlanViewHolder> {
    private Context context;
    /**
     * Per-row status read by position: indices 0 to 4 hold a meal flag where 0 means not done and
     * any other value means done, and index 5 holds the water amount shown in millilitres. When
     * isToday is set, it must have at least six entries.
     */
    private ArrayList<Integer> mealStatuses;
    private MealLog dietPlan;
    private DietPlanListener listener;
    private boolean isToday;
    private int waterGoal;
    /**
     * Parallel to mealIcons, and its size sets the row count, so adding a row means adding an
     * entry to both lists and a branch in onBindViewHolder.
     */
    private ArrayList<Integer> mealTitles = new ArrayList<>(Arrays.asList(R.string.diet_breakfast, R.string.diet_second_breakfast, R.string.diet_lunch, R.string.diet_afternoon_snack, R.string.diet_dinner, R.string.diet_water, R.string.premium_fragment_diet_custom_dish));
    private ArrayList<Integer> mealIcons = new ArrayList<>(Arrays.asList(R.drawable.premium_diet_plan_today_breakfast, R.drawable.premium_diet_plan_today_second_breakfast, R.drawable.premium_diet_plan_today_lunch, R.drawable.premium_diet_plan_today_snack, R.drawable.premium_diet_plan_today_dinner, R.drawable.premium_diet_plan_today_water, R.drawable.premium_diet_plan_today_custom_dish));

    public DietPlanAdapter(Context context, ArrayList<Integer> mealStatuses, MealLog dietPlan, boolean isToday, int waterGoal) {
        this.context = context;
        this.mealStatuses = mealStatuses;
        this.dietPlan = dietPlan;
        this.isToday = isToday;
        this.waterGoal = waterGoal;
    }

    @Override
    public int getItemCount() {
        return mealTitles.size();
    }

    public void setListener(DietPlanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(DietPlanViewHolder holder, int position) {
        // A non-recyclable holder is never reused for another position, so views set only in some
        // branches (done icon, calories, replace button) cannot carry over from a different row.
        holder.setIsRecyclable(false);
        holder.titleView.setText(mealTitles.get(position));
        holder.topLayout.setBackgroundResource(mealIcons.get(position));
        // Outside today only the title and background are set, and the detail views keep whatever
        // the inflated layout defines.
        if(isToday) {
            // Positions 0-4 are meals, 5 is water, 6 is the custom dish
            if (position < 5) {
                holder.lockedIcon.setVisibility(View.INVISIBLE);
                // Example: mealStatuses starting 1,0,0,0,0 marks only breakfast with the active
                // done icon.
                if (mealStatuses.get(position) == 0) {
                    holder.doneIcon.setImageResource(R.drawable.premium_diet_today_meal_done_default);
                } else {
                    holder.doneIcon.setImageResource(R.drawable.premium_diet_today_meal_done_active);
                }
                // Calories come from the MealLog calories list at the same index, so that list
                // needs entries for positions 0 to 4.
                holder.caloriesView.setText(context.getString(R.string.premium_fragment_diet_calories, dietPlan.getCalories().get(position)));
                holder.contentView.setText(buildMealText(position));

                holder.replaceButton.setVisibility(View.VISIBLE);
            } else if (position == 5) {
                holder.lockedIcon.setImageResource(R.drawable.premium_diet_water);
                // Done once intake reaches the goal: 2000 against a goal of 2000 shows the active
                // icon, while 1500 does not. Both texts below reuse the millilitre format string,
                // with current intake on the calories line and the goal on the content line.
                if(mealStatuses.get(5) >= waterGoal) {
                    holder.doneIcon.setImageResource(R.drawable.premium_diet_today_meal_done_active);
                } else {
                    holder.doneIcon.setImageResource(R.drawable.premium_diet_today_meal_done_default);
                }
                holder.caloriesView.setText(context.getString(R.string.premium_fragment_diet_millilitres, mealStatuses.get(5)));
                holder.contentView.setText(context.getString(R.string.premium_fragment_diet_millilitres, waterGoal));
                
            } else if (position == 6) {
                holder.lockedIcon.setImageResource(R.drawable.premium_diet_custom_dish_add);
            }
        }
    }

    @Override
    public DietPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_premium_diet_plan_today, parent, false);
        DietPlanViewHolder holder = new DietPlanViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    public class DietPlanViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        TextView titleView;
        TextView contentView;
        TextView caloriesView;
        LinearLayout topLayout;
        ImageView lockedIcon;
        ImageView doneIcon;
        Button replaceButton;
        public DietPlanViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.text_view_meal_title);
            contentView = (TextView) v.findViewById(R.id.text_view_meal_content);
            caloriesView = (TextView) v.findViewById(R.id.text_view_meal_calories);
            topLayout = (LinearLayout) v.findViewById(R.id.linear_layout_premium_diet_meal_top);
            lockedIcon = (ImageView) v.findViewById(R.id.image_view_premium_diet_locked);
            replaceButton = (Button) v.findViewById(R.id.premium_diet_button_replace_meal);
            // The holder listens to both the replace button and the whole row, and onClick tells
            // them apart by view id.
            replaceButton.setOnClickListener(this);
            doneIcon = (ImageView) v.findViewById(R.id.premium_diet_image_view_day_done);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped until setListener has been called.
            if(listener != null) {
                if(view.getId() == R.id.premium_diet_button_replace_meal) {
                    listener.onReplaceMealClick(getAdapterPosition());
                } else {
                    listener.onMealClick(getAdapterPosition());
                }
            }
        }
    }

    public interface DietPlanListener {
        void onReplaceMealClick(int position);
        void onMealClick(int position);
    }

    /**
     * Returns one bulleted paragraph for each food item of the meal at position. Example:
     * breakfast items oats and milk give "- oats" and "- milk", each followed by a blank line.
     * Positions other than 0 to 4 leave the list empty and yield an empty string.
     */
    private String buildMealText(int position) {
        ArrayList<String> items = new ArrayList<>();
        switch (position) {
            case 0:
                items = dietPlan.getBreakfast();
                break;
            case 1:
                items = dietPlan.getSecondBreakfast();
                break;
            case 2:
                items = dietPlan.getLunch();
                break;
            case 3:
                items = dietPlan.getAfternoonSnack();
                break;
            case 4:
                items = dietPlan.getDinner();
                break;
        }

        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < items.size(); i ++) {

            builder.append("- " +  items.get(i));
            builder.append("\n\n");
        }

        return builder.toString();
    }
}
