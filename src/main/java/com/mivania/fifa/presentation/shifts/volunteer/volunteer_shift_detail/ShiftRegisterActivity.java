/*
 * Hosts the volunteer shift-detail screens in one container, picking the first fragment from the
 * launching intent's extras and swapping fragments as child screens report back through their
 * listener interfaces. Each show method replaces the container's content with
 * commitAllowingStateLoss and adds no back-stack entry. The intent extras act as shared state:
 * several callbacks reread the events, shift id, date and match from them rather than from the
 * fragment that called. While resumed, the activity also receives coupon push events over EventBus
 * and passes them to a CouponsFragment if one is current.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.CouponInfo;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.device.fcm.model.CouponPushEvent;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.shifts.volunteer.shift_calendar_horiz.ShiftListFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.coupons.CouponsFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.EventSelectFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list.EventListFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.match.MatchDayFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.match.MatchEventSelectFragment;
import com.mivania.fifa.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShiftRegisterActivity extends BaseActivity implements
        ShiftListFragment.OnFragmentInteractionListener,
        CouponsFragment.OnFragmentInteractionListener,
        EventSelectFragment.OnFragmentInteractionListener,
        MatchEventSelectFragment.OnFragmentInteractionListener {

    private static final String TAG = ShiftRegisterActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_register);
        ArrayList<Event> events = getIntent().getParcelableArrayListExtra("events");
        String shiftId = getIntent().getStringExtra("shiftId");
        MatchDay matchDay = getIntent().getParcelableExtra("match");
        String date = getIntent().getStringExtra("date");
        // The order of the branches matters. Events with a shift id open event selection, events
        // with a match open match-event selection, and events alone open the event list. A shift
        // id alone opens the shift list and a match alone opens the match day. If none of these
        // extras is present, no fragment is placed.
        if (events != null && !TextUtils.isEmpty(shiftId)) {
            showEventSelectFragment(shiftId, events);
        } else if (events != null) {
            if (matchDay != null) {
                showSelectMatchEventFragment();
            } else {
                showEventListFragment(date, events);
            }
        } else if (!TextUtils.isEmpty(shiftId)) {
            showShiftDetail(date, shiftId);
        } else if (matchDay != null) {
            showMatchFragment(date, matchDay);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.printLog(TAG, "onResume", true);
        // Registering in onResume and unregistering in onPause means pushes arrive only while the
        // activity is in the foreground. Because the subscriber is sticky, the last push posted
        // while paused is delivered when it registers again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @SuppressWarnings("all")
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CouponPushEvent pushEvent) {
        if (pushEvent == null) return;
        // Removing the sticky copy stops the same push from being delivered again at the next
        // registration in onResume. A push that arrives while any other fragment is current is
        // consumed here and goes nowhere.
        EventBus.getDefault().removeStickyEvent(CouponPushEvent.class);
        LogManager.printLog(TAG, "Service push received", false);
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment instanceof CouponsFragment) {
                CouponsFragment couponsFragment = (CouponsFragment) fragment;
                couponsFragment.onGetServicePush(pushEvent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.printLog(TAG, "onPause", true);
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShiftDetailFragmentInteraction(String date, String shiftId,
            CouponInfo couponInfo) {
        LogManager.printLog(TAG, "onShiftDetailFragmentInteraction", true);
        showCouponDetail(date, shiftId, couponInfo);
    }

    @Override
    public void onCouponFragmentInteraction(Shift shift, String date) {
        LogManager.printLog(TAG, "onCouponFragmentInteraction", true);
        String shiftId = getIntent().getStringExtra("shiftId");
        String shiftDate = getIntent().getStringExtra("date");
        shiftDate = TextUtils.isEmpty(date) ? shiftDate : date;
        shiftId = shift != null && !TextUtils.isEmpty(shift.shiftId) ? shift.shiftId : shiftId;
        showShiftDetail(shiftDate, shiftId);
    }

    @Override
    public void onEventFragmentInteraction() {
        LogManager.printLog(TAG, "onEventFragmentInteraction", true);
        ArrayList<Event> events = getIntent().getParcelableArrayListExtra("events");
        String date = getIntent().getStringExtra("date");
        showEventListFragment(date, events);
    }

    @Override
    public void onShiftFragmentInteraction() {
        LogManager.printLog(TAG, "onShiftFragmentInteraction", true);
        // Returns to the shift list using the shift id and date the activity was launched with,
        // not any value from the calling fragment.
        String shiftId = getIntent().getStringExtra("shiftId");
        String date = getIntent().getStringExtra("date");
        showShiftDetail(date, shiftId);
    }

    @Override
    public void onCloseFragmentInteraction() {
        LogManager.printLog(TAG, "onCloseFragmentInteraction", true);
        super.onBackPressed();
    }

    /**
     * Like onEventFragmentInteraction, this rebuilds the event list from the intent's events and
     * date.
     */
    @Override
    public void onEventSelectFragmentInteraction() {
        LogManager.printLog(TAG, "onEventSelectFragmentInteraction", true);
        ArrayList<Event> events = getIntent().getParcelableArrayListExtra("events");
        String date = getIntent().getStringExtra("date");
        showEventListFragment(date, events);
    }

    @Override
    public void onMatchSelectFragmentInteraction() {
        LogManager.printLog(TAG, "onMatchSelectFragmentInteraction", true);
        String date = getIntent().getStringExtra("date");
        // Reopens the match day from the date and match extras of the launch intent.
        MatchDay matchDay = getIntent().getParcelableExtra("match");
        showMatchFragment(date, matchDay);
    }

    @Override
    public void onCloseSelectFragmentInteraction() {
        LogManager.printLog(TAG, "onCloseSelectFragmentInteraction", true);
        super.onBackPressed();
    }

    private void showEventSelectFragment(String shiftId, List<Event> events) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the swap run even after the activity's state has been
        // saved, but the change can be lost if the activity is later recreated from that state.
        fragmentManager.beginTransaction()
                .replace(R.id.container, EventSelectFragment.newInstance(), EventSelectFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showShiftDetail(String date, String shiftId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, ShiftListFragment.newInstance(date, shiftId),
                        ShiftListFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showCouponDetail(String date, String shiftId, CouponInfo couponInfo) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, CouponsFragment.newInstance(date, shiftId, couponInfo),
                        CouponsFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showEventListFragment(String date, List<Event> events) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, EventListFragment.newInstance(date, events),
                        EventListFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showMatchFragment(String date, MatchDay matchDay) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, MatchDayFragment.newInstance(date, matchDay),
                        EventListFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showSelectMatchEventFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, MatchEventSelectFragment.newInstance(),
                        MatchEventSelectFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Chooses from getFragments by back-stack depth. When the back stack has entries it uses index
     * count minus one, and when it is empty it uses index 0, the first fragment the manager lists.
     * The result is cast to BaseFragment, and null is returned when the manager holds no
     * fragments.
     */
    private BaseFragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int fragStackCount = fragmentManager.getBackStackEntryCount();
        if (fragmentManager.getFragments() != null && !fragmentManager.getFragments().isEmpty()) {
            return (BaseFragment) fragmentManager.getFragments()
                    .get(fragStackCount > 0 ? fragStackCount - 1 : fragStackCount);
        }
        return null;
    }
}
