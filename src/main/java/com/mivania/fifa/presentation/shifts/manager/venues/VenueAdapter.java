/*
 * Binds a list of venues to rows showing each venue's name and reports row taps to a
 * RecyclerViewListener. The adapter keeps its own list, which update replaces wholesale. Each view
 * holder stores the listener and the position it was given at bind time, so its click can report
 * them.
 */
package com.mivania.fifa.presentation.shifts.manager.venues;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.ManagerData;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class VenueAdapter extends RecyclerView.Adapter<VenueAdapter.ItemVH> {
    private RecyclerViewListener mListener;
    private List<ManagerData.Venue> mItems;

    public VenueAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();
    }

    /**
     * Copies the given list into the adapter's own list rather than keeping the reference, then
     * redraws every row.
     */
    public void update(List<ManagerData.Venue> list) {
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_venue, parent,
                false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        ManagerData.Venue item = mItems.get(position);

        // Set again on every bind so a recycled holder reports the position of the row it now
        // shows, not one it showed before.
        holder.init(mListener, position);
        holder.name.setText(item.name);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;

        private RecyclerViewListener listener;
        private int position;

        ItemVH(View view) {
            super(view);

            name = view.findViewById(R.id.title);

            view.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Always reports section 0 and null extras; ManagerVenueFragment reads only the
                // position.
                listener.onItemClick(view, 0, position, null);
            }
        }
    }
}
