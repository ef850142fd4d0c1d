/*
 * Opens detail screens from an incoming push Intent. Each handler reads the push's extras, copies
 * them under the keys the destination activity reads, and starts that activity for a result with a
 * RequestCodes value. The request code lets the launching BaseActivity tell which screen has
 * returned. A missing extra reads as null and is passed on as null.
 */
package com.mivania.fifa.utils;

import android.content.Intent;

import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.info.news.NewsActivity;
import com.mivania.fifa.presentation.info.useful_material.UsefulMaterialsActivity;
import com.mivania.fifa.presentation.notifications.PushNotificationActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.ShiftRegisterActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.EventFromPushActivity;
import com.mivania.fifa.presentation.survey.SurveyActivity;

import java.util.ArrayList;

public class PushNavigator {

    /**
     * Renames the incoming "id" extra to "push_id" for PushNotificationActivity.
     */
    public static void handleManagerPush(BaseActivity context, Intent intent) {
        String pushId = intent.getStringExtra("id");
        Intent detailIntent = new Intent(context, PushNotificationActivity.class);
        detailIntent.putExtra("push_id", pushId);
        context.startActivityForResult(detailIntent, RequestCodes.SHOW_PUSH_DETAIL);
    }

    public static void handleNews(BaseActivity context, Intent intent) {
        String id = intent.getStringExtra("news_id");
        String date = intent.getStringExtra("date");

        Intent detailIntent = new Intent(context, NewsActivity.class);
        detailIntent.putExtra("news_id", id);
        detailIntent.putExtra("date", date);
        context.startActivityForResult(detailIntent, RequestCodes.NEWS_DETAIL);
    }

    /**
     * Uses the same "news_id" key and the same NEWS_DETAIL request code as handleNews, so results
     * from the two screens arrive with an identical code.
     */
    public static void handleMaterials(BaseActivity context, Intent intent) {
        String id = intent.getStringExtra("news_id");
        String date = intent.getStringExtra("date");

        Intent detailIntent = new Intent(context, UsefulMaterialsActivity.class);
        detailIntent.putExtra("news_id", id);
        detailIntent.putExtra("date", date);
        context.startActivityForResult(detailIntent, RequestCodes.NEWS_DETAIL);
    }

    public static void handleSurvey(BaseActivity context, Intent intent) {
        String id = intent.getStringExtra("id");

        Intent detailIntent = new Intent(context, SurveyActivity.class);
        detailIntent.putExtra("id", id);
        context.startActivityForResult(detailIntent, RequestCodes.SURVEY_DETAIL);
    }

    /**
     * The push's "id" is forwarded as "shiftId", the key ShiftRegisterActivity is also given by
     * PushEventUtils.navigateTo.
     */
    public static void handleShift(BaseActivity context, Intent intent) {
        String id = intent.getStringExtra("id");
        String date = intent.getStringExtra("date");

        Intent  detailIntent = new Intent(context, ShiftRegisterActivity.class);
        detailIntent.putExtra("shiftId", id);
        detailIntent.putExtra("date", date);
        context.startActivityForResult(detailIntent, RequestCodes.SHIFT_DETAIL_VIEW);
    }

    public static void handleEvent(BaseActivity context, Intent intent) {
        String id = intent.getStringExtra("id");
        String date = intent.getStringExtra("date");
        Intent  detailIntent = new Intent(context, EventFromPushActivity.class);
        // An empty "events" list is always attached, and the event itself is identified only by
        // "eventId".
        detailIntent.putParcelableArrayListExtra("events", new ArrayList<>());
        detailIntent.putExtra("date", date);
        detailIntent.putExtra("eventId", id);
        context.startActivityForResult(detailIntent, RequestCodes.EVENT_DETAIL);
    }
}
