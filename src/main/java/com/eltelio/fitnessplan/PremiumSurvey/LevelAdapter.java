/*
 * Lists three difficulty levels as selectable cards and highlights the one at selectedLevel. A tap
 * stores that row's position as the new selection and rebinds every row, so only one card keeps
 * the highlighted style. It then reports the position through LevelSelectionListener if one was
 * set. The initial selection comes from the constructor, which lets the caller restore an earlier
 * choice.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.LevelViewHolder> {
    /**
     * Called on each tap with the tapped row's adapter position, which is the level index 0 to 2.
     */
    public interface LevelSelectionListener {
        void onLevelSelected(int level);
    }
    private Context context;
    /**
     * Position of the highlighted row; a value outside 0 to 2 leaves every row in the unselected
     * style.
     */
    private int selectedLevel = 0;
    private LevelSelectionListener listener;
    /**
     * titles and descriptions are paired by index with level positions 0, 1 and 2, matching the
     * count in getItemCount.
     */
    ArrayList<Integer> titles = new ArrayList<>(Arrays.asList(R.string.premium_survey_level_beginner, R.string.premium_survey_level_intermediate, R.string.premium_survey_level_advanced));
    ArrayList<Integer> descriptions = new ArrayList<>(Arrays.asList(R.string.premium_survey_level_beginner_description, R.string.premium_survey_level_intermediate_description, R.string.premium_survey_level_advanced_description));

    public LevelAdapter(Context context, int selectedLevel) {
        this.context = context;
        this.selectedLevel = selectedLevel;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public void setListener(LevelSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull LevelViewHolder holder, int position) {
        holder.title.setText(titles.get(position));
        holder.description.setText(descriptions.get(position));
        // Both branches set the background and both text colours, so a reused row never keeps the
        // style of the position it showed before.
        if(selectedLevel != position) {
            holder.layout.setBackgroundResource(R.drawable.button_shape_rectangle_rounded_disabled);
            holder.title.setTextColor(context.getResources().getColor(R.color.text_color_description));
            holder.description.setTextColor(context.getResources().getColor(R.color.text_color_description));
        } else {
            holder.layout.setBackgroundResource(R.drawable.premium_gradient_pink);
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
            holder.description.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @NonNull
    @Override
    public LevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.row_premium_survey_level, parent, false);
        LevelViewHolder holder = new LevelViewHolder(view);
        return holder;
    }

    class LevelViewHolder extends RecyclerView.ViewHolder {
        private TextView title, description;
        LinearLayout layout;

        LevelViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.text_view_row_level_title);
            this.description = (TextView) itemView.findViewById(R.id.text_view_row_level_description);
            this.layout = (LinearLayout) itemView.findViewById(R.id.layout_row_level);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new position is stored before notifying, so the rebind triggered by
                    // notifyDataSetChanged already sees the new selection.
                    selectedLevel = getAdapterPosition();
                    // A full rebind is needed because both the previously selected row and the
                    // newly selected row change style.
                    notifyDataSetChanged();
                    if(listener != null) {
                        listener.onLevelSelected(selectedLevel);
                    }
                }
            });
        }
    }
}
