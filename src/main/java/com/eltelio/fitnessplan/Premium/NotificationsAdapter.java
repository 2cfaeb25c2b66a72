/*
 * Shows three fixed reminder rows, each a title resource plus a value text: the on/off state and
 * the time string read from ReminderSettings, then a row with no value. A row tap is passed to an
 * optional NotificationsListener as the row's adapter position, and the listener maps that number
 * back to the row's meaning.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.diet.model.ReminderSettings;

import com.eltelio.fitnessplan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationsViewHolder> {
    private Context context;
    private NotificationsListener listener;
    private ReminderSettings settings;
    /**
     * Row order here is the order that listener positions refer to, and its size sets the row
     * count.
     */
    private ArrayList<Integer> titles = new ArrayList<>(Arrays.asList(R.string.premium_profile_detail_notifications, R.string.premium_profile_detail_notifications_time, R.string.premium_profile_detail_notifications_settings));

    public NotificationsAdapter(Context context, ReminderSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
    public void setListener(NotificationsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NotificationsViewHolder holder, int position) {
        holder.titleView.setText(titles.get(position));

        String value;

        // Only the first two rows carry a value. The third row's value is emptied, so a recycled
        // holder drops the text it held.
        switch (position) {
            case 0:
                // Read on every bind from the stored ReminderSettings, so a change in that object
                // shows once the row is rebound.
                if(settings.isOn()) {
                    value = context.getString(R.string.premium_profile_detail_notifications_status_on);
                } else {
                    value = context.getString(R.string.premium_profile_detail_notifications_status_off);
                }
                break;
            case 1:
                // Whatever text getTimeString returns is shown as is, with no further formatting.
                value = settings.getTimeString();
                break;
            default:
                value = "";
        }
        holder.valueView.setText(value);
    }

    @Override
    public NotificationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_premium_profile_detail, parent, false);
        return new NotificationsViewHolder(view);
    }

    public class NotificationsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView valueView;
        public NotificationsViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.text_view_row_profile_detail_title);
            valueView = (TextView) v.findViewById(R.id.text_view_row_profile_detail_value);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener, taps do nothing.
                    if(listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives 0 for the on/off row, 1 for the time row and 2 for the last row.
     */
    public interface NotificationsListener {
        void onItemClick(int position);
    }
}
