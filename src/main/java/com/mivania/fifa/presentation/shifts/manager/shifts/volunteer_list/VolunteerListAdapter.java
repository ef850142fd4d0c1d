/*
 * Binds volunteer records to rows of a RecyclerView, showing each volunteer's name, personal code
 * and a shift-status mark tinted by status. Rows are created from a single layout, and a tap on
 * any row goes back to the RecyclerViewListener supplied at construction, together with the row's
 * bound position. The list is replaced as a whole through update, so the adapter keeps its own
 * copy and never changes the caller's list.
 */
package com.mivania.fifa.presentation.shifts.manager.shifts.volunteer_list;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.VolunteerData;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class VolunteerListAdapter extends RecyclerView.Adapter<VolunteerListAdapter.ItemVH> {

    /**
     * Registration, no-app and rating colours are declared here but are not read in this file;
     * only the four status colours below are used when binding.
     */
    private static final int REGISTERED_COLOR = Color.parseColor("#007832");
    private static final int UNREGISTERED_COLOR = Color.parseColor("#a80008");
    private static final int NO_APP_COLOR = Color.parseColor("#e16000");
    private static final int RATING4 = Color.parseColor("#00b149");
    private static final int RATING3 = Color.parseColor("#3cd568");
    private static final int RATING2 = Color.parseColor("#6ace93");
    private static final int RATING1 = Color.parseColor("#e16000");
    private static final int ABSENT = Color.parseColor("#52256d");
    private static final int ATTENDED = Color.parseColor("#00b149");
    private static final int CANCELLED = Color.parseColor("#a80008");
    private static final int SCHEDULED = Color.parseColor("#e16000");

    /**
     * Owned by the adapter; update empties it and refills it, so later changes to the caller's
     * list do not show up here.
     */
    private List<VolunteerData> mItems;
    private RecyclerViewListener mListener;

    public VolunteerListAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();
    }

    /**
     * Replaces the whole contents and redraws every row, because the new data is not compared with
     * the old.
     */
    public void update(List<VolunteerData> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_volunteer, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        // Each rebind stores the current listener and position in the holder, so a recycled holder
        // reports the position it shows now rather than the one it first had.
        VolunteerData item = mItems.get(position);

        holder.init(mListener, position);

        holder.name.setText(item.volunteer.name);
        holder.personalCode.setText(item.volunteer.volunteerId);
        // Clears the unused status view on every bind, so a recycled row never keeps text from an
        // earlier item.
        holder.status.setText("");

        String state = item.shift.shiftStatus;
        // Matching below is done in lower case, so "Attended" and "ATTENDED" both count as
        // attended. A null status becomes an empty string, which takes the black blank-mark
        // branch.
        state = !TextUtils.isEmpty(state) ? state.toLowerCase() : "";

        if (TextUtils.isEmpty(state)) {

            holder.mark.setTextColor(Color.BLACK);

            if (TextUtils.isEmpty(item.shift.shiftStatus)) {
                holder.mark.setText("");
            } else {
                holder.mark.setText(item.shift.shiftStatus);
            }

        } else {

            // The mark shows the raw status as received, and only the colour is chosen from the
            // lower-cased value. Any status outside the four known ones stays black.
            holder.mark.setText(item.shift.shiftStatus);
            if (state.equals("attended")) {
                holder.mark.setTextColor(ATTENDED);
            } else if (state.equals("absent")) {
                holder.mark.setTextColor(ABSENT);
            } else if (state.equals("scheduled")) {
                holder.mark.setTextColor(SCHEDULED);
            } else if (state.equals("cancelled")) {
                holder.mark.setTextColor(CANCELLED);
            } else {
                holder.mark.setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Caches the row's four text views, so binding does not search the view tree again, and
     * reports taps on the whole row.
     */
    public static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name;
        private TextView personalCode;
        private TextView status;
        private TextView mark;

        private RecyclerViewListener listener;
        private int position;

        ItemVH(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            personalCode = (TextView) itemView.findViewById(R.id.personalId);
            status = (TextView) itemView.findViewById(R.id.status);
            mark = (TextView) itemView.findViewById(R.id.mark);

            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Passes action 0 and null extras, so the listener can only tell rows apart by
                // position.
                listener.onItemClick(view, 0, position, null);
            }
        }
    }
}
