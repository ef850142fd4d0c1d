/*
 * Shows a list of FAQ entries in a RecyclerView, one arrow row per item, with each title chosen
 * through the LocaleController. update() replaces the whole list and redraws it. On each bind, a
 * holder stores the listener and its current position, so a tap on a row reports that position
 * back through RecyclerViewListener.
 */
package com.mivania.fifa.presentation.info.useful_material.faq.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.info.useful_material.faq.model.FaqItem;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class FaqListAdapter extends RecyclerView.Adapter<FaqListAdapter.ItemVH> {

    /**
     * This is the adapter's own list. update() copies the caller's items into it, so later changes
     * to the caller's list show only after update is called again.
     */
    private List<FaqItem> mItems;
    private RecyclerViewListener mListener;
    private LocaleController mLocaleController;

    public FaqListAdapter(RecyclerViewListener listener, LocaleController localeController) {
        this.mListener = listener;
        this.mItems = new ArrayList<>();
        this.mLocaleController = localeController;
    }

    /**
     * Clears the list and refills it, then redraws every row. An empty list leaves no rows on
     * screen.
     */
    public void update(List<FaqItem> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_arrow, parent, false);
        return new ItemVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        FaqItem item = mItems.get(position);
        // The position is set again on every bind because holders are recycled for other rows. A
        // click therefore reports the row this holder was bound to last.
        holder.init(mListener, position);
        holder.name.setText(mLocaleController.getFaqTitle(item));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerViewListener listener;
        private int position;
        private TextView name;

        ItemVH(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            v.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The holder type is always 0 and no arguments bundle is passed, so listeners can
                // tell rows apart only by position.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
