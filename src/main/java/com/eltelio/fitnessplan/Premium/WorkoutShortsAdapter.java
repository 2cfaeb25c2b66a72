/*
 * Presents four short workouts as cards from four parallel resource lists (titles, descriptions,
 * images and colors), all indexed by position. Binding shows the title, loads the image drawable
 * through Glide and chooses an oval background by position. Colors play no part in binding. They
 * only travel with a tap, when the position and all four resource ids go to an optional
 * WorkoutShortListener.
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

public class WorkoutShortsAdapter extends RecyclerView.Adapter<WorkoutShortsAdapter.WorkoutShortViewHolder> {
    private Context context;
    private WorkoutShortListener listener;
    private ArrayList<Integer> shortTitles = new ArrayList<>(Arrays.asList(R.string.premium_fragment_workout_short_1, R.string.premium_fragment_workout_short_2, R.string.premium_fragment_workout_short_3, R.string.premium_fragment_workout_short_4));
    private ArrayList<Integer> shortDescriptions = new ArrayList<>(Arrays.asList(R.string.premium_fragment_workout_short_description_1, R.string.premium_fragment_workout_short_description_2, R.string.premium_fragment_workout_short_description_3, R.string.premium_fragment_workout_short_description_4));
    private ArrayList<Integer> shortImages = new ArrayList<>(Arrays.asList(R.drawable.premium_short_abs, R.drawable.premium_short_butt, R.drawable.premium_short_brest, R.drawable.premium_short_belly_fat));
    /**
     * Color resource ids rather than resolved colors, so the listener must resolve them itself.
     * All four lists must keep the same length, since getItemCount counts only shortTitles.
     */
    private ArrayList<Integer> shortColors = new ArrayList<>(Arrays.asList(R.color.premium_blue, R.color.premium_purple_dark, R.color.premium_yellow, R.color.premium_orange));

    public WorkoutShortsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return shortTitles.size();
    }
    public void setListener(WorkoutShortListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(WorkoutShortViewHolder holder, int position) {
        holder.titleView.setText(shortTitles.get(position));

        // Same application-context Glide load as in WorkoutGoalsAdapter, with a drawable resource
        // id as the source.
        Glide.with(context.getApplicationContext()).load(shortImages.get(position)).into(holder.imageView);

        // The oval drawable for each position is chosen here rather than from shortColors, so
        // changing a card's color means editing both places.
        switch (position) {
            case 0:
                holder.backgroundLayout.setBackgroundResource(R.drawable.premium_short_oval_blue);
                break;
            case 1:
                holder.backgroundLayout.setBackgroundResource(R.drawable.premium_short_oval_purple);
                break;
            case 2:
                holder.backgroundLayout.setBackgroundResource(R.drawable.premium_short_oval_yellow);
                break;
            case 3:
                holder.backgroundLayout.setBackgroundResource(R.drawable.premium_short_oval_red);
                break;
        }
    }

    @Override
    public WorkoutShortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_premium_workout_short, parent, false);
        return new WorkoutShortViewHolder(view);
    }

    public class WorkoutShortViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView imageView;
        LinearLayout backgroundLayout;
        public WorkoutShortViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.text_view_row_short_title);
            imageView = (ImageView) v.findViewById(R.id.image_view_premium_row_short);
            backgroundLayout = (LinearLayout) v.findViewById(R.id.layout_row_short);
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Read once so that the four list lookups and the reported position agree.
            int position = getAdapterPosition();
            if(listener != null) {
                listener.onShortClick(position, shortTitles.get(position), shortDescriptions.get(position), shortImages.get(position), shortColors.get(position));
            }
        }
    }

    public interface WorkoutShortListener {
        /**
         * title and description are string resource ids, image is a drawable id and color is a
         * color resource id.
         */
        void onShortClick(int position, Integer title, Integer description, Integer image, Integer color);
    }
}
