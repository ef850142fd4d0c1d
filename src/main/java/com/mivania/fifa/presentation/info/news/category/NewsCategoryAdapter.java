/*
 * Binds a list of news categories to RecyclerView rows that show each name. updateContent replaces
 * the adapter's list. Each bind hands the row's holder the listener and the row's position, and
 * the holder's click handler reports that position back. The caller then looks up the category in
 * its own copy of the list.
 */
package com.mivania.fifa.presentation.info.news.category;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.news.NewsCategory;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per news category showing its name. Taps go to the listener with the bound position.
 */
public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.ItemVH> {

    private List<NewsCategory> mItems;
    private RecyclerViewListener mListener;

    public NewsCategoryAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();
    }

    /**
     * Copies the items into the adapter's own list and redraws every row.
     */
    public void updateContent(List<NewsCategory> items) {
        // Clearing first makes each call a replacement rather than an append. The passed list
        // itself is not kept, so later changes to it do not reach the adapter.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_category, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        NewsCategory item = mItems.get(position);
        holder.init(mListener, position);
        holder.name.setText(item.name);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;

        private RecyclerViewListener listener;
        private int position;

        ItemVH(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            // The holder sets its click listener on the whole row only once. What a click reports
            // is set later by init, on each bind.
            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The rows have a single type, so viewType is always 0 and the bundle is null.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
