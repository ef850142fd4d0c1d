/*
 * Turns a push notification's type string into three things: an icon drawable, a title string
 * resource and a destination screen. getIcon and getTitle each compare the type against the
 * constants below in a fixed chain and fall back to a generic resource for unknown types.
 * navigateTo reads a stored ServiceNotification's type, objectId and date, builds an Intent for
 * the matching activity and starts it from the given fragment. Everything is static and no state
 * is shared between calls.
 */
package com.mivania.fifa.utils;

import android.content.Intent;

import com.mivania.fifa.R;
import com.mivania.fifa.data.db.ServiceNotification;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.info.news.NewsActivity;
import com.mivania.fifa.presentation.info.useful_material.UsefulMaterialsActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.ShiftRegisterActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.EventFromPushActivity;

public class PushEventUtils {

    /**
     * Types are matched exactly and case-sensitively; a new type string gets only the default icon
     * and title, and no navigation, until it is added to getIcon, getTitle and navigateTo.
     */
    public static final String SHIFT_REGISTER = "register_to_shift";
    public static final String SHIFT_TWO_HOUR = "three_hour_shift";
    public static final String SHIFT_ONE_HOUR = "one_hour_shift";
    public static final String SHIFT_DAY_TO = "day_to_shift";
    public static final String SHIFT_UPDATE = "shift_updated";
    public static final String NEW_SHIFT = "shift_created";
    public static final String CHECK_IN = "check_in";
    public static final String PUSH_CREATED = "push_created";
    public static final String NEWS = "news";
    public static final String USEFUL_MATERIALS = "useful_material";
    public static final String EVENT_CREATED = "event_created";
    public static final String EVENT_UPDATED = "event_updated";
    public static final String EVENT_NOTIFY = "event_notify";
    public static final String SURVEY_CREATED = "survey_created";
    public static final String SURVEY_UPDATED = "survey_updated";

    /**
     * Shift types map to two drawables (ic_push_shift for created, updated and check-in;
     * ic_push_shift_reminder for reminders and registration), and event types share ic_push_event.
     * eventType must be non-null because equals is called on it; an empty or unrecognised string
     * returns ic_notification.
     */
    public static int getIcon(String eventType) {
        if (eventType.equals(NEW_SHIFT)) {
            return R.drawable.ic_push_shift;
        } else if (eventType.equals(SHIFT_UPDATE)) {
            return R.drawable.ic_push_shift;
        } else if (eventType.equals(SHIFT_DAY_TO)) {
            return R.drawable.ic_push_shift_reminder;
        } else if (eventType.equals(SHIFT_TWO_HOUR)) {
            return R.drawable.ic_push_shift_reminder;
        } else if (eventType.equals(SHIFT_ONE_HOUR)) {
            return R.drawable.ic_push_shift_reminder;
        } else if (eventType.equals(SHIFT_REGISTER)) {
            return R.drawable.ic_push_shift_reminder;
        } else if (eventType.equals(CHECK_IN)) {
            return R.drawable.ic_push_shift;
        } else if (eventType.equals(PUSH_CREATED)) {
            return R.drawable.ic_push_message;
        } else if (eventType.equals(NEWS)) {
            return R.drawable.ic_push_news;
        } else if (eventType.equals(USEFUL_MATERIALS)) {
            return R.drawable.ic_push_material;
        } else if (eventType.equals(EVENT_CREATED)) {
            return R.drawable.ic_push_event;
        } else if (eventType.equals(EVENT_UPDATED)) {
            return R.drawable.ic_push_event;
        } else if (eventType.equals(EVENT_NOTIFY)) {
            return R.drawable.ic_push_event;
        } else if (eventType.equals(SURVEY_UPDATED) || eventType.equals(SURVEY_CREATED)) {
            return R.drawable.ic_push_survey;
        } else {
            return R.drawable.ic_notification;
        }
    }

    /**
     * Returns a string resource id, not text, so the caller has to resolve it to a string. It has
     * the same non-null precondition as getIcon, and unknown types map to R.string.alert.
     */
    public static int getTitle(String eventType) {
        if (eventType.equals(NEW_SHIFT)) {
            return R.string.shift_new_push_message;
        } else if (eventType.equals(SHIFT_UPDATE)) {
            return R.string.shift_update_push_message;
        } else if (eventType.equals(SHIFT_DAY_TO)) {
            return R.string.shift_day_reminder_push_message;
        } else if (eventType.equals(SHIFT_TWO_HOUR)) {
            return R.string.shift_two_hours_push_message;
        } else if (eventType.equals(SHIFT_ONE_HOUR)) {
            return R.string.shift_one_hour_push_message;
        } else if (eventType.equals(SHIFT_REGISTER)) {
            return R.string.shift_register_push_message;
        } else if (eventType.equals(CHECK_IN)) {
            return R.string.check_in_time_placeholder;
        } else if (eventType.equals(PUSH_CREATED)) {
            return R.string.message_new_push_message;
        } else if (eventType.equals(NEWS)) {
            return R.string.news_new_push_message;
        } else if (eventType.equals(USEFUL_MATERIALS)) {
            return R.string.useful_mat_new_push_message;
        } else if (eventType.equals(EVENT_CREATED)) {
            return R.string.event_new_push_message;
        } else if (eventType.equals(EVENT_UPDATED)) {
            return R.string.event_update_push_message;
        } else if (eventType.equals(EVENT_NOTIFY)) {
            return R.string.event_reminder_push_message;
        } else if (eventType.equals(SURVEY_CREATED)) {
            return R.string.survey_new_push_message;
        } else if (eventType.equals(SURVEY_UPDATED)) {
            return R.string.survey_update_push_message;
        } else {
            return R.string.alert;
        }
    }

    /**
     * Returns silently, launching nothing, if the notification, its objectId or the fragment is
     * null; the date is not checked here.
     */
    public static void navigateTo(BaseFragment fragment, ServiceNotification notification) {
        if (notification == null) {
            return;
        }
        if (notification.objectId == null)  {
            return;
        }
        if (fragment == null) {
            return;
        }
        // A null type becomes "", which keeps the equals calls below from throwing and matches no
        // constant, so nothing is launched.
        String eventType = notification.type == null ? "" : notification.type;
        // These ifs are not chained with else, but every constant is distinct, so at most one
        // block runs. PUSH_CREATED and the survey types match no block and open nothing.
        if (eventType.equals(PushEventUtils.NEW_SHIFT) || eventType.equals(PushEventUtils.SHIFT_UPDATE) || eventType.equals(PushEventUtils.CHECK_IN)) {
            String shiftId = notification.objectId;
            String date = DateUtils.extractDate(notification.date);
            Intent intent = new Intent(fragment.getContext(), ShiftRegisterActivity.class);
            intent.putExtra("shiftId", shiftId);
            intent.putExtra("date", date);
            fragment.startActivity(intent);
        }
        // Reminder and registration types open the same shift screen with the same shiftId and
        // date extras as the block above.
        if (eventType.equals(PushEventUtils.SHIFT_DAY_TO) || eventType.equals(PushEventUtils.SHIFT_TWO_HOUR) || eventType.equals(PushEventUtils.SHIFT_ONE_HOUR)
                || eventType.equals(PushEventUtils.SHIFT_REGISTER)) {
            String shiftId = notification.objectId;
            String date = DateUtils.extractDate(notification.date);
            Intent intent = new Intent(fragment.getContext(), ShiftRegisterActivity.class);
            intent.putExtra("shiftId", shiftId);
            intent.putExtra("date", date);
            fragment.startActivity(intent);
        }

        // For example, type "news" with objectId "42" starts NewsActivity with news_id "42", the
        // extracted date and is_from_push_list true.
        if (eventType.equals(PushEventUtils.NEWS)) {
            String id = notification.objectId;
            String date = DateUtils.extractDate(notification.date);
            Intent intent = new Intent(fragment.getContext(), NewsActivity.class);
            intent.putExtra("news_id", id);
            intent.putExtra("date", date);
            intent.putExtra("is_from_push_list", true);
            fragment.startActivity(intent);
        }
        if (eventType.equals(PushEventUtils.USEFUL_MATERIALS)) {
            String id = notification.objectId;
            String date = DateUtils.extractDate(notification.date);
            Intent intent = new Intent(fragment.getContext(), UsefulMaterialsActivity.class);
            // Useful materials reuse the "news_id" extra key rather than a key of their own.
            intent.putExtra("news_id", id);
            intent.putExtra("date", date);
            intent.putExtra("is_from_push_list", true);
            fragment.startActivity(intent);
        }

        // Event screens receive the id under "eventId" and get no "events" list extra, unlike
        // PushNavigator.handleEvent.
        if (eventType.equals(PushEventUtils.EVENT_CREATED) || eventType.equals(PushEventUtils.EVENT_UPDATED) || eventType.equals(PushEventUtils.EVENT_NOTIFY)) {
            String eventId = notification.objectId;
            String date = DateUtils.extractDate(notification.date);
            Intent intent = new Intent(fragment.getContext(), EventFromPushActivity.class);
            intent.putExtra("date", date);
            intent.putExtra("eventId", eventId);
            fragment.startActivity(intent);
        }
    }
}
