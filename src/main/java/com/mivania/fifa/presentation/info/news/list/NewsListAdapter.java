/*
 * Shows a list of news snippets in a RecyclerView, where a null entry in the backing list marks a
 * loading footer row at the end. The fragment replaces the whole list through updateContent and
 * adds or removes the footer through showLoadingMore. getItemViewType tells the two row kinds
 * apart by null versus non-null, and onBindViewHolder fills only the real rows. Taps go from each
 * row holder to the shared RecyclerViewListener, carrying the adapter position captured when the
 * row was bound.
 */
package com.mivania.fifa.presentation.info.news.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippet;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: FOOTER rows hold a null item and ITEM rows hold a NewsSnippet.
     */
    private static final int FOOTER = 1;
    private static final int ITEM = 2;
    /**
     * Backing list, which may end with one null footer entry while more data loads.
     */
    private List<NewsSnippet> mItems;
    private RecyclerViewListener mListener;
    private boolean mShowLoadingMore;
    private LocaleController mLocaleController;

    public NewsListAdapter(RecyclerViewListener listener, LocaleController localeController) {
        mListener = listener;
        mItems = new ArrayList<>();
        mLocaleController = localeController;
        mShowLoadingMore = false;
    }

    /**
     * Replaces the whole list with filteredList and redraws every row; any footer entry is dropped
     * by the clear.
     */
    public void updateContent(List<NewsSnippet> filteredList
            , List<NewsSnippet> allList
            , int total) {

        mItems.clear();
        mItems.addAll(filteredList);
        notifyDataSetChanged();
    }

    public void showLoadingMore(boolean isShow) {
        // Appends a null footer and animates in just that row; calling this twice adds two
        // footers.
        if(isShow) {
            mItems.add(null);
            notifyItemInserted(mItems.size() - 1);
        }
        else {
            // Removes only a trailing null, so hiding when no footer is shown, or after
            // updateContent has cleared it, does nothing.
            if(mItems.size() > 0 && mItems.get(mItems.size() - 1) == null) {
                int position = mItems.size() - 1;
                mItems.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false);
            return new ItemVH(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load_more, parent, false);
            return new LoadMoreVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // Footer rows need no binding because their layout is static.
        if(getItemViewType(i) == ITEM) {
            ItemVH holder = (ItemVH) viewHolder;
            // Stores the bind position so that a click can report which snippet was tapped.
            holder.init(mListener, i);

            NewsSnippet item = mItems.get(i);
            holder.title.setText(mLocaleController.getNewsText(item));
            holder.description.setText(item.previewText);
            holder.date.setText(item.dateTime);
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift once the snippet is read.
            holder.readStatus.setVisibility(item.isRead ? View.INVISIBLE : View.VISIBLE);

            if(TextUtils.isEmpty(item.previewImage)) {
                // Cancels any pending Glide load on this recycled view, so an earlier snippet's
                // picture cannot arrive after the default image is set.
                Glide.clear(holder.image);
                holder.image.setImageResource(R.drawable.bg_notification);
            }
            else {
                Glide.with(holder.itemView.getContext())
                        .load(item.previewImage)
                        .into(holder.image);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (mItems.get(position) == null ? FOOTER : ITEM);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Row holder that forwards taps to the listener with action 0, the stored position and no
     * bundle.
     */
    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private TextView date;
        private View readStatus;
        private TextView description;
        private ImageView image;

        private RecyclerViewListener listener;
        private int position;

        public ItemVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            date = itemView.findViewById(R.id.date);
            image = itemView.findViewById(R.id.image);
            description = itemView.findViewById(R.id.description);
            readStatus = itemView.findViewById(R.id.readStatus);
            itemView.setOnClickListener(this);
        }

        public void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, 0, position, null);
            }
        }
    }

    public static final class LoadMoreVH extends RecyclerView.ViewHolder {

        LoadMoreVH(View itemView) {
            super(itemView);
        }
    }
}
