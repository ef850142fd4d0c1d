/*
 * Hosts the push notification screens in one container and switches between them as its fragments
 * report actions. At launch it opens a push's detail page when the intent names a push; otherwise
 * it opens the sent list or the new-notification filter page, depending on the is_list extra. The
 * filter page leads to the send page, which finishes the activity once sent, and the sent list
 * leads to detail pages placed on the back stack.
 */
package com.mivania.fifa.presentation.notifications;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.notifications.filter.NotificationFilterFragment;
import com.mivania.fifa.presentation.notifications.push_detail.PushDetailFragment;
import com.mivania.fifa.presentation.notifications.send_push.SendPushFragment;
import com.mivania.fifa.presentation.notifications.sent_list.SentNotificationsFragment;
import com.mivania.fifa.utils.LogManager;

public class PushNotificationActivity extends BaseActivity implements
        SentNotificationsFragment.OnFragmentInteractionListener,
        SendPushFragment.OnFragmentInteractionListener,
        NotificationFilterFragment.OnFragmentInteractionListener,
        PushDetailFragment.OnFragmentInteractionListener {

    private static final String TAG = "PushNotificationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification);
        // After recreation the fragment manager restores the fragments already shown, so adding
        // the first page again would stack a duplicate.
        if (savedInstanceState != null) return;

        // is_list defaults to true, so an intent without it opens the sent list when no push is
        // given.
        boolean showList = getIntent().getBooleanExtra("is_list", true);
        Push push = getIntent().getParcelableExtra("push");
        // A bare push_id is wrapped in a Push holding only its id, which is all the detail page
        // reads from it.
        if (push == null) {
            String pushId = getIntent().getStringExtra("push_id");
            if (!TextUtils.isEmpty(pushId)) {
                push = new Push();
                push.id = pushId;
            }
        }

        // A push in the intent takes priority over is_list.
        if (push != null) {
            showNotificationDetailPage(push, true);
        } else if (showList)
            showSentNotificationsPage();
        else
            showNewNotificationPage();
    }

    @Override
    public void onSentNotificationDetailFragmentInteraction(Push push) {
        LogManager.printLog(TAG, "onSentNotificationDetailFragmentInteraction", true);

        showNotificationDetailPage(push, false);
    }

    @Override
    public void onSendPushFragmentInteraction() {
        LogManager.printLog(TAG, "onSendPushFragmentInteraction", true);

        // Closes the whole activity once a push is sent, instead of returning to the filter page.
        finish();
    }

    @Override
    public void returnToFilterPage() {
        LogManager.printLog(TAG, "returnToFilterPage", true);
        // The send page was added to the back stack over the filter page, so going back pops it
        // and shows the filter again.
        onBackPressed();
    }

    @Override
    public void onFilterFragmentInteraction(@Nullable String volunteerIds, @Nullable String venueIds,
                                            String shiftIds, String functionIds, String venueTitle, @Nullable String functionTitle,
                                            @Nullable String shiftTitle, int totalCount) {
        LogManager.printLog(TAG, "onFilterFragmentInteraction", true);
        // The filter gives shift ids before function ids. showSendNotificationPage takes function
        // ids first, so the two are swapped here to match.
        showSendNotificationPage(volunteerIds, venueIds, functionIds, shiftIds, venueTitle, functionTitle, shiftTitle, totalCount);
    }

    @Override
    public void onPushDetailFragmentInteraction() {
        // Only logs; no navigation happens in reply.
        LogManager.printLog(TAG, "onPushDetailFragmentInteraction", true);
    }

    private void showSentNotificationsPage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, SentNotificationsFragment.newInstance(), SentNotificationsFragment.TAG).commit();
    }

    private void showNewNotificationPage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, NotificationFilterFragment.newInstance(), NotificationFilterFragment.TAG).commit();
    }

    private void showSendNotificationPage(@Nullable String volunteerIds, @Nullable String venueIds,
                                          String functionIds, String shiftIds, String venueTitle, @Nullable String functionTitle,
                                          @Nullable String shiftTitle, int count) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added instead of replaced, so the filter page stays underneath and comes back on Back.
        transaction.add(R.id.container, SendPushFragment.newInstance(volunteerIds, venueIds, functionIds, shiftIds, venueTitle,
                functionTitle, shiftTitle, count), SendPushFragment.TAG).addToBackStack(SendPushFragment.TAG).commit();
    }

    private void showNotificationDetailPage(Push push, boolean replace) {
        // Manager status is taken from whether a manager profile is stored, and is passed to the
        // detail page.
        boolean isManager = getApp().getSettingsDataStore().getManagerProfile() != null;
        // On launch the detail page replaces the container with no back stack entry, so Back
        // leaves the activity; from the list it is added with a back stack entry, so Back returns
        // to the list.
        if (replace) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, PushDetailFragment.newInstance(push.id, isManager), PushDetailFragment.TAG).commit();
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, PushDetailFragment.newInstance(push.id, isManager), PushDetailFragment.TAG).addToBackStack(null).commit();
    }

}
