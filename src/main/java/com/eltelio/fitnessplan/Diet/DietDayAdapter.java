/*
 * Adapter for the diet day grid. It always reports 30 rows and labels each row with its 1-based
 * day number. It shows a check image for rows whose entry in days equals 1 and forwards taps to an
 * OnDayClickListener as 0-based positions.
 */
package com.eltelio.fitnessplan.Diet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.R;

import java.util.ArrayList;

public class DietDayAdapter extends RecyclerView.Adapter<DietDayAdapter.DayViewHolder> {

    private OnDayClickListener listener;
    private Context context;
    /**
     * Read by index for each of the 30 positions, so it needs at least 30 entries; a value of 1
     * marks a day as checked.
     */
    private ArrayList<Integer> days;

    public DietDayAdapter(Context context, ArrayList<Integer> days) {
        this.context = context;
        this.days = days;
    }

    public interface OnDayClickListener {
        void onDayClicked(int dayIndex);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView dayText;
        ImageView checkImage;


        public DayViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.text_view_diet_list_row_day);
            checkImage = (ImageView) itemView.findViewById(R.id.image_view_diet_list_row);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (listener != null) {
                // Reports the 0-based adapter position, which DietListActivity sends on as the day
                // index.
                listener.onDayClicked(getAdapterPosition());
            }
        }
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener){
        listener = onDayClickListener;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_diet_list, parent, false);

        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {

        // The check image is only ever made visible and never hidden, so turning off recycling
        // keeps a holder that showed it from being reused for an unchecked day.
        holder.setIsRecyclable(false);

        holder.dayText.setText("\u7b2c " + Integer.toString(position+1) + " " + context.getString(R.string.training_list_day) );

        if(days.get(position) == 1){
            holder.checkImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return 30;
    }
}
