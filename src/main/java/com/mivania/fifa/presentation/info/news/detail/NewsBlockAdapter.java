/*
 * Shows one news item as a scrolling list: position 0 is a header with the title and date, and
 * each later position renders one NewsBlock as HTML text with an optional image and an optional
 * video cover. updateContent replaces the blocks and the News that the header reads, then redraws
 * all rows. Item holders keep the block index, not the adapter position, so a tap on a video cover
 * reaches the RecyclerViewListener with an index into the block list.
 */
package com.mivania.fifa.presentation.info.news.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.news.News;
import com.mivania.fifa.data.api.response_entity.news.NewsBlock;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class NewsBlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER = 1, ITEM = 2;

    /**
     * Adapter-owned list; updateContent refills it instead of keeping the caller's list object.
     */
    private List<NewsBlock> mItems;
    /**
     * Read only by the header binding, so it must be set through updateContent before the first
     * layout pass binds position 0.
     */
    private News mNews;
    private RecyclerViewListener mListener;
    private LocaleController mLocaleController;

    public NewsBlockAdapter(RecyclerViewListener listener, LocaleController localeController) {
        mListener = listener;
        mItems = new ArrayList<>();
        mLocaleController = localeController;
    }

    /**
     * Clearing before copying leaves no stale blocks, and the full refresh also rebinds the
     * header.
     */
    public void updateContent(List<NewsBlock> items, News news) {
        mItems.clear();
        mItems.addAll(items);
        mNews = news;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_block_header, parent, false);
            return new HeaderVH(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_block, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == HEADER) {
            HeaderVH header = (HeaderVH) holder;
            header.title.setText(mNews.title);
            header.date.setText(mNews.dateTime);
        } else {
            // Shift past the header: adapter position 1 is block 0, so with 3 blocks the item
            // count is 4 and position 3 binds block 2.
            position--;
            ItemVH vh = (ItemVH) holder;
            vh.init(mListener, position);
            NewsBlock item = mItems.get(position);

            // Block text is parsed as HTML, and the link movement method makes any anchors in it
            // tappable.
            vh.title.setMovementMethod(LinkMovementMethod.getInstance());
            vh.title.setText(Html.fromHtml(mLocaleController.getNewsBlockText(item)));

            // A recycled holder may still show a previous block's image, so the empty case clears
            // the bitmap and hides the view, and the other case makes it visible again.
            if (TextUtils.isEmpty(item.originalImage)) {
                vh.image.setImageBitmap(null);
                vh.image.setVisibility(View.GONE);
            } else {
                vh.image.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext())
                        .load(item.originalImage)
                        .into(vh.image);
            }

            // Whether a video exists is decided by videoUrl, but the preview loads videoCover; the
            // play button and preview are shown or hidden together.
            if (TextUtils.isEmpty(item.videoUrl)) {
                vh.videoPreview.setImageBitmap(null);
                vh.playBtn.setVisibility(View.GONE);
                vh.videoPreview.setVisibility(View.GONE);
            } else {
                vh.playBtn.setVisibility(View.VISIBLE);
                vh.videoPreview.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext())
                        .load(item.videoCover)
                        .into(vh.videoPreview);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty block list still yields a single header row.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        }
        return ITEM;
    }

    final static class HeaderVH extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView date;

        HeaderVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
        }
    }

    /**
     * Only the video preview gets a click listener, set once at creation, while the listener and
     * block index are refreshed on every bind.
     */
    final static class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title;
        private ImageView image;
        private View playBtn;
        private ImageView videoPreview;

        private RecyclerViewListener listener;
        private int position;

        public ItemVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            playBtn = itemView.findViewById(R.id.playBtn);
            videoPreview = itemView.findViewById(R.id.videoPreview);
            videoPreview.setOnClickListener(this);
        }

        public void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Reports the block index with view type 0 and no extras; the fragment passes that
                // index on to the presenter.
                listener.onItemClick(view, 0, position, null);
            }
        }
    }
}
