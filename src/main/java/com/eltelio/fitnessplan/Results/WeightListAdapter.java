/*
 * Lists 30 rows, one per day, each labelled with a day number and either the weight formatted
 * through a string resource or "---" for 0, and forwards row taps to a WeightEditListener. It
 * reads directly from the list handed to its constructor, so that list needs at least 30 entries.
 */
package com.eltelio.fitnessplan.Results;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.R;

import java.util.ArrayList;

public class WeightListAdapter extends RecyclerView.Adapter<WeightListAdapter.WeightViewHolder> {
    private ArrayList<Float> weights = new ArrayList<>();
    private Context context;
    private WeightEditListener listener;

    /**
     * Receives the 0-based index of the tapped row.
     */
    interface WeightEditListener {
        void onRowClick(int position);
    }

    public WeightListAdapter(Context context, ArrayList<Float> weights) {
        this.weights = weights;
        this.context = context;
    }

    void setListener(WeightEditListener listener) {
        this.listener = listener;
    }

    @Override
    public WeightViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View rowView = inflater.inflate(R.layout.row_weigth_editor, viewGroup, false);

        return new WeightViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(WeightViewHolder weightViewHolder, int position) {
        // Marks the holder as not recyclable, so the RecyclerView does not return it to its pool
        // for reuse.
        weightViewHolder.setIsRecyclable(false);
        // Row 0 is shown as day 1, matching the day numbers that onRowClick writes to the
        // database.
        weightViewHolder.dayText.setText(context.getString(R.string.training_list_day) + " " + Integer.toString(position + 1));
        if (weights.get(position) != 0) {
            weightViewHolder.weightText.setText(String.format(context.getString(R.string.results_edit_weight_kg), weights.get(position)));
        } else {
            weightViewHolder.weightText.setText("---");
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at 30 regardless of the list's size.
        return 30;
    }

    public class WeightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dayText, weightText;

        public WeightViewHolder(View itemView) {
            super(itemView);

            dayText = itemView.findViewById(R.id.text_view_weight_editor_day);
            weightText = itemView.findViewById(R.id.text_view_weight_editor_weight);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Without a listener, taps are ignored; otherwise the holder's current adapter
            // position is passed on.
            if (listener == null) {
                return;
            }

            listener.onRowClick(getAdapterPosition());
        }
    }
}
