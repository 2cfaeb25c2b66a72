/*
 * Presents six workout goals as colored cards built from three parallel resource lists (title,
 * description, icon) indexed by position. Binding sets the title, loads the icon drawable through
 * Glide and picks a background drawable for each position in a switch. A card tap hands the
 * position and the three resource ids to an optional WorkoutGoalListener, so the receiver can show
 * the goal without looking anything up.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltelio.fitnessplan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class WorkoutGoalsAdapter extends RecyclerView.Adapter<WorkoutGoalsAdapter.WorkoutGoalViewHolder> {
    private Context context;
    private WorkoutGoalListener listener;
    /**
     * goalTitles, goalDescriptions and goalIcons must keep the same length and order, because the
     * row count comes from goalTitles alone while a click reads all three at the clicked position.
     */
    private ArrayList<Integer> goalTitles = new ArrayList<>(Arrays.asList(R.string.premium_fragment_workout_goal_1, R.string.premium_fragment_workout_goal_2, R.string.premium_fragment_workout_goal_3, R.string.premium_fragment_workout_goal_4, R.string.premium_fragment_workout_goal_5, R.string.premium_fragment_workout_goal_6));
    private ArrayList<Integer> goalDescriptions = new ArrayList<>(Arrays.asList(R.string.premium_fragment_workout_goal_description_1, R.string.premium_fragment_workout_goal_description_2, R.string.premium_fragment_workout_goal_description_3, R.string.premium_fragment_workout_goal_description_4, R.string.premium_fragment_workout_goal_description_5, R.string.premium_fragment_workout_goal_description_6));
    /**
     * Some of these drawables are also used as card images in WorkoutShortsAdapter.
     */
    private ArrayList<Integer> goalIcons = new ArrayList<>(Arrays.asList(R.drawable.premium_goal_burn_fat, R.drawable.premium_short_abs, R.drawable.premium_goal_butt, R.drawable.premium_short_butt, R.drawable.premium_short_belly_fat, R.drawable.premium_goal_warm_up));

    public WorkoutGoalsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return goalTitles.size();
    }
    public void setListener(WorkoutGoalListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(WorkoutGoalViewHolder holder, int position) {
        holder.titleView.setText(goalTitles.get(position));

        // Loading with the application context ties the Glide request to the app's lifecycle
        // rather than to a single screen.
        Glide.with(context.getApplicationContext()).load(goalIcons.get(position)).into(holder.iconView);

        // Positions past 5 match no case and keep the layout's background, so a seventh goal would
        // also need a case here.
        switch (position) {
            case 0:
                holder.backgroundLayout.setBackgroundResource(R.drawable.premium_goal_yellow);
                break;
            case 1:
                holder.backgroundLayout.setBackgroundResource(R.drawable.premium_goal_pink);
                break;
            case 2:
                holder.backgroundLayout.setBackgroundResource(R.drawable.premium_goal_purple);
                break;
            case 3:
                holder.backgroundLayout.setBackgroundResource(R.drawable.premium_goal_blue);
                break;
            case 4:
                holder.backgroundLayout.setBackgroundResource(R.drawable.premium_goal_green);
                break;
            case 5:
                holder.backgroundLayout.setBackgroundResource(R.drawable.premium_goal_peach);
                break;
        }
    }

    @Override
    public WorkoutGoalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_premium_workout_goals, parent, false);
        return new WorkoutGoalViewHolder(view);
    }

    public class WorkoutGoalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView iconView;
        LinearLayout backgroundLayout;

        public WorkoutGoalViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.text_view_row_goal_title);
            backgroundLayout = (LinearLayout) v.findViewById(R.id.layout_row_goal);
            iconView = (ImageView) v.findViewById(R.id.image_view_row_goal_icon);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(listener != null) {
                // Passes resource ids rather than resolved text or images, so the receiver calls
                // getString or loads the drawable itself.
                listener.onGoalClick(getAdapterPosition(), goalTitles.get(getAdapterPosition()), goalDescriptions.get(getAdapterPosition()), goalIcons.get(getAdapterPosition()));
            }
        }
    }

    public interface WorkoutGoalListener {
        /**
         * title and description are string resource ids, and image is a drawable resource id.
         */
        void onGoalClick(int position, Integer title, Integer description, Integer image);
    }
}
