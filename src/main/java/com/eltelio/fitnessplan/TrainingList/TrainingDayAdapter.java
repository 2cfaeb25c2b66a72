/*
 * Binds a fixed list of thirty training days, where each row shows a day label and a circular
 * progress indicator filled from the shared percentage list. Rows whose value is 100 swap the
 * circle for a done image, and six fixed positions show a rest image instead. Clicks go to
 * TrainingDayClickListener with the row's adapter position, which the list activity uses to open
 * the matching screen.
 */
package com.eltelio.fitnessplan.TrainingList;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.natasa.progressviews.CircleProgressBar;
import com.eltelio.fitnessplan.R;

import java.util.ArrayList;

public class TrainingDayAdapter extends RecyclerView.Adapter<TrainingDayAdapter.TrainingDayViewHolder> {

    private Context context;
    /**
     * This list is shared with the activity, which refills the same list and then calls
     * notifyDataSetChanged. It needs at least thirty entries because every position from 0 to 29
     * is read.
     */
    private ArrayList<Integer> progressValues;

    private TrainingDayClickListener listener;

    /**
     * Set in onCreateViewHolder, which runs before any holder is bound.
     */
    private int textColor;

//----------------------------------------------------------------------------------------------------------------------

    public TrainingDayAdapter(Context context, ArrayList<Integer> progressValues) {
        this.context = context;
        this.progressValues = progressValues;
    }

//----------------------------------------------------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        // The plan has a fixed length of thirty days, whatever the number of loaded progress
        // values.
        return 30;
    }

    public void setOnDayClickListener(TrainingDayClickListener l) {
        listener = l;
    }

    @Override
    public void onBindViewHolder(TrainingDayViewHolder viewHolder, int position) {
        // Holders are not recycled, so a circle hidden or an image replaced below never carries
        // over to another day's row; that is why no branch resets them.
        viewHolder.setIsRecyclable(false);

        // Day numbers are 1-based: position 0 shows 1 after the literal prefix.
        viewHolder.dayLabel.setText("第 " + Integer.toString(position + 1) + " " + context.getString(R.string.training_list_day));
        viewHolder.progressCircle.setTextColor(textColor);
        viewHolder.progressCircle.setText(String.valueOf(progressValues.get(position)) + "%");
        viewHolder.progressCircle.setTextSize(25);
        viewHolder.progressCircle.setProgress(progressValues.get(position));

        // A finished day is checked before the rest-day test, so a rest day stored as 100 shows
        // the done image. Rest positions 3, 7, 11, 15, 22 and 27 are days 4, 8, 12, 16, 23 and 28.
        // They must stay identical to the list in TrainingListActivity.onTrainingDaySelected.
        if (progressValues.get(position) == 100){
            viewHolder.progressCircle.setVisibility(View.INVISIBLE);
            viewHolder.dayImage.setImageResource(R.drawable.day_done);
        }else if(position == 3 || position == 7 || position == 11 || position == 15 || position == 22 || position == 27){
            viewHolder.progressCircle.setVisibility(View.INVISIBLE);
            viewHolder.dayImage.setImageResource(R.drawable.day_rest);
        }
    }


//----------------------------------------------------------------------------------------------------------------------

    public class TrainingDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleProgressBar progressCircle;
        ImageView dayImage;
        TextView dayLabel;

        public TrainingDayViewHolder(View itemView) {
            super(itemView);

            progressCircle = (CircleProgressBar) itemView.findViewById(R.id.circle_progress_row);
            dayImage = (ImageView) itemView.findViewById(R.id.image_view_training_item);
            dayLabel = (TextView) itemView.findViewById(R.id.text_view_training_day);
            CardView cardView = (CardView) itemView.findViewById(R.id.card_view_training_list);

            itemView.setOnClickListener(this);
        }

//----------------------------------------------------------------------------------------------------------------------

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The listener receives the 0-based position, and the activity converts it to a
                // day number.
                listener.onTrainingDaySelected(getAdapterPosition());
            }
        }
    }

    public interface TrainingDayClickListener {
        void onTrainingDaySelected(int position);
    }


    @Override
    public TrainingDayAdapter.TrainingDayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_training_list, viewGroup, false);
        TrainingDayAdapter.TrainingDayViewHolder holder = new TrainingDayAdapter.TrainingDayViewHolder(v);

        // Each holder creation writes the same color, so the field only needs the first creation
        // to be set before binding starts.
        textColor = Color.parseColor("#9890a7");

        return holder;
    }
}
