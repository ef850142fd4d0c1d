/*
 * Renders phrases as RecyclerView rows and reports row taps to a listener by adapter position. The
 * text shown for each phrase is whatever the locale controller returns for it. Each view holder
 * keeps the listener and the position it was last bound with.
 */
package com.mivania.fifa.presentation.phrasebook.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class PhrasebookAdapter extends RecyclerView.Adapter<PhrasebookAdapter.ItemVH> {

    private RecyclerViewListener mListener;
    /**
     * The adapter's own copy of the items, kept apart from the caller's list so that later changes
     * there do not reach the rows until updateContent runs again.
     */
    private List<Phrase> mItems;
    private LocaleController mLocaleController;

    public PhrasebookAdapter(RecyclerViewListener listener, LocaleController localeController) {
        mListener = listener;
        mItems = new ArrayList<>();
        mLocaleController = localeController;
    }

    public void updateContent(List<Phrase> data) {
        // Clearing and then calling addAll copies the given list, so data must not be null. The
        // full data-set notify rebinds every visible row, which refreshes the stored positions
        // too.
        mItems.clear();
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_venue, parent, false);
        return new ItemVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        // A holder is rebound whenever its position changes, so storing the position here keeps
        // clicks pointing at the item currently shown.
        holder.init(mListener, position);

        Phrase model = mItems.get(position);
        holder.title.setText(mLocaleController.getPhraseText(model));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private int position;
        private RecyclerViewListener listener;

        public ItemVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        public void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The type is always 0 and no extra data is sent; the receiving fragment reads
                // only the position.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
