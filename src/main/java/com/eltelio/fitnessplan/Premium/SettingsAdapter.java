/*
 * Shows four account and data rows titled from titles, where only the first carries an on/off
 * value drawn from the signedIn flag. The constructor sets the flag, setSignedIn can change it,
 * and each bind reads its current value. Row taps reach an optional SettingsListener as adapter
 * positions.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {
    private Context context;
    private SettingsListener listener;
    private boolean signedIn;
    /**
     * The order of these titles is what SettingsListener positions index, and row 0 is the only
     * one that shows a status value.
     */
    private ArrayList<Integer> titles = new ArrayList<>(Arrays.asList(R.string.premium_profile_detail_settings_store_data_on_srever, R.string.premium_profile_detail_settings_delete_all_data, R.string.premium_profile_detail_settings_restore_data_from_cloud, R.string.premium_profile_detail_settings_terms_and_conditions));

    public SettingsAdapter(Context context, boolean signedIn) {
        this.context = context;
        this.signedIn = signedIn;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        holder.titleView.setText(titles.get(position));

        // Row 0 shows on/off from signedIn, using the same status strings as
        // NotificationsAdapter.
        if (position == 0) {
            String status;
            if(signedIn) {
                status = context.getString(R.string.premium_profile_detail_notifications_status_on);
            } else {
                status = context.getString(R.string.premium_profile_detail_notifications_status_off);
            }
            holder.valueView.setText(status);
        } else {
            // A recycled holder may still show row 0's status.
            holder.valueView.setText("");
        }
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_premium_profile_detail, parent, false);
        return new SettingsViewHolder(view);
    }

    /**
     * Stores the new flag only, so row 0 keeps its old text until it is rebound, for example after
     * notifyItemChanged(0).
     */
    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public class SettingsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView valueView;
        public SettingsViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.text_view_row_profile_detail_title);
            valueView = (TextView) v.findViewById(R.id.text_view_row_profile_detail_value);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored until setListener has been called.
                    if(listener != null) {
                        listener.onSettingClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface SettingsListener {
        void onSettingClick(int position);
    }
}
