/*
 * Shows a training's exercises as a vertical list, one row per position. Each row combines a name,
 * a preview image and a repeat count, all taken from the same index of three parallel lists. The
 * dialog passes those lists in unchanged. onCreateViewHolder inflates a row and keeps its three
 * views in the holder, and onBindViewHolder fills them for a given position.
 */
package com.eltelio.fitnessplan.Training;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltelio.fitnessplan.R;

import java.util.ArrayList;

public class ExercisesInTrainingAdapter extends RecyclerView.Adapter<ExercisesInTrainingAdapter.ExerciseViewHolder> {

    private Context c;
    /**
     * The three lists are parallel: index i of each describes the same exercise. Only the names
     * list sets the item count, so the other two must be at least as long.
     */
    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> previewImages;
    private ArrayList<Integer> repeatCounts;
    private Resources r;

    public class ExerciseViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView countView;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_exercises_in_training);
            nameView = itemView.findViewById(R.id.text_view_exercises_in_training);
            countView = itemView.findViewById(R.id.text_view_exercises_count);
        }
    }

//----------------------------------------------------------------------------------------------------------------------

    public ExercisesInTrainingAdapter (Context c, ArrayList<String> names, ArrayList<Integer> previews, ArrayList<Integer> counts) {
        this.c = c;
        exerciseNames = names;
        previewImages = previews;
        repeatCounts = counts;
        // Resources are fetched once here for the repeat-count template that every bind uses.
        r = c.getResources();
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        return exerciseNames.size();
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder viewHolder, int position) {
        // Holders of this list are kept out of the recycling pool, so each one stays bound to a
        // single row.
        viewHolder.setIsRecyclable(false);

        viewHolder.nameView.setText(exerciseNames.get(position));
        // The application context keeps the image load from being tied to one activity's
        // lifecycle; the previews list holds drawable resource ids.
        Glide.with(c.getApplicationContext()).load(previewImages.get(position)).into(viewHolder.imageView);
        // The count is turned into text and inserted into the localized template, so a count of 12
        // puts "12" into the template's placeholder.
        viewHolder.countView.setText(String.format(r.getString(R.string.training_exercise_in_training_repeats), Integer.toString(repeatCounts.get(position))));
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_exercises_in_training, viewGroup, false);
        return new ExerciseViewHolder(v);
    }
}
