/*
 * Shows stickers as image cells in a RecyclerView and forwards taps to a RecyclerViewListener. The
 * adapter keeps its own list, refilled by update. Each bind gives the cell's holder the listener
 * and the adapter position, so a tap reports that position back and the listener looks the sticker
 * up in its own list.
 */
package com.mivania.fifa.presentation.notifications.stickers;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivania.fifa.R;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ItemVH> {
    private RecyclerViewListener mListener;
    private List<Sticker> mItems;


    public StickerAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row, so later changes
     * to the caller's list are not seen until update runs again.
     */
    public void update(List<Sticker> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sticker, parent, false);
        return  new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        Sticker sticker = mItems.get(position);
        // Set on each bind because holders are recycled, and a stale position would report the
        // wrong sticker.
        holder.init(mListener, position);
        holder.icon.setImageResource(sticker.resId);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private RecyclerViewListener listener;
        private int position;

        ItemVH(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports type 0 and no bundle; only the position from the last bind identifies
                // the sticker.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
