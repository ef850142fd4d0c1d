/*
 * RecyclerView adapter that shows each sustainability topic as a row with its localized title and
 * reports taps through RecyclerViewListener. update replaces the adapter's own list and redraws
 * all rows. Each view holder remembers the listener and the position it was last bound to, so a
 * tap reports that position back to the listener.
 */
package com.mivania.fifa.presentation.info.useful_material.sustainability.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.info.useful_material.sustainability.model.SustainabilityItem;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class SustainabilityAdapter
        extends RecyclerView.Adapter<SustainabilityAdapter.ItemVH> {

    private RecyclerViewListener mListener;
    private List<SustainabilityItem> mItems;
    private LocaleController mLocaleController;

    public SustainabilityAdapter(RecyclerViewListener listener, LocaleController localeController) {
        mListener = listener;
        mItems = new ArrayList<>();
        mLocaleController = localeController;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list show
     * only after another update. An empty list clears all rows.
     */
    public void update(List<SustainabilityItem> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_list_arrow, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int i) {
        SustainabilityItem sustainabilityItem = mItems.get(i);
        // Holders are recycled, so the position is refreshed on every bind. Otherwise a reused
        // holder would report the row it showed before.
        holder.init(mListener, i);

        // The title is picked by the locale controller from the item, not read from a fixed field.
        holder.name.setText(mLocaleController.getSustainability(sustainabilityItem));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name;
        private int position;
        private RecyclerViewListener listener;

        ItemVH(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);

            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // viewType is always 0 and the Bundle is null. The receiver identifies the row by
                // position alone, which indexes the list last passed to update.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
