/*
 * Shows check-in points as a list of rows. Each row has a venue, localized weekday and day-off
 * hours, an address, an optional description and a map button. The owner passes in a list through
 * updateContent, which copies it and redraws. onBindViewHolder then pulls each text through the
 * LocaleController. A tap on a row's map button goes through the view holder to the shared
 * RecyclerViewListener with the row's bound position, and the listener turns that position back
 * into an item with getItem.
 */
package com.mivania.fifa.presentation.info.contacts.check_in_point;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.information.CheckInPoint;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class CheckInPointAdapter extends RecyclerView.Adapter<CheckInPointAdapter.ItemVH> {
    /**
     * The adapter's own list, so later changes to the caller's list do not reach the rows until
     * updateContent runs again.
     */
    private List<CheckInPoint> mItems = new ArrayList<>();
    private RecyclerViewListener mListener;
    private LocaleController mLocaleController;


    /**
     * Templates read once from string resources. Each "@" in them is later replaced with a point's
     * localized hours.
     */
    private final String mWeekdays, mDayOffDays;

    public CheckInPointAdapter(Context context, RecyclerViewListener listener, LocaleController localeController) {
        mLocaleController = localeController;
        mListener = listener;
        mWeekdays = context.getString(R.string.weekdays);
        mDayOffDays = context.getString(R.string.dayoffs);
    }

    /**
     * Clears then refills rather than keeping the caller's list, and redraws every row since no
     * finer change notification is sent. Items must be non-null because ArrayList.addAll rejects
     * null; an empty list just leaves no rows.
     */
    public void updateContent(List<CheckInPoint> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * No bounds check: a position outside 0..size-1 throws IndexOutOfBoundsException, so callers
     * should pass positions taken from bound rows.
     */
    public CheckInPoint getItem(int position) {
        return mItems.get(position);
    }



    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_checkin_point, viewGroup, false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH viewHolder, int i) {
        CheckInPoint item = mItems.get(i);
        // The position is stored on the holder now, because a recycled holder would otherwise
        // report the position of the row it showed before.
        viewHolder.init(mListener, i);

        viewHolder.venue.setText(mLocaleController.getCheckInVenue(item));
        // String.replace swaps every "@". With a template "Weekdays: @" and hours "9:00-18:00" the
        // row reads "Weekdays: 9:00-18:00". The hours must be non-null, since replace throws on a
        // null replacement.
        viewHolder.beforeMatch.setText(mWeekdays.replace("@", mLocaleController.getCheckInWeekDays(item)));
        viewHolder.afterMatch.setText(mDayOffDays.replace("@", mLocaleController.getCheckInWeekends(item)));
        viewHolder.address.setText(mLocaleController.getCheckInAddress(item));


        String description = mLocaleController.getCheckInDescription(item);
        // Visibility is set in both branches because holders are reused: a row that hid an empty
        // description must show it again when bound to an item that has one. Null and "" both
        // count as empty.
        if (TextUtils.isEmpty(description)) {
            viewHolder.description.setVisibility(View.GONE);
        } else {
            viewHolder.description.setVisibility(View.VISIBLE);
        }
        viewHolder.description.setText(description);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Only the map button gets a click listener; the row itself is not clickable.
     */
    static final class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView venue;
        private TextView beforeMatch;
        private TextView afterMatch;
        private TextView address;

        private Button showOnMapBtn;
        private TextView description;

        private RecyclerViewListener listener;
        private int position;


        public ItemVH(View itemView) {
            super(itemView);
            venue = itemView.findViewById(R.id.venue);
            beforeMatch = itemView.findViewById(R.id.beforeMatch);
            afterMatch = itemView.findViewById(R.id.afterMatch);
            address = itemView.findViewById(R.id.address);

            description = itemView.findViewById(R.id.description);

            showOnMapBtn = itemView.findViewById(R.id.showOnMapBtn);
            showOnMapBtn.setOnClickListener(this);
        }

        public void init(RecyclerViewListener listener, int position) {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(v, 0, position, null);
        }
    }

}
