/*
 * Shows a RecyclerView list of zones, one row per position, with each row built from two parallel
 * lists: a string resource id for the title and a drawable for the icon. onCreateViewHolder
 * inflates a row, and its holder makes the whole row clickable. onBindViewHolder fills in the
 * title and loads the icon through Glide. A click sends the row's position and both ids at that
 * position to the listener given to setOnZoneClickListener, if one is set.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltelio.fitnessplan.R;

import java.util.ArrayList;

public class PremiumZoneAdapter extends RecyclerView.Adapter<PremiumZoneAdapter.ZoneViewHolder> {

    private Context context;
    /**
     * Index i of zoneTitleIds and zoneIconIds describes the same row. The row count comes from
     * zoneTitleIds alone, so zoneIconIds needs at least as many entries.
     */
    ArrayList<Integer> zoneTitleIds;
    ArrayList<Integer> zoneIconIds;

    private OnZoneClickListener listener;

    public interface OnZoneClickListener {
        public void onZoneClick(int position, Integer zoneTitleId, Integer zoneIconId);
    }
    public PremiumZoneAdapter(Context context, ArrayList<Integer> zoneTitleIds, ArrayList<Integer> zoneIconIds) {
        this.context = context;
        this.zoneTitleIds = zoneTitleIds;
        this.zoneIconIds= zoneIconIds;
    }

    @Override
    public int getItemCount() {
        // Only the title list sets the count, so a shorter icon list would fail in
        // onBindViewHolder at the first index it lacks.
        return zoneTitleIds.size();
    }

    public void setOnZoneClickListener(OnZoneClickListener listener) {
        this.listener = listener;
    }

    public class ZoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        ImageView iconView;

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read when the click happens, not when the row was bound, so it
                // matches the row's current place in the adapter.
                listener.onZoneClick(this.getAdapterPosition(), zoneTitleIds.get(this.getAdapterPosition()), zoneIconIds.get(this.getAdapterPosition()));
            }
        }

        public ZoneViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_view_row_workout_zone_name);
            iconView = (ImageView) itemView.findViewById(R.id.image_view_premium_row_zone_icon);
            itemView.setOnClickListener(this);
        }
    }


    @Override
    public void onBindViewHolder(ZoneViewHolder holder, final int position) {

        // setText(int) treats the stored Integer as a string resource id, not as a number to
        // display.
        holder.titleView.setText(zoneTitleIds.get(position));
        // Glide is given the application context, so the image request is not tied to an
        // activity's lifecycle.
        Glide.with(context.getApplicationContext())
                .load(zoneIconIds.get(position))
                .into(holder.iconView);
    }

    @Override
    public PremiumZoneAdapter.ZoneViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself once the holder is
        // returned.
        View view = inflater.inflate(R.layout.row_premium_workout_zone, viewGroup, false);

        // Return a new holder instance
        ZoneViewHolder viewHolder = new ZoneViewHolder(view);
        return viewHolder;
    }

}
