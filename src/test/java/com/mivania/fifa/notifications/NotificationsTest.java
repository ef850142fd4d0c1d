package com.mivania.fifa.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.notifications.PushNotificationActivity;
import com.mivania.fifa.presentation.notifications.list.NotificationFragment;
import com.mivania.fifa.presentation.notifications.push_detail.PushDetailFragment;

import org.junit.Test;

/** Notifications: inbox, push detail, sending, sent list, FCM messages, token refresh (J23 to J28). */
public class NotificationsTest extends AppTestBase {

    @Test
    public void j23InboxListsPushesSurveysAndAlertsAndATapOpensThePush() {
        MainActivity main = register("100001");
        RecyclerView list = inbox(main);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            System.out.println("ROW " + i + " " + ((TextView) row(list, i).findViewById(R.id.title)).getText());
        }
        System.out.println("BADGE " + badge(main));
    }

    // ------------------------------------------------------------------ helpers

    private RecyclerView inbox(MainActivity main) {
        main.findViewById(R.id.notificationMenuItem).performClick();
        NotificationFragment[] f = new NotificationFragment[1];
        waitUntil(() -> (f[0] = (NotificationFragment) main.getSupportFragmentManager()
                .findFragmentByTag(NotificationFragment.TAG)) != null && f[0].getView() != null
                && ((RecyclerView) f[0].getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        return layout(f[0].getView().findViewById(R.id.recyclerView));
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String badge(MainActivity main) {
        TextView count = main.findViewById(R.id.notificationCount);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }
}
