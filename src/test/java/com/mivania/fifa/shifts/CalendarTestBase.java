package com.mivania.fifa.shifts;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.shifts.volunteer.CalendarFragment;
import com.mivania.fifa.presentation.shifts.volunteer.ShiftFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.ShiftRegisterActivity;

/** The volunteer's calendar, as the shift tests reach it from the main screen. */
public abstract class CalendarTestBase extends AppTestBase {
    private static final int[] CELLS = {R.id.container1, R.id.container2, R.id.container3,
            R.id.container4, R.id.container5, R.id.container6, R.id.container7};

    /** The volunteer's calendar once loaded, on the month of the device's date. */
    protected RecyclerView calendar(MainActivity main) {
        ShiftFragment shifts = (ShiftFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ShiftFragment.TAG);
        waitUntil(() -> shifts.getView().findViewById(R.id.calendar).getVisibility() == View.VISIBLE
                && shifts.getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG) != null);
        Fragment grid = shifts.getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG);
        RecyclerView list = grid.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list;
    }

    /** The cell of a June 2018 day: the month's grid starts on Monday 28 May. */
    protected View juneDay(RecyclerView list, int day) {
        int index = 3 + day;
        return list.findViewHolderForAdapterPosition(index / 7).itemView.findViewById(CELLS[index % 7]);
    }

    /** Taps a June day in the volunteer's calendar and starts the screen it opens. */
    protected ShiftRegisterActivity openJuneDay(String personId, int day) {
        juneDay(calendar(register(personId)), day).performClick();
        return next(ShiftRegisterActivity.class);
    }
}
