/*
 * Feeds the push detail list. Position 0 is a header with the push's title, text, date, optional
 * sticker and recipient count. It is followed by one row per volunteer name and, while a further
 * page is loading, a trailing load-more row. updateContent replaces the items and push together
 * and setLoading toggles the extra row; both redraw the whole list. getItemViewType and
 * getItemCount share this layout, so onBindViewHolder shifts item positions by one for the header.
 */
package com.mivania.fifa.presentation.notifications.push_detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.PushVolunteerResult;
import com.mivania.fifa.presentation.notifications.stickers.Sticker;
import com.mivania.fifa.utils.StickerUtils;

import java.util.ArrayList;
import java.util.List;

public class PushDetailVolunteerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int HEADER = 1;
    private static final int ITEM = 2;
    private static final int LOAD_MORE = 3;

    private Push mPush;
    private List<PushVolunteerResult.Volunteer> mItems;
    /**
     * Format string whose @ marker is replaced with the push's volunteer count in the header.
     */
    private final String mPlaceholder;
    private boolean mIsLoadMore;

    public PushDetailVolunteerListAdapter(Context context) {
        mItems = new ArrayList<>();
        mPlaceholder = context.getString(R.string.volunteer_sent_to_count);
        mIsLoadMore = false;
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not show until the next call.
     */
    public void updateContent(List<PushVolunteerResult.Volunteer> volunteers, Push push) {
        mItems.clear();
        mItems.addAll(volunteers);
        mPush = push;
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoadMore) {
        mIsLoadMore = isLoadMore;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent
            , int type) {
        // Any type other than HEADER or LOAD_MORE gets a volunteer row.
        if (type == HEADER) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_push_detail_header, parent, false);
            return new HeaderVH(view);
        } else if (type == LOAD_MORE) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_load_more, parent, false);
            return new LoadMoreVH(view);
        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_volunteer_sent_push, parent, false);
            return new ItemVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        int type = getItemViewType(pos);
        if (type == HEADER) {
            HeaderVH h = (HeaderVH) holder;
            // mPush is set by updateContent, which the fragment calls right after creating the
            // adapter.
            h.title.setText(mPush.title);
            h.description.setText(mPush.text);
            h.date.setText(mPush.dateTime);
            if (TextUtils.isEmpty(mPush.stickerId)) {
                h.sticker.setVisibility(View.GONE);
            } else {
                // An id with no matching sticker leaves the image view's visibility as it was.
                Sticker sticker = StickerUtils.getSticker(mPush.stickerId);
                if (sticker != null) {
                    h.sticker.setVisibility(View.VISIBLE);
                    h.sticker.setImageResource(sticker.resId);
                }
            }
            // With no volunteers, as in cache mode, the dividers and count are hidden.
            if (mItems.isEmpty()) {
                h.bottomDivider.setVisibility(View.GONE);
                h.topDivider.setVisibility(View.GONE);
                h.totalCount.setVisibility(View.GONE);
            } else {
                h.bottomDivider.setVisibility(View.VISIBLE);
                h.topDivider.setVisibility(View.VISIBLE);
                h.totalCount.setVisibility(View.VISIBLE);
                // For example, a volunteersCount of 12 replaces each @ in the placeholder with 12.
                h.totalCount.setText(mPlaceholder
                        .replace("@", String.valueOf(mPush.volunteersCount)));
            }
        } else if (type == LOAD_MORE) {
            // Load-more row has nothing to bind
        } else {
            // Position 0 is the header, so item rows start one further on: position 1 shows
            // mItems.get(0).
            PushVolunteerResult.Volunteer v = mItems.get(pos - 1);
            ItemVH h = (ItemVH) holder;
            h.name.setText(v.name);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return HEADER;

        // With 3 items, positions 1 to 3 are volunteers and 4 is the load-more row; getItemCount
        // only reaches position 4 while loading.
        if (position == mItems.size() + 1)
            return LOAD_MORE;

        return ITEM;
    }

    @Override
    public int getItemCount() {
        // One header row always, plus a row per volunteer, plus one while loading: 3 items while
        // loading gives 5.
        return mItems.size() + 1 + (mIsLoadMore ? 1 : 0);
    }

    static final class LoadMoreVH extends RecyclerView.ViewHolder {

        LoadMoreVH(View itemView) {
            super(itemView);
        }
    }

    static final class ItemVH extends RecyclerView.ViewHolder {
        private TextView name;

        ItemVH(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Holds the header views, looked up once per inflated row.
     */
    static final class HeaderVH extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;
        private TextView date;
        private TextView totalCount;
        private ImageView sticker;
        private View topDivider;
        private View bottomDivider;

        HeaderVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            date = itemView.findViewById(R.id.date);
            totalCount = itemView.findViewById(R.id.volunteersCount);
            sticker = itemView.findViewById(R.id.sticker);
            topDivider = itemView.findViewById(R.id.topDivider);
            bottomDivider = itemView.findViewById(R.id.bottomDivider);
        }
    }
}
