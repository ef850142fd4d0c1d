/*
 * Hosts one event detail screen. It reads the event id and date from the launching intent's extras
 * and places an EventDetailFragment built from them into the container view.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event;

import android.os.Bundle;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.detail.EventDetailFragment;

public class EventFromPushActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_from_push);

        showEvent(getIntent().getStringExtra("eventId"), getIntent().getStringExtra("date"));
    }

    private void showEvent(String eventId, String date) {
        // Runs on every onCreate, so after the activity is recreated a new fragment replaces any
        // restored one. commitAllowingStateLoss lets the commit go ahead even after the activity
        // state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, EventDetailFragment.newInstance(eventId, date)).commitAllowingStateLoss();
    }
}
