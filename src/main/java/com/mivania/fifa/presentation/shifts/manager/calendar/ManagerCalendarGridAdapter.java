/*
 * Lays out a calendar grid in a RecyclerView, where each row binds seven consecutive entries of a
 * flat date list. updateContent replaces the dates and the lookup maps, which are keyed by
 * CustomDate.dateString, then asks for the rows to be rebound; getItemCount turns the date count
 * into whole rows. onBindViewHolder styles each of the seven cells from three sources: the date
 * itself, its ManagerShiftDates.Dates entry and its MatchDay list. It then gives the row's first
 * date index to the holder. When a cell is tapped, the holder adds that cell's offset to the index
 * and reports the result to the shared RecyclerViewListener.
 */
package com.mivania.fifa.presentation.shifts.manager.calendar;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftDates;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapted to the Manager Shift Calendar design. Each row shows one week of seven days.
 * <p>
 *     The adapter configures cells with a {@link ManagerShiftDates}, {@link CustomDate} and {@link MatchDay} object for the relevant
 *     date fields
 * </p>
 * @see RecyclerView
 * @see ManagerShiftDates
 * @see CustomDate
 * @see MatchDay
 */
public class ManagerCalendarGridAdapter extends RecyclerView.Adapter<ManagerCalendarGridAdapter.CalendarGridVH> {

    /** text color of days off */
    private static final int RED = Color.parseColor("#A80008");
    private static final int BLACK = Color.BLACK;
    /**
     * Background for a cell whose date makes DateUtils.compareWithCurrentDate return a positive
     * value; every other cell gets plain white.
     */
    private static final int SELECTION = Color.parseColor("#f7f6f2");

    /**
     * Flat list read seven entries per row; row n uses entries 7n to 7n + 6. The adapter owns this
     * list, and updateContent refills it rather than replacing it.
     */
    private List<CustomDate> mDates;
    /**
     * Looked up by each cell's dateString; a missing key means the cell shows no volunteer count
     * and no marker.
     */
    private Map<String, ManagerShiftDates.Dates> mShifts;
    private Map<String, List<Event>> mEvents;
    /**
     * Looked up by dateString; only a non-null, non-empty list makes the cell's ball indicator
     * visible.
     */
    private Map<String, List<MatchDay>> mMatchDays;

    /**
     * Passed to every holder on each bind, so all rows report clicks to the same listener.
     */
    private RecyclerViewListener mListener;

    /**
     * Offset added to the adapter position to find a row's first date index. Each bind sets it to
     * 6 × position.
     */
    int mStep = 0;

    /**
     * Starts with empty collections, so getItemCount returns 0 and no row is bound until
     * updateContent supplies data.
     */
    public ManagerCalendarGridAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mShifts = new HashMap<>();
        mEvents = new HashMap<>();
        mDates = new ArrayList<>();
        mMatchDays = new HashMap<>();
    }


    /**
     * The dates are copied into mDates, but the three maps are kept as the caller's own instances,
     * so later changes to those maps show on the next bind. The maps must not be null, because
     * onBindViewHolder calls get on them. The range passed to notifyItemRangeChanged is computed
     * from the new date count.
     */
    public void updateContent(List<CustomDate> dates, Map<String, ManagerShiftDates.Dates> shifts, Map<String, List<Event>> events, Map<String, List<MatchDay>> days) {
        mDates.clear();
        mDates.addAll(dates);
        mShifts = shifts;
        mEvents = events;
        mMatchDays = days;
        notifyItemRangeChanged(0, getItemCount());
    }

    @NonNull
    @Override
    public CalendarGridVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false, because RecyclerView attaches the row view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_calendar_manager, parent, false);
        return new CalendarGridVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarGridVH holder, int position) {
        // The first date of this row is position plus mStep, so each row covers seven consecutive
        // entries of mDates, from position * 7. For example, position 2 sees mStep 12 and shows
        // dates 14 to 20.
        mStep = position * 6;
        int index = position + mStep;
        CustomDate date1 = mDates.get(index);
        CustomDate date2 = mDates.get(index + 1);
        CustomDate date3 = mDates.get(index + 2);
        CustomDate date4 = mDates.get(index + 3);
        CustomDate date5 = mDates.get(index + 4);
        CustomDate date6 = mDates.get(index + 5);
        // The row reads index to index + 6, so mDates must hold at least index + 7 entries.
        // getItemCount keeps this true.
        CustomDate date7 = mDates.get(index + 6);

        // The comparison result is used twice for each cell: a positive value picks the SELECTION
        // background here, and zero later picks the current-day drawable for the shift marker.
        // Both branches set a color, because a recycled holder keeps whatever the previous row
        // set.
        int status1 = DateUtils.compareWithCurrentDate(date1.dateString);
        if (status1 > 0) {
            holder.view1.setBackgroundColor(SELECTION);
        } else {
            holder.view1.setBackgroundColor(Color.WHITE);
        }
        // Shows the day number, and draws it in RED when the date is flagged as a day off,
        // otherwise in BLACK.
        holder.mDay1.setText(String.valueOf(date1.day));
        if (date1.isDayOff) {
            holder.mDay1.setTextColor(RED);
        } else {
            holder.mDay1.setTextColor(BLACK);
        }

        int status2 = DateUtils.compareWithCurrentDate(date2.dateString);
        if (status2 > 0) {
            holder.view2.setBackgroundColor(SELECTION);
        } else {
            holder.view2.setBackgroundColor(Color.WHITE);
        }
        holder.mDay2.setText(String.valueOf(date2.day));
        if (date2.isDayOff) {
            holder.mDay2.setTextColor(RED);
        } else {
            holder.mDay2.setTextColor(BLACK);
        }

        int status3 = DateUtils.compareWithCurrentDate(date3.dateString);
        if (status3 > 0) {
            holder.view3.setBackgroundColor(SELECTION);
        } else {
            holder.view3.setBackgroundColor(Color.WHITE);
        }
        holder.mDay3.setText(String.valueOf(date3.day));
        if (date3.isDayOff) {
            holder.mDay3.setTextColor(RED);
        } else {
            holder.mDay3.setTextColor(BLACK);
        }

        int status4 = DateUtils.compareWithCurrentDate(date4.dateString);
        if (status4 > 0) {
            holder.view4.setBackgroundColor(SELECTION);
        } else {
            holder.view4.setBackgroundColor(Color.WHITE);
        }
        holder.mDay4.setText(String.valueOf(date4.day));
        if (date4.isDayOff) {
            holder.mDay4.setTextColor(RED);
        } else {
            holder.mDay4.setTextColor(BLACK);
        }

        int status5 = DateUtils.compareWithCurrentDate(date5.dateString);
        if (status5 > 0) {
            holder.view5.setBackgroundColor(SELECTION);
        } else {
            holder.view5.setBackgroundColor(Color.WHITE);
        }
        holder.mDay5.setText(String.valueOf(date5.day));
        if (date5.isDayOff) {
            holder.mDay5.setTextColor(RED);
        } else {
            holder.mDay5.setTextColor(BLACK);
        }

        int status6 = DateUtils.compareWithCurrentDate(date6.dateString);
        if (status6 > 0) {
            holder.view6.setBackgroundColor(SELECTION);
        } else {
            holder.view6.setBackgroundColor(Color.WHITE);
        }
        holder.mDay6.setText(String.valueOf(date6.day));
        if (date6.isDayOff) {
            holder.mDay6.setTextColor(RED);
        } else {
            holder.mDay6.setTextColor(BLACK);
        }

        int status7 = DateUtils.compareWithCurrentDate(date7.dateString);
        if (status7 > 0) {
            holder.view7.setBackgroundColor(SELECTION);
        } else {
            holder.view7.setBackgroundColor(Color.WHITE);
        }
        holder.mDay7.setText(String.valueOf(date7.day));
        if (date7.isDayOff) {
            holder.mDay7.setTextColor(RED);
        } else {
            holder.mDay7.setTextColor(BLACK);
        }

        // A null result means no shift entry exists for that dateString; the cell then hides its
        // count and marker.
        ManagerShiftDates.Dates shift1 = mShifts.get(date1.dateString);
        ManagerShiftDates.Dates shift2 = mShifts.get(date2.dateString);
        ManagerShiftDates.Dates shift3 = mShifts.get(date3.dateString);
        ManagerShiftDates.Dates shift4 = mShifts.get(date4.dateString);
        ManagerShiftDates.Dates shift5 = mShifts.get(date5.dateString);
        ManagerShiftDates.Dates shift6 = mShifts.get(date6.dateString);
        ManagerShiftDates.Dates shift7 = mShifts.get(date7.dateString);

        // When an entry exists, the volunteer count becomes the cell's text and the marker is
        // shown. The marker uses bg_current_day_selection when status is 0 and bg_calendar_day
        // otherwise. Without an entry, both views become INVISIBLE rather than GONE, so they still
        // take up their space in the cell. Every branch sets visibility explicitly, so that a
        // reused holder never shows a marker left over from an earlier date.
        if (shift1 != null) {
            holder.mTime1.setText(String.valueOf(shift1.volunteerCount));
            holder.selectionView1.setVisibility(View.VISIBLE);
            holder.mTime1.setVisibility(View.VISIBLE);
            if (status1 == 0) {
                holder.selectionView1.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView1.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.mTime1.setVisibility(View.INVISIBLE);
            holder.selectionView1.setVisibility(View.INVISIBLE);
        }

        if (shift2 != null) {
            holder.mTime2.setText(String.valueOf(shift2.volunteerCount));
            holder.selectionView2.setVisibility(View.VISIBLE);
            holder.mTime2.setVisibility(View.VISIBLE);
            if (status2 == 0) {
                holder.selectionView2.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView2.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.selectionView2.setVisibility(View.INVISIBLE);
            holder.mTime2.setVisibility(View.INVISIBLE);
        }

        if (shift3 != null) {
            holder.mTime3.setText(String.valueOf(shift3.volunteerCount));
            holder.selectionView3.setVisibility(View.VISIBLE);
            holder.mTime3.setVisibility(View.VISIBLE);
            if (status3 == 0) {
                holder.selectionView3.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView3.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.selectionView3.setVisibility(View.INVISIBLE);
            holder.mTime3.setVisibility(View.INVISIBLE);
        }

        if (shift4 != null) {
            holder.mTime4.setText(String.valueOf(shift4.volunteerCount));
            holder.selectionView4.setVisibility(View.VISIBLE);
            holder.mTime4.setVisibility(View.VISIBLE);
            if (status4 == 0) {
                holder.selectionView4.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView4.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.selectionView4.setVisibility(View.INVISIBLE);
            holder.mTime4.setVisibility(View.INVISIBLE);
        }

        if (shift5 != null) {
            holder.mTime5.setText(String.valueOf(shift5.volunteerCount));
            holder.selectionView5.setVisibility(View.VISIBLE);
            holder.mTime5.setVisibility(View.VISIBLE);
            if (status5 == 0) {
                holder.selectionView5.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView5.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.selectionView5.setVisibility(View.INVISIBLE);
            holder.mTime5.setVisibility(View.INVISIBLE);
        }

        if (shift6 != null) {
            holder.mTime6.setText(String.valueOf(shift6.volunteerCount));
            holder.selectionView6.setVisibility(View.VISIBLE);
            holder.mTime6.setVisibility(View.VISIBLE);
            if (status6 == 0) {
                holder.selectionView6.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView6.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.selectionView6.setVisibility(View.INVISIBLE);
            holder.mTime6.setVisibility(View.INVISIBLE);
        }

        if (shift7 != null) {
            holder.mTime7.setText(String.valueOf(shift7.volunteerCount));
            holder.selectionView7.setVisibility(View.VISIBLE);
            holder.mTime7.setVisibility(View.VISIBLE);
            if (status7 == 0) {
                holder.selectionView7.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView7.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.selectionView7.setVisibility(View.INVISIBLE);
            holder.mTime7.setVisibility(View.INVISIBLE);
        }

        // Missing or empty match-day lists hide the ball with GONE, so unlike the shift views it
        // gives up its layout space.
        List<MatchDay> list1 = mMatchDays.get(date1.dateString);
        List<MatchDay> list2 = mMatchDays.get(date2.dateString);
        List<MatchDay> list3 = mMatchDays.get(date3.dateString);
        List<MatchDay> list4 = mMatchDays.get(date4.dateString);
        List<MatchDay> list5 = mMatchDays.get(date5.dateString);
        List<MatchDay> list6 = mMatchDays.get(date6.dateString);
        List<MatchDay> list7 = mMatchDays.get(date7.dateString);

        if (list1 != null && !list1.isEmpty()) {
            holder.ball1.setVisibility(View.VISIBLE);
        } else {
            holder.ball1.setVisibility(View.GONE);
        }

        if (list2 != null && !list2.isEmpty()) {
            holder.ball2.setVisibility(View.VISIBLE);
        } else {
            holder.ball2.setVisibility(View.GONE);
        }

        if (list3 != null && !list3.isEmpty()) {
            holder.ball3.setVisibility(View.VISIBLE);
        } else {
            holder.ball3.setVisibility(View.GONE);
        }

        if (list4 != null && !list4.isEmpty()) {
            holder.ball4.setVisibility(View.VISIBLE);
        } else {
            holder.ball4.setVisibility(View.GONE);
        }

        if (list5 != null && !list5.isEmpty()) {
            holder.ball5.setVisibility(View.VISIBLE);
        } else {
            holder.ball5.setVisibility(View.GONE);
        }

        if (list6 != null && !list6.isEmpty()) {
            holder.ball6.setVisibility(View.VISIBLE);
        } else {
            holder.ball6.setVisibility(View.GONE);
        }

        if (list7 != null && !list7.isEmpty()) {
            holder.ball7.setVisibility(View.VISIBLE);
        } else {
            holder.ball7.setVisibility(View.GONE);
        }

        // The test is really on index + 6, the last date index in the row. For example, position 4
        // gives 28 + 6 = 34, so the divider stays visible, while position 5 gives 35 + 6 = 41, so
        // it is hidden. Every row from the sixth onward therefore loses its bottom divider.
        if (position + mStep + 6 > 34) {
             holder.mBottomDivider.setVisibility(View.GONE);
        } else {
            holder.mBottomDivider.setVisibility(View.VISIBLE);
        }
        // Stores the row's first date index, not the adapter position, so that a click can be
        // mapped straight back to an entry in mDates.
        holder.bind(mListener, index);
    }

    @Override
    public int getItemCount() {
        // Integer division drops any dates beyond a whole week. For example, 40 dates give 5 rows,
        // and entries 35 to 39 are never shown.
        if (mDates.isEmpty()) {
            return 0;
        } else {
            return mDates.size() / 7;
        }
    }

    private void setShifts(int position, CalendarGridVH holder) {
    }

    private void setDates(int index, CalendarGridVH holder) {
    }


    private void setMatchDays(int index, CalendarGridVH holder) {
    }

    /**
     * Holds the views for one seven-cell row and turns a tap on any cell into an index into the
     * adapter's date list.
     */
    static final class CalendarGridVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The numeric suffix is the cell's column, 1 to 7. Each column has a day label, a count
         * label, a clickable container, a ball indicator and a marker view.
         */
        private TextView mDay1, mDay2, mDay3, mDay4, mDay5, mDay6, mDay7;
        private TextView mTime1, mTime2, mTime3, mTime4, mTime5, mTime6, mTime7;
        private View view1, view2, view3, view4, view5, view6, view7;
        private View ball1, ball2, ball3, ball4, ball5, ball6, ball7;
        private View selectionView1, selectionView2, selectionView3, selectionView4, selectionView5, selectionView6, selectionView7;
        private View mBottomDivider;

        private RecyclerViewListener mListener;
        /**
         * Set by bind to the index of the row's first date in mDates; onClick adds the column
         * offset to it.
         */
        private int mPosition;

        /**
         * Only the seven container views get this holder as their click listener, so every tap is
         * routed through onClick, which tells the cells apart by view id.
         */
        CalendarGridVH(View itemView) {
            super(itemView);

            mDay1 = itemView.findViewById(R.id.day1);
            mTime1 = itemView.findViewById(R.id.time1);
            ball1 = itemView.findViewById(R.id.ball1);
            mDay2 = itemView.findViewById(R.id.day2);
            mTime2 = itemView.findViewById(R.id.time2);
            ball2 = itemView.findViewById(R.id.ball2);
            mDay3 = itemView.findViewById(R.id.day3);
            mTime3 = itemView.findViewById(R.id.time3);
            ball3 = itemView.findViewById(R.id.ball3);
            mDay4 = itemView.findViewById(R.id.day4);
            mTime4 = itemView.findViewById(R.id.time4);
            ball4 = itemView.findViewById(R.id.ball4);
            mDay5 = itemView.findViewById(R.id.day5);
            mTime5 = itemView.findViewById(R.id.time5);
            ball5 = itemView.findViewById(R.id.ball5);
            mDay6 = itemView.findViewById(R.id.day6);
            mTime6 = itemView.findViewById(R.id.time6);
            ball6 = itemView.findViewById(R.id.ball6);
            mDay7 = itemView.findViewById(R.id.day7);
            mTime7 = itemView.findViewById(R.id.time7);
            ball7 = itemView.findViewById(R.id.ball7);

            mBottomDivider = itemView.findViewById(R.id.bottomDivider);

            view1 = itemView.findViewById(R.id.container1);
            view2 = itemView.findViewById(R.id.container2);
            view3 = itemView.findViewById(R.id.container3);
            view4 = itemView.findViewById(R.id.container4);
            view5 = itemView.findViewById(R.id.container5);
            view6 = itemView.findViewById(R.id.container6);
            view7 = itemView.findViewById(R.id.container7);

            selectionView1 = itemView.findViewById(R.id.selection1);
            selectionView2 = itemView.findViewById(R.id.selection2);
            selectionView3 = itemView.findViewById(R.id.selection3);
            selectionView4 = itemView.findViewById(R.id.selection4);
            selectionView5 = itemView.findViewById(R.id.selection5);
            selectionView6 = itemView.findViewById(R.id.selection6);
            selectionView7 = itemView.findViewById(R.id.selection7);

            view1.setOnClickListener(this);
            view2.setOnClickListener(this);
            view3.setOnClickListener(this);
            view4.setOnClickListener(this);
            view5.setOnClickListener(this);
            view6.setOnClickListener(this);
            view7.setOnClickListener(this);
        }

        /**
         * Called on every bind, because RecyclerView reuses holders for different rows and the
         * stored index must follow the row being shown.
         */
        void bind(RecyclerViewListener listener, int position) {
            mListener = listener;
            mPosition = position;
        }

        /**
         * Taps are ignored until bind has supplied a listener. Container 1, and any id that
         * matches no other container, keep the offset at 0. For example, in row 2, where mPosition
         * is 14, tapping container 5 reports index 18 to onItemClick, with 0 and null as the fixed
         * extra arguments.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                int index = mPosition;
                if (v.getId() == view2.getId()) {
                    index = mPosition + 1;
                } else if (v.getId() == view3.getId()) {
                    index = mPosition + 2;
                } else if (v.getId() == view4.getId()) {
                    index = mPosition + 3;
                } else if (v.getId() == view5.getId()) {
                    index = mPosition + 4;
                } else if (v.getId() == view6.getId()) {
                    index = mPosition + 5;
                } else if (v.getId() == view7.getId()) {
                    index = mPosition + 6;
                }
                mListener.onItemClick(v, 0, index, null);
            }
        }
    }

}
