/*
 * Renders calendar dates as cells showing the day number, a shift time, and icons for a shift or
 * event on that date, and reports taps to a RecyclerViewListener. Shifts and events are looked up
 * for each cell in maps keyed by the date's dateString. Each holder keeps the listener and
 * position from its last bind for use in its click. Divider visibility is worked out from the
 * position alone, treating the list as rows of seven cells.
 */
package com.mivania.fifa.presentation.shifts.volunteer;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarGridAdapter extends RecyclerView.Adapter<CalendarGridAdapter.CalendarGridVH> {
    private RecyclerViewListener mListener;
    private List<CustomDate> mDates;

    /**
     * Keyed by CustomDate.dateString; a missing key means no shift or event for that date, and the
     * cell is drawn without it.
     */
    private Map<String, Shift> mShifts;
    private Map<String, Event> mEvents;

    /**
     * Day-number text colours: red for days off, black for other days.
     */
    private static final int RED = Color.parseColor("#A80008");
    private static final int BLACK = Color.BLACK;
    private static final int SELECTION = Color.parseColor("#f7f6f2");

    public CalendarGridAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mShifts = new HashMap<>();
        mEvents = new HashMap<>();
        mDates = new ArrayList<>();
    }

    /**
     * The date list is copied, but the two maps are kept by reference, so later changes to the
     * caller's maps show up on the next bind.
     */
    public void updateContent(List<CustomDate> dates, Map<String, Shift> shifts,
                              Map<String, Event> events) {
        mDates.clear();
        mDates.addAll(dates);

        mShifts = shifts;
        mEvents = events;

        // Rebinds rows 0 to mDates.size() - 1, so every cell picks up the new dates and maps.
        notifyItemRangeChanged(0, mDates.size());
    }

    @NonNull
    @Override
    public CalendarGridVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_calendar_mini,
                parent, false);
        return new CalendarGridVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarGridVH holder, int position) {
        CustomDate date = mDates.get(position);

        String dateString = date.dateString;
        Shift shift = mShifts.get(dateString);
        Event event = mEvents.get(dateString);

        holder.bind(mListener, position, date, shift, event);
    }

    @Override
    public int getItemCount() {
        return mDates.size();
    }

    static final class CalendarGridVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerViewListener mListener;
        private int mPosition;

        private TextView mDay;
        private TextView mTime;

        private ImageView mMatchIcon;
        private ImageView mEventIcon;

        private View mRightDivider;
        private View mBottomDivider;

        CalendarGridVH(View view) {
            super(view);

            mDay = view.findViewById(R.id.day);
            mTime = view.findViewById(R.id.time);

            mMatchIcon = view.findViewById(R.id.matchIcon);
            mEventIcon = view.findViewById(R.id.eventIcon);

            mBottomDivider = view.findViewById(R.id.bottomDivider);
            mRightDivider = view.findViewById(R.id.rightDivider);

            view.setOnClickListener(this);
        }

        void bind(RecyclerViewListener listener, int position, CustomDate date,
                  Shift shift, Event event) {

            mListener = listener;
            mPosition = position;

            mDay.setText(String.valueOf(date.day));

            // Both branches set a colour because holders are recycled; without the black branch, a
            // red day-off colour would carry over to the next date bound to this holder.
            if (date.isDayOff) {
                mDay.setTextColor(RED);
            } else {
                mDay.setTextColor(BLACK);
            }

            if (shift != null) {
                mTime.setText(shift.getTime());
            } else {
                // Cleared rather than left unchanged, since a recycled holder may still show a
                // previous cell's time.
                mTime.setText("");
            }

            mMatchIcon.setVisibility(shift != null ? View.VISIBLE : View.GONE);
            mEventIcon.setVisibility(event != null ? View.VISIBLE : View.GONE);

            // hide the right divider on the last column of each week row
            if (((position + 1) % 7) == 0) {
                // Reached for positions 6, 13, 20 and so on, where (position + 1) % 7 == 0, which
                // is the last cell of each row of seven.
                mRightDivider.setVisibility(View.GONE);
            } else {
                mRightDivider.setVisibility(View.VISIBLE);
            }

            // hide the bottom divider on the last row
            if (position > 34) {
                // Reached for position 35 and above, which with rows of seven begins the sixth row
                // (positions 35 to 41); earlier cells keep their bottom divider.
                mBottomDivider.setVisibility(View.GONE);
            } else {
                mBottomDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // Reports section 0 and null extras along with the position saved at the last
                // bind.
                mListener.onItemClick(view, 0, mPosition, null);
            }
        }
    }
}
