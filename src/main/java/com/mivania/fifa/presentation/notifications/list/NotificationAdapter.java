/*
 * Binds a mixed list of notification entries to a RecyclerView, choosing each row's layout from
 * the item's getType() value: 1 for a Push, 2 for a ServiceNotification alert, 3 for a
 * SurveySnippet, and 0 for a null entry that stands for the load-more row. The owner replaces the
 * whole list through updateContent and adds or removes a trailing null through showLoadingMore.
 * getItemViewType drives both onCreateViewHolder and onBindViewHolder, so an item's class must
 * match the type it reports or the casts during binding throw ClassCastException. Each bound
 * holder keeps the listener and its position, and on tap reports its fixed type number and that
 * position through RecyclerViewListener.
 */
package com.mivania.fifa.presentation.notifications.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippet;
import com.mivania.fifa.data.db.ServiceNotification;
import com.mivania.fifa.presentation.notifications.list.model.NotificationItem;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.PushEventUtils;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerViewListener mListener;
    /**
     * Backing list for counting and binding; it may end with null entries, each drawn as a
     * load-more row, and it is only filled by copying, so the caller's list object is never held
     * here.
     */
    private List<NotificationItem> mItems;

    public NotificationAdapter(RecyclerViewListener mListener) {
        this.mListener = mListener;
        mItems = new ArrayList<>();
    }

    /**
     * Clearing first also drops any trailing load-more null, so the new content appears without a
     * loading row until showLoadingMore(true) is called again.
     */
    public void updateContent(List<NotificationItem> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Each true call appends another null; a false call removes at most one, and only when the
     * last entry is null, so the calls are expected to alternate.
     */
    public void showLoadingMore(boolean showLoadingMore) {
        if (showLoadingMore) {
            // A null entry represents the "load more" row
            mItems.add(null);
            notifyItemInserted(mItems.size() - 1);
        } else if (mItems.size() > 0) {
            if (mItems.get(mItems.size() - 1) == null) {
                mItems.remove(mItems.size() - 1);
                // After the removal the size equals the removed index, e.g. 5 items plus the null
                // give size 6, index 5 is removed, size becomes 5, and position 5 is reported.
                notifyItemRemoved(mItems.size());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1, 2 or 3, including the 0 returned for null entries, falls
        // through to the load-more layout.
        if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_survey, parent, false);
            return new SurveyVH(v);
        }

        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
            return new ItemVH(v);
        }

        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service_alert, parent, false);
            return new AlertVH(v);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_load_more, parent, false);

        return new LoadMoreVH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Load-more rows (type 0) match no branch here and get no binding.
        if (getItemViewType(position) == 1) {
            Push item = (Push) mItems.get(position);

            ItemVH vh = (ItemVH) holder;
            vh.init(mListener, position);
            vh.date.setText(item.dateTime);

            if (item.isRead) {
                vh.message.setText(item.text);
            } else {
                // The four leading spaces are added only to unread rows, the same rows whose
                // readStatus view is made visible below.
                String str = "    " + item.text;
                vh.message.setText(str);
            }

            vh.readStatus.setVisibility(item.isRead ? View.GONE : View.VISIBLE);
        } else if (getItemViewType(position) == 3) {
            SurveySnippet item = (SurveySnippet) mItems.get(position);

            SurveyVH vh = (SurveyVH) holder;
            vh.init(mListener, position);
            vh.date.setText(item.startDateTime);

            if (item.isRead) {
                vh.message.setText(item.title);
            } else {
                String str = "    " + item.title;
                vh.message.setText(str);
            }

            vh.readStatus.setVisibility(item.isRead ? View.GONE : View.VISIBLE);
        } else if (getItemViewType(position) == 2) {
            ServiceNotification item = (ServiceNotification) mItems.get(position);

            AlertVH vh = (AlertVH) holder;
            vh.init(mListener, position);
            vh.date.setText(item.createdAt);

            // For check-in alerts every "@" in the resolved title is replaced by the time
            // extracted from item.date; other types show the title unchanged.
            if (item.type.equals("check_in")) {
                vh.message.setText(PushEventUtils.getTitle(item.type));

                String str = vh.message.getText().toString().replace("@", DateUtils.extractTime(item.date));
                vh.message.setText(str);
            } else {
                vh.message.setText(PushEventUtils.getTitle(item.type));
            }

            if (!item.isRead) {
                // The message is read back from the view so the prefix applies to whichever title
                // was set above; trim strips its surrounding whitespace first, leaving exactly
                // four leading spaces.
                String str = "    " + vh.message.getText().toString().trim();
                vh.message.setText(str);
            }

            vh.icon.setImageResource(PushEventUtils.getIcon(item.type));

            vh.readStatus.setVisibility(item.isRead ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to 0, the load-more row; any other item supplies its own type number.
        return mItems.get(position) == null ? 0 : mItems.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holder for type 1 Push rows; the click handler is attached once per view, while listener and
     * position are replaced on every bind.
     */
    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerViewListener listener;
        private int position;

        private ImageView icon;
        private View alert;
        private TextView message;
        private TextView date;
        private final View readStatus;

        ItemVH(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            alert = itemView.findViewById(R.id.status);
            message = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);

            readStatus = itemView.findViewById(R.id.readStatus);

            itemView.setOnClickListener(this);
        }

        /**
         * Called from onBindViewHolder, so position is the adapter index the holder was last bound
         * to.
         */
        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the fixed type 1, the bound position and no bundle.
                listener.onItemClick(v, 1, position, null);
            }
        }
    }

    static final class SurveyVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerViewListener listener;
        private int position;

        private ImageView icon;
        private View alert;
        private TextView message;
        private TextView date;
        private View readStatus;

        SurveyVH(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            alert = itemView.findViewById(R.id.status);
            message = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            readStatus = itemView.findViewById(R.id.readStatus);
            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the fixed type 3 for survey rows.
                listener.onItemClick(v, 3, position, null);
            }
        }
    }

    static final class AlertVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerViewListener listener;
        private int position;

        private ImageView icon;
        private View alert;
        private TextView message;
        private TextView date;
        private final View readStatus;

        AlertVH(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            alert = itemView.findViewById(R.id.status);
            message = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);

            readStatus = itemView.findViewById(R.id.readStatus);

            itemView.setOnClickListener(this);
        }

        void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the fixed type 2 for service alert rows.
                listener.onItemClick(v, 2, position, null);
            }
        }
    }

    /**
     * Holds the load-more layout only; it has no fields, no click handler and is never bound.
     */
    public static final class LoadMoreVH extends RecyclerView.ViewHolder {
        LoadMoreVH(View itemView) {
            super(itemView);
        }
    }
}
