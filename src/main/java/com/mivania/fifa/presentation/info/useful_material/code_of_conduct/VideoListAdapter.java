/*
 * Draws each video as a row with its description, a cover loaded by Glide, and a red-circle marker
 * before the title while the video is unwatched. The adapter keeps its own list, replaced
 * wholesale by updateContent, and each row's holder reports taps to the listener with the position
 * it was last bound to.
 */
package com.mivania.fifa.presentation.info.useful_material.code_of_conduct;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.mivania.fifa.presentation.info.useful_material.code_of_conduct.model.VideoItem;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ItemVH> {

    private RecyclerViewListener mListener;
    private List<VideoItem> mItems;
    private LocaleController mLocaleController;

    /**
     * Loaded once in the constructor and shared by every unwatched row.
     */
    private Drawable mDrawable;

    public VideoListAdapter(Context context, RecyclerViewListener listener, LocaleController localeController) {
        mListener = listener;
        mItems = new ArrayList<>();
        mLocaleController = localeController;

        mDrawable = context.getResources().getDrawable(R.drawable.bg_red_circle);
    }

    /**
     * Copies into the adapter's own list; a null argument makes addAll throw. Every row is
     * redrawn, since no finer change events are sent.
     */
    public void updateContent(List<VideoItem> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video, parent, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        // The position is stored at bind time, so a tap reports the position the row was last
        // bound with.
        holder.init(mListener, position);

        VideoItem item = mItems.get(position);

        holder.title.setText(item.description);

        // Both branches set the drawable because holders are recycled and would otherwise keep the
        // previous row's marker.
        if (item.isWatched) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
        }

        // For an empty or null cover, clearing Glide cancels any pending load into this recycled
        // view and the bitmap is blanked, so an old cover cannot appear.
        if (TextUtils.isEmpty(item.cover)) {
            Glide.clear(holder.image);
            holder.image.setImageBitmap(null);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(item.cover)
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private TextView title;

        private RecyclerViewListener listener;
        private int position;

        public ItemVH(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            image = view.findViewById(R.id.image);
            view.setOnClickListener(this);
        }

        public void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Taps always report view type 0 and no bundle; the fragment uses only the
                // position.
                listener.onItemClick(v, 0, position, null);
            }
        }
    }
}
