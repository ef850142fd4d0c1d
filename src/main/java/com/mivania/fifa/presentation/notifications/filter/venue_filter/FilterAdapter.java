/*
 * Lists generic titled items with a selection icon that is visible only for items whose id is in
 * the selected-id list. update swaps in both the items and the selection and redraws every row. A
 * tap on a row reports only its position to the listener; the adapter keeps no selection logic, so
 * the caller decides what the tap means and pushes the new selection back through update.
 */
package com.mivania.fifa.presentation.notifications.filter.venue_filter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.notifications.filter.venue_filter.model.ListItem;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ItemVH> {
    private List<ListItem>  mItems;
    private List<String>    mSelectedIds;
    private RecyclerViewListener mListener;

    public FilterAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();
        mSelectedIds = new ArrayList<>();
    }

    /**
     * Items and ids are copied into the adapter's own lists, so the caller may keep changing its
     * lists without affecting what is shown until the next update.
     */
    public void update(List<ListItem> items, List<String> ids){
        mItems.clear();
        mItems.addAll(items);
        mSelectedIds.clear();
        mSelectedIds.addAll(ids);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_volunteer_sent_push, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        final ListItem item = mItems.get(position);
        // The bound position is kept on the holder, so a click sends the position from the last
        // bind of that row view.
        holder.init(mListener, position);
        holder.name.setText(item.title);

        // Matching is by item id; for example items with ids 1, 2, 3 and selected ids [2, 7] show
        // the icon only on the second row.
        if(mSelectedIds.contains(item.id)) {
            holder.selectionView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space reserved, so rows keep the same layout whether
            // selected or not.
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
            // One click listener per view; init supplies the listener and position on each bind.
            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                // Action 0 and null extras are fixed, so position is the only information the
                // receiver gets.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
