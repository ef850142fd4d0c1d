/*
 * Shows Location items as rows with a name and a venue name, and turns a row tap into a callback
 * on the listener given at construction. The adapter keeps its own list, which updateContent
 * refills in full. Each bind stores the row's position in the holder, and a tap reports that
 * position so the listener can look the item up in a list of the same order.
 */
package com.mivania.fifa.presentation.map.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Location;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class MapListAdapter extends RecyclerView.Adapter<MapListAdapter.ItemVH> {

    private RecyclerViewListener mListener;
    private List<Location> mItems;

    public MapListAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list,
     * then redraws every row, so an empty list clears the display.
     */
    public void updateContent(List<Location> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_location, parent, false);
        return new ItemVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        Location item = mItems.get(position);
        // Stores the bind position for clicks; because updateContent rebinds every row, the stored
        // positions stay in step with the list.
        holder.init(mListener, position);
        holder.location.setText(item.name);
        holder.venue.setText(item.venueName);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    final static class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerViewListener listener;
        private int position;
        private TextView location;
        private TextView venue;

        ItemVH(View v) {
            super(v);
            location = v.findViewById(R.id.location);
            venue = v.findViewById(R.id.venue);
            v.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        /**
         * Reports action 0 and no extras, so only the position tells the listener which row was
         * tapped.
         */
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(v, 0, position, null);
        }

    }

}
