/*
 * Lays out a month-style calendar as rows of seven days, each row bound from seven consecutive
 * entries of a flat date list. updateContent takes the dates plus shift, event and match maps
 * keyed by each date's dateString, and onBindViewHolder looks every cell's data up in those maps.
 * Each cell shows its day number, a background chosen by comparing the date with today, the shift
 * time, a match icon and an event star. The row holder remembers the list index of its first date,
 * so a tap on any of the seven cells reports that index plus the cell's column to the listener.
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
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides adapter for events calendar RecyclerView.
 */
public class VolunteerCalendarGridAdapter extends RecyclerView.Adapter<VolunteerCalendarGridAdapter.CalendarGridVH> {

    /**
     * Background for day cells whose DateUtils.compareWithCurrentDate result is positive; the
     * colour is parsed once, when the class loads.
     */
    private static final int SELECTION = Color.parseColor("#f7f6f2");
    /**
     * Day-number colour for dates flagged isDayOff; other days use BLACK.
     */
    private static final int RED = Color.parseColor("#A80008");
    private static final int BLACK = Color.BLACK;

    /**
     * Keyed by CustomDate.dateString, as are mEvents and mMatches; a date with no key reads as
     * null and is drawn with no shift, event or match.
     */
    private Map<String, Shift> mShifts;
    private Map<String, List<Event>> mEvents;
    private Map<String, List<MatchDay>> mMatches;
    /**
     * Flat list holding seven dates per row, in row order; the adapter owns this list and only
     * copies caller data into it.
     */
    private List<CustomDate> mDates;
    /**
     * Handed to every holder on each bind so that cell taps reach it.
     */
    private RecyclerViewListener mListener;
    /**
     * Offset added to the row position to find the row's first date index. Each bind sets it to
     * 6 × position, so the first index is 7 × position in whatever order rows are bound. Example:
     * row 0 reads indices 0..6, row 1 reads 1 + 6 = 7..13, row 2 reads 2 + 12 = 14..20.
     */
    private int mStep = 0;

    /**
     * All collections start empty, so getItemCount returns 0 and no bind runs before the first
     * updateContent call.
     */
    public VolunteerCalendarGridAdapter(RecyclerViewListener listener) {
        mListener = listener;
        mShifts = new HashMap<>();
        mEvents = new HashMap<>();
        mDates = new ArrayList<>();
        mMatches = new HashMap<>();
    }

    /**
     * The parameter named mDates hides the field, so the field must be reached through
     * this.mDates.
     */
    public void updateContent(List<CustomDate> mDates,
                              Map<String, Shift> shifts,
                              Map<String, List<Event>> events,
                              Map<String, List<MatchDay>> matches) {
        // Clearing and refilling copies the caller's dates, so later changes to the caller's list
        // do not show until the next updateContent.
        this.mDates.clear();
        this.mDates.addAll(mDates);
        // The three maps are kept by reference, not copied, so caller edits are seen at the next
        // bind; a null map would make the next bind throw NullPointerException on get.
        this.mShifts = shifts;
        this.mEvents = events;
        this.mMatches = matches;
        // Tells RecyclerView to rebind every row up to the new count, using the size just computed
        // from the fresh dates.
        notifyItemRangeChanged(0, getItemCount());
    }

    @NonNull
    @Override
    public CalendarGridVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_week, parent, false);
        return new CalendarGridVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CalendarGridVH holder, int position) {

        // Reused by all seven columns; each column recomputes it before using it for that cell's
        // background and shift drawable.
        int compareDay;

        mStep = position * 6;
        // Needs at least 7 × (position + 1) dates, which getItemCount guarantees; for position 1
        // this reads indices 7 through 13.
        CustomDate day1 = mDates.get(position + mStep);
        CustomDate day2 = mDates.get(position + 1 + mStep);
        CustomDate day3 = mDates.get(position + 2 + mStep);
        CustomDate day4 = mDates.get(position + 3 + mStep);
        CustomDate day5 = mDates.get(position + 4 + mStep);
        CustomDate day6 = mDates.get(position + 5 + mStep);
        CustomDate day7 = mDates.get(position + 6 + mStep);

        // All three map lookups use the same dateString key for each column.
        Shift shift1 = mShifts.get(day1.dateString);
        Shift shift2 = mShifts.get(day2.dateString);
        Shift shift3 = mShifts.get(day3.dateString);
        Shift shift4 = mShifts.get(day4.dateString);
        Shift shift5 = mShifts.get(day5.dateString);
        Shift shift6 = mShifts.get(day6.dateString);
        Shift shift7 = mShifts.get(day7.dateString);

        List<MatchDay> match1 = mMatches.get(day1.dateString);
        List<MatchDay> match2 = mMatches.get(day2.dateString);
        List<MatchDay> match3 = mMatches.get(day3.dateString);
        List<MatchDay> match4 = mMatches.get(day4.dateString);
        List<MatchDay> match5 = mMatches.get(day5.dateString);
        List<MatchDay> match6 = mMatches.get(day6.dateString);
        List<MatchDay> match7 = mMatches.get(day7.dateString);

        List<Event> event1 = mEvents.get(day1.dateString);
        List<Event> event2 = mEvents.get(day2.dateString);
        List<Event> event3 = mEvents.get(day3.dateString);
        List<Event> event4 = mEvents.get(day4.dateString);
        List<Event> event5 = mEvents.get(day5.dateString);
        List<Event> event6 = mEvents.get(day6.dateString);
        List<Event> event7 = mEvents.get(day7.dateString);

        // Recomputed per column because each column holds a different date.
        compareDay = DateUtils.compareWithCurrentDate(day1.dateString);

        holder.mDay1.setText(String.valueOf(day1.day));

        // Both branches set a colour because holders are recycled, and a red day from a previous
        // row would otherwise stay red.
        if (day1.isDayOff) {
            holder.mDay1.setTextColor(RED);
        } else {
            holder.mDay1.setTextColor(BLACK);
        }

        // Only a positive comparison gets the SELECTION fill; zero and negative results both reset
        // the cell to white.
        if (compareDay > 0) {
            holder.view1.setBackgroundColor(SELECTION);
        } else {
            holder.view1.setBackgroundColor(Color.WHITE);
        }

        // With a shift, the time is shown and the selection view becomes visible, using the
        // current-day drawable only when the comparison is exactly zero. Without one, the text is
        // cleared and the view made INVISIBLE, which keeps its layout space, unlike the GONE used
        // for match and event icons.
        if (shift1 != null) {
            holder.mTime1.setText(shift1.getTime());
            holder.selectionView1.setVisibility(View.VISIBLE);
            if (compareDay == 0) {
                holder.selectionView1.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView1.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.mTime1.setText("");
            holder.selectionView1.setVisibility(View.INVISIBLE);
        }

        // Columns two to seven repeat the first column's steps, each on its own date and its own
        // set of holder views.
        compareDay = DateUtils.compareWithCurrentDate(day2.dateString);

        holder.mDay2.setText(String.valueOf(day2.day));

        if (day2.isDayOff) {
            holder.mDay2.setTextColor(RED);
        } else {
            holder.mDay2.setTextColor(BLACK);
        }

        if (compareDay > 0) {
            holder.view2.setBackgroundColor(SELECTION);
        } else {
            holder.view2.setBackgroundColor(Color.WHITE);
        }

        if (shift2 != null) {
            holder.mTime2.setText(shift2.getTime());
            holder.selectionView2.setVisibility(View.VISIBLE);
            if (compareDay == 0) {
                holder.selectionView2.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView2.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.mTime2.setText("");
            holder.selectionView2.setVisibility(View.INVISIBLE);
        }

        compareDay = DateUtils.compareWithCurrentDate(day3.dateString);

        holder.mDay3.setText(String.valueOf(day3.day));

        if (day3.isDayOff) {
            holder.mDay3.setTextColor(RED);
        } else {
            holder.mDay3.setTextColor(BLACK);
        }

        if (compareDay > 0) {
            holder.view3.setBackgroundColor(SELECTION);
        } else {
            holder.view3.setBackgroundColor(Color.WHITE);
        }

        if (shift3 != null) {
            holder.mTime3.setText(shift3.getTime());
            holder.selectionView3.setVisibility(View.VISIBLE);
            if (compareDay == 0) {
                holder.selectionView3.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView3.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.mTime3.setText("");
            holder.selectionView3.setVisibility(View.INVISIBLE);
        }

        compareDay = DateUtils.compareWithCurrentDate(day4.dateString);

        holder.mDay4.setText(String.valueOf(day4.day));

        if (day4.isDayOff) {
            holder.mDay4.setTextColor(RED);
        } else {
            holder.mDay4.setTextColor(BLACK);
        }

        if (compareDay > 0) {
            holder.view4.setBackgroundColor(SELECTION);
        } else {
            holder.view4.setBackgroundColor(Color.WHITE);
        }

        if (shift4 != null) {
            holder.mTime4.setText(shift4.getTime());
            holder.selectionView4.setVisibility(View.VISIBLE);
            if (compareDay == 0) {
                holder.selectionView4.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView4.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.mTime4.setText("");
            holder.selectionView4.setVisibility(View.INVISIBLE);
        }

        compareDay = DateUtils.compareWithCurrentDate(day5.dateString);

        holder.mDay5.setText(String.valueOf(day5.day));

        if (day5.isDayOff) {
            holder.mDay5.setTextColor(RED);
        } else {
            holder.mDay5.setTextColor(BLACK);
        }

        if (compareDay > 0) {
            holder.view5.setBackgroundColor(SELECTION);
        } else {
            holder.view5.setBackgroundColor(Color.WHITE);
        }

        if (shift5 != null) {
            holder.mTime5.setText(shift5.getTime());
            holder.selectionView5.setVisibility(View.VISIBLE);
            if (compareDay == 0) {
                holder.selectionView5.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView5.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.mTime5.setText("");
            holder.selectionView5.setVisibility(View.INVISIBLE);
        }

        compareDay = DateUtils.compareWithCurrentDate(day6.dateString);

        holder.mDay6.setText(String.valueOf(day6.day));

        if (day6.isDayOff) {
            holder.mDay6.setTextColor(RED);
        } else {
            holder.mDay6.setTextColor(BLACK);
        }

        if (compareDay > 0) {
            holder.view6.setBackgroundColor(SELECTION);
        } else {
            holder.view6.setBackgroundColor(Color.WHITE);
        }

        if (shift6 != null) {
            holder.mTime6.setText(shift6.getTime());
            holder.selectionView6.setVisibility(View.VISIBLE);
            if (compareDay == 0) {
                holder.selectionView6.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView6.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.mTime6.setText("");
            holder.selectionView6.setVisibility(View.INVISIBLE);
        }

        compareDay = DateUtils.compareWithCurrentDate(day7.dateString);

        holder.mDay7.setText(String.valueOf(day7.day));

        if (day7.isDayOff) {
            holder.mDay7.setTextColor(RED);
        } else {
            holder.mDay7.setTextColor(BLACK);
        }

        if (compareDay > 0) {
            holder.view7.setBackgroundColor(SELECTION);
        } else {
            holder.view7.setBackgroundColor(Color.WHITE);
        }

        if (shift7 != null) {
            holder.mTime7.setText(shift7.getTime());
            holder.selectionView7.setVisibility(View.VISIBLE);
            if (compareDay == 0) {
                holder.selectionView7.setBackgroundResource(R.drawable.bg_current_day_selection);
            } else {
                holder.selectionView7.setBackgroundResource(R.drawable.bg_calendar_day);
            }
        } else {
            holder.mTime7.setText("");
            holder.selectionView7.setVisibility(View.INVISIBLE);
        }

        // A null list and an empty list are treated alike: the match icon is GONE unless the date
        // has at least one MatchDay.
        if (match1 != null && !match1.isEmpty()) {
            holder.match1.setVisibility(View.VISIBLE);
        } else {
            holder.match1.setVisibility(View.GONE);
        }

        if (match2 != null && !match2.isEmpty()) {
            holder.match2.setVisibility(View.VISIBLE);
        } else {
            holder.match2.setVisibility(View.GONE);
        }

        if (match3 != null && !match3.isEmpty()) {
            holder.match3.setVisibility(View.VISIBLE);
        } else {
            holder.match3.setVisibility(View.GONE);
        }

        if (match4 != null && !match4.isEmpty()) {
            holder.match4.setVisibility(View.VISIBLE);
        } else {
            holder.match4.setVisibility(View.GONE);
        }

        if (match5 != null && !match5.isEmpty()) {
            holder.match5.setVisibility(View.VISIBLE);
        } else {
            holder.match5.setVisibility(View.GONE);
        }

        if (match6 != null && !match6.isEmpty()) {
            holder.match6.setVisibility(View.VISIBLE);
        } else {
            holder.match6.setVisibility(View.GONE);
        }

        if (match7 != null && !match7.isEmpty()) {
            holder.match7.setVisibility(View.VISIBLE);
        } else {
            holder.match7.setVisibility(View.GONE);
        }

        // A date with events shows a filled star when isEventSelected finds one the user is going
        // to, and an empty star otherwise; with no events the icon is GONE. The image is set on
        // every visible bind so a recycled star never carries over.
        if (event1 != null && !event1.isEmpty()) {
            if (isEventSelected(event1)) {
                holder.event1.setImageResource(R.drawable.vector_star);
            } else {
                holder.event1.setImageResource(R.drawable.vector_start_empty);
            }
            holder.event1.setVisibility(View.VISIBLE);
        } else {
            holder.event1.setVisibility(View.GONE);
        }

        if (event2 != null && !event2.isEmpty()) {
            if (isEventSelected(event2)) {
                holder.event2.setImageResource(R.drawable.vector_star);
            } else {
                holder.event2.setImageResource(R.drawable.vector_start_empty);
            }
            holder.event2.setVisibility(View.VISIBLE);
        } else {
            holder.event2.setVisibility(View.GONE);
        }

        if (event3 != null && !event3.isEmpty()) {
            if (isEventSelected(event3)) {
                holder.event3.setImageResource(R.drawable.vector_star);
            } else {
                holder.event3.setImageResource(R.drawable.vector_start_empty);
            }
            holder.event3.setVisibility(View.VISIBLE);
        } else {
            holder.event3.setVisibility(View.GONE);
        }

        if (event4 != null && !event4.isEmpty()) {
            if (isEventSelected(event4)) {
                holder.event4.setImageResource(R.drawable.vector_star);
            } else {
                holder.event4.setImageResource(R.drawable.vector_start_empty);
            }
            holder.event4.setVisibility(View.VISIBLE);
        } else {
            holder.event4.setVisibility(View.GONE);
        }

        if (event5 != null && !event5.isEmpty()) {
            if (isEventSelected(event5)) {
                holder.event5.setImageResource(R.drawable.vector_star);
            } else {
                holder.event5.setImageResource(R.drawable.vector_start_empty);
            }
            holder.event5.setVisibility(View.VISIBLE);
        } else {
            holder.event5.setVisibility(View.GONE);
        }

        if (event6 != null && !event6.isEmpty()) {
            if (isEventSelected(event6)) {
                holder.event6.setImageResource(R.drawable.vector_star);
            } else {
                holder.event6.setImageResource(R.drawable.vector_start_empty);
            }
            holder.event6.setVisibility(View.VISIBLE);
        } else {
            holder.event6.setVisibility(View.GONE);
        }

        if (event7 != null && !event7.isEmpty()) {
            if (isEventSelected(event7)) {
                holder.event7.setImageResource(R.drawable.vector_star);
            } else {
                holder.event7.setImageResource(R.drawable.vector_start_empty);
            }
            holder.event7.setVisibility(View.VISIBLE);
        } else {
            holder.event7.setVisibility(View.GONE);
        }

        // Hides the divider for rows whose last date index is past 34. Row 4 ends at 4 + 24 + 6 = 34
        // and keeps it, while row 5 ends at 5 + 30 + 6 = 41 and loses it.
        if (position + mStep + 6 > 34) {
            holder.mBottomDivider.setVisibility(View.GONE);
        } else {
            holder.mBottomDivider.setVisibility(View.VISIBLE);
        }

        // Passes the row's first date index (7 × position), not the adapter position, so the click
        // handler can add the tapped column to reach the exact date.
        holder.bind(mListener, position + mStep);
    }

    /**
     * Scans every event without stopping early, and returns true if at least one has isGoing equal
     * to "true"; an empty list gives false, although callers only reach this with non-empty lists.
     */
    private boolean isEventSelected(List<Event> mEvents) {
        boolean isSelected = false;
        for (Event event : mEvents) {
            // The check is case-sensitive, so only the exact string "true" counts, and a null
            // isGoing is skipped rather than throwing.
            if (event.isGoing != null && event.isGoing.equals("true")) {
                isSelected = true;
            }
        }
        return isSelected;
    }

    @Override
    public int getItemCount() {
        // Integer division drops a trailing partial week: 35 dates give 5 rows, and 36 dates also
        // give 5, leaving the last date undrawn.
        return mDates.isEmpty() ? 0 : mDates.size() / 7;
    }

    /**
     * Holds the child views of one week row and serves as the single click listener for all seven
     * day containers.
     */
    static final class CalendarGridVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerViewListener mListener;
        /**
         * Index in the adapter's date list of this row's first day, set by bind; a column's date
         * is this value plus the column offset.
         */
        private int mPosition;
        private TextView mDay1;
        private TextView mTime1;
        private TextView mDay2;
        private TextView mTime2;
        private TextView mDay3;
        private TextView mTime3;
        private TextView mDay4;
        private TextView mTime4;
        private TextView mDay5;
        private TextView mTime5;
        private TextView mDay6;
        private TextView mTime6;
        private TextView mDay7;
        private TextView mTime7;
        private View mBottomDivider;
        private View view1, view2, view3, view4, view5, view6, view7;
        private View selectionView1, selectionView2, selectionView3, selectionView4, selectionView5, selectionView6, selectionView7;
        private View match1, match2, match3, match4, match5, match6, match7;
        private ImageView event1, event2, event3, event4, event5, event6, event7;

        /**
         * Looks every child view up once, so binds reuse these references instead of searching the
         * row again.
         */
        CalendarGridVH(View view) {
            super(view);
            mDay1 = view.findViewById(R.id.day1);
            mTime1 = view.findViewById(R.id.time1);
            mDay2 = view.findViewById(R.id.day2);
            mTime2 = view.findViewById(R.id.time2);
            mDay3 = view.findViewById(R.id.day3);
            mTime3 = view.findViewById(R.id.time3);
            mDay4 = view.findViewById(R.id.day4);
            mTime4 = view.findViewById(R.id.time4);
            mDay5 = view.findViewById(R.id.day5);
            mTime5 = view.findViewById(R.id.time5);
            mDay6 = view.findViewById(R.id.day6);
            mTime6 = view.findViewById(R.id.time6);
            mDay7 = view.findViewById(R.id.day7);
            mTime7 = view.findViewById(R.id.time7);
            mBottomDivider = view.findViewById(R.id.bottomDivider);

            view1 = view.findViewById(R.id.container1);
            view2 = view.findViewById(R.id.container2);
            view3 = view.findViewById(R.id.container3);
            view4 = view.findViewById(R.id.container4);
            view5 = view.findViewById(R.id.container5);
            view6 = view.findViewById(R.id.container6);
            view7 = view.findViewById(R.id.container7);

            selectionView1 = view.findViewById(R.id.selection1);
            selectionView2 = view.findViewById(R.id.selection2);
            selectionView3 = view.findViewById(R.id.selection3);
            selectionView4 = view.findViewById(R.id.selection4);
            selectionView5 = view.findViewById(R.id.selection5);
            selectionView6 = view.findViewById(R.id.selection6);
            selectionView7 = view.findViewById(R.id.selection7);

            match1 = view.findViewById(R.id.ball1);
            match2 = view.findViewById(R.id.ball2);
            match3 = view.findViewById(R.id.ball3);
            match4 = view.findViewById(R.id.ball4);
            match5 = view.findViewById(R.id.ball5);
            match6 = view.findViewById(R.id.ball6);
            match7 = view.findViewById(R.id.ball7);

            event1 = view.findViewById(R.id.eventIcon1);
            event2 = view.findViewById(R.id.eventIcon2);
            event3 = view.findViewById(R.id.eventIcon3);
            event4 = view.findViewById(R.id.eventIcon4);
            event5 = view.findViewById(R.id.eventIcon5);
            event6 = view.findViewById(R.id.eventIcon6);
            event7 = view.findViewById(R.id.eventIcon7);

            // Only the seven containers take taps; onClick tells them apart by view id.
            view1.setOnClickListener(this);
            view2.setOnClickListener(this);
            view3.setOnClickListener(this);
            view4.setOnClickListener(this);
            view5.setOnClickListener(this);
            view6.setOnClickListener(this);
            view7.setOnClickListener(this);
        }

        /**
         * Must be called on every bind, because a recycled holder would otherwise report the date
         * index of the row it showed before.
         */
        void bind(RecyclerViewListener listener, int position) {
            this.mListener = listener;
            this.mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // Taps that arrive before the first bind, while mListener is still null, are ignored.
            if (mListener != null) {
                int position = mPosition;
                // Matching relies on the seven container ids being distinct. The first container
                // matches no branch and keeps the base index, while the others add their offset:
                // in row 2 (base 14), tapping the fourth container gives 14 + 3 = 17.
                if (view.getId() == view2.getId()) {
                    position++;
                } else if (view.getId() == view3.getId()) {
                    position += 2;
                } else if (view.getId() == view4.getId()) {
                    position += 3;
                } else if (view.getId() == view5.getId()) {
                    position += 4;
                } else if (view.getId() == view6.getId()) {
                    position += 5;
                } else if (view.getId() == view7.getId()) {
                    position += 6;
                }
                // Reports the tapped view and the date's index in the flat list, passing 0 and
                // null for the other two arguments.
                mListener.onItemClick(view, 0, position, null);
            }
        }
    }
}
