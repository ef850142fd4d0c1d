/*
 * Binds shifts to list rows showing the time range, the position and location, and the attended
 * count against the total. Each row's holder records its position at bind time and reports it, on
 * click, to the RecyclerViewListener supplied to the constructor. updateContent copies the given
 * shifts and redraws every row.
 */
package com.mivania.fifa.presentation.shifts.manager.shifts.shift_list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.ManagerShift;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class ShiftListAdapter extends RecyclerView.Adapter<ShiftListAdapter.ItemVH> {

    private RecyclerViewListener mListener;
    private List<ManagerShift> mItems;

    public ShiftListAdapter(RecyclerViewListener listener) {
        this.mListener = listener;
        mItems = new ArrayList<>();
    }

    public void updateContent(List<ManagerShift> items) {
        // The items are copied rather than kept by reference. The caller's list changes only reach
        // the screen through the next updateContent.
        mItems.clear();
        mItems.addAll(items);
        // A full redraw rebinds every visible row, which also refreshes the position each holder
        // stores.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_manager_shift, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private void bind(ItemVH holder, int position) {
        // The position is stored on the reused holder, because the click listener set in the
        // constructor has no other way to know which row it belongs to.
        holder.init(mListener, position);

        ManagerShift shift = mItems.get(position);

        String date = DateUtils.extractTime(shift.startDate) + " - " + DateUtils.extractTime(shift.endDate);
        // Joins position and location with a comma; a null field appears as the text "null".
        String title = shift.position + ", " + shift.location;
        holder.time.setText(date);
        holder.title.setText(title);
        holder.attended.setText(String.valueOf(shift.attendedCount));
        // Attended and total sit in separate views and read together as, for example, "5" and
        // "/12" for 5 of 12.
        holder.total.setText("/" + shift.allCount);
    }


    /* ------------------------------------------------------------------------------------------
     *
     * itemVH
     *
     * ------------------------------------------------------------------------------------------
     */
    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerViewListener listener;
        private TextView time;
        private TextView title;
        private TextView total;
        private TextView attended;
        private int position;

        ItemVH(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            total = (TextView) itemView.findViewById(R.id.totalCount);
            attended = (TextView) itemView.findViewById(R.id.attendedCount);
            // One listener is set when the holder is created; when the holder is reused, only init
            // updates its listener and position.
            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The id is always 0 and the bundle always null; the fragment uses only the
                // position.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
