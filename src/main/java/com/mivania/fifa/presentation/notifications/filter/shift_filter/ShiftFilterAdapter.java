/*
 * Shows a list of PushShift rows, each with its formatted text and a selection icon that is
 * visible only when the shift's id is among the selected ids. The item list and the selection are
 * replaced together through update, which redraws every row. Taps are passed to the listener with
 * the row position, and the adapter never changes the selection itself; the listener's owner must
 * call update again for a tap to show.
 */
package com.mivania.fifa.presentation.notifications.filter.shift_filter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.PushShift;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class ShiftFilterAdapter extends RecyclerView.Adapter<ShiftFilterAdapter.ItemVH> {
    private List<PushShift> mItems;
    private List<String> mSelectedIds;
    private RecyclerViewListener mListener;

    public ShiftFilterAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();
        mSelectedIds = new ArrayList<>();
    }

    /**
     * Both lists are copied into the adapter's own lists, so later changes to the caller's lists
     * are not seen until the next update; notifyDataSetChanged then rebinds all rows.
     */
    public void update(List<PushShift> items, List<String> shifts) {
        mItems.clear();
        mItems.addAll(items);
        mSelectedIds.clear();
        mSelectedIds.addAll(shifts);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_volunteer_sent_push, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        final PushShift shift = mItems.get(position);
        // The position is stored on the holder at each bind, so a click reports the position from
        // the most recent bind of that row view.
        holder.init(mListener, position);
        holder.name.setText(shift.format());

        // Selection is matched by shift id, not by position, so a selected id with no matching
        // shift simply shows nowhere.
        if (mSelectedIds.contains(shift.id)) {
            holder.selectionView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so row text does not shift as
            // selection changes.
            holder.selectionView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private View selectionView;

        private RecyclerViewListener listener;
        private int position;

        ItemVH(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            selectionView = itemView.findViewById(R.id.selectionIcon);
            // The holder is its own click listener, set once per view, while listener and position
            // are swapped in by init on each bind.
            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Action is always 0 and extras null, so the receiver can tell rows apart only by
                // position.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
