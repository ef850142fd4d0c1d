/*
 * Binds survey snippets to RecyclerView rows that show each title, and turns a row tap into a call
 * on the shared RecyclerViewListener carrying the row's bound position. updateContent replaces the
 * whole backing list and redraws every row.
 */
package com.mivania.fifa.presentation.survey.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippet;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class SurveyListAdapter extends RecyclerView.Adapter<SurveyListAdapter.ItemVH> {

    private RecyclerViewListener mListener;
    private List<SurveySnippet> mItems;

    public SurveyListAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();
    }

    /**
     * Copies items into the adapter's own list, so later changes to the caller's list do not show
     * until the next call.
     */
    public void updateContent(List<SurveySnippet> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_venue, parent, false);
        return new ItemVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        SurveySnippet item = mItems.get(position);
        // The position is stored at bind time and reported by the holder when the row is tapped.
        holder.init(mListener, position);
        holder.title.setText(item.title);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private RecyclerViewListener listener;
        private int position;

        ItemVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Every tap reports type 0 and no bundle, so listeners tell rows apart only by
                // position.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
