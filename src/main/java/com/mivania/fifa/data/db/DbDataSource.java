/*
 * Gives the app one entry point for cached data. Each list cacher and getter pair uses a fresh
 * Gson per call, and the getter returns an empty list when the key is missing or holds an empty
 * string. Push and alert records go to TablePushMessage and TableNotification through one
 * DatabaseHelper. Read or answered markers are kept as string sets (video_ids, news_ids, push_ids,
 * survey_ids_ plus user) in the same preferences file. getUnreadNotificationCount combines three
 * sources: cached survey counts, the push table with push_ids, and the alert table. Writes use
 * apply(), so they return before reaching disk, but later reads in the same process already see
 * them.
 */
package com.mivania.fifa.data.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivania.fifa.data.api.response_entity.CheckInResult;
import com.mivania.fifa.data.api.response_entity.Location;
import com.mivania.fifa.data.api.response_entity.ManagerShift;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.PushList;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippet;
import com.mivania.fifa.presentation.info.useful_material.code_of_conduct.model.VideoItem;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Local cache for the app. List payloads are stored as Gson JSON strings in the "temp_settings"
 * preferences file, under a fixed prefix plus a user or shift id. Pushes and service
 * notifications are stored in DatabaseHelper tables instead.
 */
public class DbDataSource {
    /**
     * Every key below, fixed or suffixed with an id, lives in this one private file, so key
     * prefixes must stay distinct across methods.
     */
    private static final String NAME = "temp_settings";
    private SharedPreferences mSharedPreferences;
    private DatabaseHelper mDatabaseHelper;

    public DbDataSource(Context context) {
        mSharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        mDatabaseHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Exposes the shared helper to callers that work with the table classes directly.
     */
    public DatabaseHelper getDbHelper() {
        return mDatabaseHelper;
    }

    /**
     * One entry per user. A later call for the same user replaces the stored list.
     */
    public void cacheShifts(String userId, List<Shift> shifts, String syncTime) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        String shiftsJson = new Gson().toJson(shifts);
        // The key is the prefix plus userId; string concatenation turns a null userId into the key
        // "shifts_null".
        editor.putString("shifts_" + userId, shiftsJson);

        editor.apply();
    }

    /**
     * Returns a new list, empty when nothing is cached; the TypeToken carries the generic element
     * type so Gson builds Shift objects rather than maps.
     */
    public List<Shift> getShifts(String userId) {
        String shiftsJson = mSharedPreferences.getString("shifts_" + userId, null);
        List<Shift> shifts;
        if (shiftsJson != null && !shiftsJson.isEmpty()) {
            shifts = new Gson().fromJson(shiftsJson, new TypeToken<List<Shift>>() {}.getType());
        } else {
            shifts = new ArrayList<>();
        }
        return shifts;
    }

    /**
     * Uses the "manager_shifts_" prefix, so manager and volunteer lists for the same user are
     * stored separately; the argument order differs from cacheShifts.
     */
    public void cacheManagerShifts(List<ManagerShift> shifts, String userId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        String shiftsJson = new Gson().toJson(shifts);
        editor.putString("manager_shifts_" + userId, shiftsJson);

        editor.apply();
    }

    public List<ManagerShift> getManagerShifts(String userId) {
        String shiftsJson = mSharedPreferences.getString("manager_shifts_" + userId, null);
        List<ManagerShift> shifts;
        if (shiftsJson != null && !shiftsJson.isEmpty()) {
            shifts = new Gson().fromJson(shiftsJson, new TypeToken<List<ManagerShift>>() {}.getType());
        } else {
            shifts = new ArrayList<>();
        }
        return shifts;
    }

    /**
     * Returns null rather than an empty object when nothing is cached for the shift, so callers
     * must null-check.
     */
    public CheckInResult getCheckInResult(String shiftId) {
        String resultJson = mSharedPreferences.getString("check_in_" + shiftId, null);
        CheckInResult checkInResult = null;
        if (resultJson != null && !resultJson.isEmpty()) {
            checkInResult = new Gson().fromJson(resultJson, CheckInResult.class);
        }
        return checkInResult;
    }

    /**
     * One result per shift id; a later check-in for the same shift overwrites the earlier JSON.
     */
    public void cacheCheckInResult(String shiftId, CheckInResult result) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String json = new Gson().toJson(result, CheckInResult.class);
        editor.putString("check_in_" + shiftId, json);
        editor.apply();
    }

    /**
     * Looks up a single push in the push table by both user and push id.
     */
    public Push getVolunteerPushes(String userId, String pushId) {
        return TablePushMessage.getMessage(mDatabaseHelper, userId, pushId);
    }

    public List<Push> getVolunteerPushes(String userId) {
        return TablePushMessage.getMessages(mDatabaseHelper, userId);
    }

    public int getPushCount (String userId) {
        return TablePushMessage.getTotalCount(mDatabaseHelper, userId);
    }

    public void cacheSentNotifications(String userId, PushList pushList) {
    }

    /**
     * Persists the list in the push table under userId via TablePushMessage.insertMessages.
     */
    public void cacheVolunteerNotifications(String userId, List<Push> pushList) {
        TablePushMessage.insertMessages(mDatabaseHelper, pushList, userId);
    }

    /**
     * Counted by TablePushMessage.getUnreadCount, separately from the badge total in
     * getUnreadNotificationCount.
     */
    public int getVolunteerCount(String userId) {
        return TablePushMessage.getUnreadCount(mDatabaseHelper, userId);
    }

    /**
     * Stored under the single key "maps_" with no user suffix, so each call replaces the whole
     * list.
     */
    public void cacheMaps(List<Location> maps) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("maps_", new Gson().toJson(maps));
        editor.apply();
    }

    /**
     * Reads the list written by cacheMaps, or an empty list when none is stored.
     */
    public List<Location> getMaps(String userId) {
        List<Location> result;
        String resultJson = mSharedPreferences.getString("maps_", null);
        if (resultJson != null && !resultJson.isEmpty()) {
            result = new Gson().fromJson(resultJson, new TypeToken<List<Location>>() {}.getType());
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Kept per user under "matches_" plus userId; a later call replaces that user's list.
     */
    public void cacheMatchDays(List<MatchDay> matches, String userId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String resultJson = new Gson().toJson(matches);
        editor.putString("matches_" + userId, resultJson);
        editor.apply();
    }

    public List<MatchDay> getMatchDays(String userId) {
        String resultJson = mSharedPreferences.getString("matches_" + userId, null);
        List<MatchDay> result;
        if (resultJson != null && !resultJson.isEmpty()) {
            result = new Gson().fromJson(resultJson, new TypeToken<List<MatchDay>>() {
            }.getType());
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Kept per user under "events_" plus userId; a later call replaces that user's list.
     */
    public void cacheEvents(String userId, List<Event> eventList) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String eventsJson = new Gson().toJson(eventList);
        editor.putString("events_" + userId, eventsJson);
        editor.apply();
    }

    public List<Event> getEvents(String userId) {
        String eventsJson = mSharedPreferences.getString("events_" + userId, null);
        List<Event> events;
        if (eventsJson != null && !eventsJson.isEmpty()) {
            events = new Gson().fromJson(eventsJson, new TypeToken<List<Event>>() {}.getType());
        } else {
            events = new ArrayList<>();
        }
        return events;
    }

    /**
     * Stored under one global key, so each call replaces the whole phrasebook.
     */
    public void cachePhrasebook(List<Phrase> phrases) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("phrasebook", new Gson().toJson(phrases));
        editor.apply();
    }

    public List<Phrase> getPhrasebook() {
        List<Phrase> result;
        String resultJson = mSharedPreferences.getString("phrasebook", null);
        if (resultJson != null && !resultJson.isEmpty()) {
            result = new Gson().fromJson(resultJson, new TypeToken<List<Phrase>>() {
            }.getType());
            // Sorted on every read, not on write, by the ru field ignoring case: entries "beta"
            // and "Alpha" come back as "Alpha", "beta".
            Collections.sort(result, (p1, p2) -> p1.ru.compareToIgnoreCase(p2.ru));
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    public void clearPhrasebook() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Putting null into SharedPreferences removes the key, so getPhrasebook then returns an
        // empty list.
        editor.putString("phrasebook", null);
        editor.apply();
    }

    public void cacheVideos(List<VideoItem> videos) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("video", new Gson().toJson(videos));
        editor.apply();
    }

    public List<VideoItem> getVideos() {
        List<VideoItem> result;
        String resultJson = mSharedPreferences.getString("video", null);
        if (resultJson != null && !resultJson.isEmpty()) {
            result = new Gson().fromJson(resultJson, new TypeToken<List<VideoItem>>() {
            }.getType());
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    public void setVideoStatus(String videoId) {
        // Copies the stored set because the instance returned by getStringSet must not be
        // modified; adding an id already present leaves the set unchanged.
        Set<String> videoIds = new HashSet<>(mSharedPreferences.getStringSet("video_ids", new HashSet<>()));
        videoIds.add(videoId);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("video_ids");
        editor.apply();
        editor.putStringSet("video_ids", videoIds);
        editor.apply();
    }

    public HashSet<String> getVideoStatus() {
        // Returns the stored set, or a new empty set when no video has been marked.
        return (HashSet<String>) mSharedPreferences.getStringSet("video_ids", new HashSet<>());
    }

    /**
     * Clears only the watched-video ids; the cached video list stays.
     */
    public void clearVideoStatus() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("video_ids");
        editor.apply();
    }

    public void setNewsStatus(String newsId) {
        // Same copy-then-add pattern as setVideoStatus, on the "news_ids" key.
        Set<String> newsIds = new HashSet<>(mSharedPreferences.getStringSet("news_ids", new HashSet<>()));
        newsIds.add(newsId);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("news_ids");
        editor.apply();
        editor.putStringSet("news_ids", newsIds);
        editor.apply();
    }

    public HashSet<String> getNewsStatus() {
        return (HashSet<String>) mSharedPreferences.getStringSet("news_ids", new HashSet<>());
    }

    /**
     * Removes newsId from news_ids; when the id is absent nothing is written.
     */
    public void updateNewsReadStatus (String newsId) {
        HashSet<String> newsIds = new HashSet<>(getNewsStatus());
        if (newsIds.contains(newsId)) {
            newsIds.remove(newsId);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove("news_ids");
            editor.apply();
            editor.putStringSet("news_ids", newsIds);
            editor.apply();
        }
    }

    /**
     * Marks the push read in the table with flag 1 and also adds its id to push_ids, which
     * getUnreadNotificationCount subtracts from the active push count.
     */
    public void setNotificationStatus(String pushId) {
        TablePushMessage.updateReadStatus(mDatabaseHelper, pushId, 1);
        Set<String> pushIds = new HashSet<>(mSharedPreferences.getStringSet("push_ids", new HashSet<>()));
        pushIds.add(pushId);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("push_ids");
        editor.apply();
        editor.putStringSet("push_ids", pushIds);
        editor.apply();
    }

    /**
     * Reverses setNotificationStatus: drops the id from push_ids if present, and always resets the
     * table read flag to 0, even when the id was not in the set.
     */
    public void updateNotificationStatus(String id) {
        HashSet<String> pushIds = new HashSet<>(getNotificationIds());
        if (pushIds.contains(id)) {
            pushIds.remove(id);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove("push_ids");
            editor.apply();
            editor.putStringSet("push_ids", pushIds);
            editor.apply();
        }
        TablePushMessage.updateReadStatus(mDatabaseHelper, id, 0);
    }

    public HashSet<String> getNotificationIds() {
        return (HashSet<String>) mSharedPreferences.getStringSet("push_ids", new HashSet<>());
    }

    /**
     * Removes the survey from this user's answered set; nothing is written when the id is absent.
     */
    public void updateSurveyStatus(String surveyId, String userId) {
        HashSet<String> surveyIds = new HashSet<>(getSurveyStatus(userId));
        if (surveyIds.contains(surveyId)) {
            surveyIds.remove(surveyId);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove("survey_ids_" + userId);
            editor.apply();
            editor.putStringSet("survey_ids_" + userId, surveyIds);
            editor.apply();
        }
    }


    /**
     * Answered surveys are kept per user, so the same survey id is tracked separately for each
     * user.
     */
    public void setSurveyStatus(String surveyId,  String userId) {
        Set<String> surveyIds = new HashSet<>(mSharedPreferences.getStringSet("survey_ids_" + userId, new HashSet<>()));
        surveyIds.add(surveyId);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("survey_ids_" + userId);
        editor.apply();
        editor.putStringSet("survey_ids_" + userId, surveyIds);
        editor.apply();
    }

    public HashSet<String> getSurveyStatus(String userId) {
        return (HashSet<String>) mSharedPreferences.getStringSet("survey_ids_" + userId, new HashSet<>());
    }

    /**
     * Returns the first cached location whose venueId equals venueId, or null when the cache is
     * empty or has no match.
     */
    public Location getUserLocation(String userId, String venueId) {
        Location result = null;
        List<Location> locations = getMaps(userId);
        if (locations != null && !locations.isEmpty()) {
            for (Location location : locations) {
                if (location.venueId.equals(venueId)) {
                    result = location;
                    break;
                }
            }
        }
        return result;
    }

    public void cacheSurveys(String userId, List<SurveySnippet> surveys) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String surveysJson = new Gson().toJson(surveys);
        editor.putString("surveys_" + userId, surveysJson);
        // The count is stored next to the JSON so the badge can read it with getInt without
        // parsing; both go through one editor and are applied together.
        editor.putInt("survey_count_" + userId, surveys.size());
        editor.apply();
    }

    public List<SurveySnippet> getSurveys(String userId) {
        List<SurveySnippet> surveys;
        String surveysJson = mSharedPreferences.getString("surveys_" + userId, null);
        if (surveysJson != null && !surveysJson.isEmpty()) {
            surveys = new Gson().fromJson(surveysJson, new TypeToken<List<SurveySnippet>>() {}.getType());
        } else {
            surveys = new ArrayList<>();
        }
        return surveys;
    }

    /**
     * 0 when surveys were never cached for this user.
     */
    private int getSurveysCount(String userId) {
        return mSharedPreferences.getInt("survey_count_" + userId, 0);
    }

    /**
     * Badge total is (cached surveys - answered survey ids) + (active pushes - those whose ids are
     * stored as read) + unread active alerts, clamped at zero. Example: 5 surveys and 2 answered,
     * 4 active pushes of which 1 is stored as read, 1 alert gives 3 + 3 + 1 = 7. Stored ids of
     * pushes that are not active for this user are not counted.
     */
    public int getUnreadNotificationCount(String userId) {
        int result;
        HashSet<String> surveyStatus = getSurveyStatus(userId);
        int surveyCount = getSurveysCount(userId);
        // Active pushes from the table, whether or not they are read.
        int notificationCount = TablePushMessage.getActiveCount(mDatabaseHelper, userId);
        HashSet<String> readPushIds = getNotificationIds();
        int notificationIds = 0;
        for (Push push : getVolunteerPushes(userId)) {
            if (readPushIds.contains(push.id)) notificationIds++;
        }
        int alertCount = getUnreadAlertsCount(userId);
        // The survey term can go negative when more ids are stored as answered than surveys are
        // cached: 2 cached and 3 answered gives -1, which the other terms offset before the clamp.
        result = (surveyCount - surveyStatus.size()) +
                (notificationCount - notificationIds) +
                alertCount;
        if (result < 0) result = 0;
        return result;
    }

    /**
     * Wraps the item in a one-element list to reuse the batch insert; a row with the same id is
     * replaced.
     */
    public void addNotification(ServiceNotification notification) {
        List<ServiceNotification> list = new ArrayList<>();
        list.add(notification);
        TableNotification.insertNotifications(mDatabaseHelper, list);
    }

    public void addNotifications(List<ServiceNotification> notificationList) {
        // Returns early so no transaction is opened for null or empty input.
        if (notificationList == null || notificationList.isEmpty()) return;
        TableNotification.insertNotifications(mDatabaseHelper, notificationList);
    }

    /**
     * All alerts for the user, newest date first, including inactive and read ones.
     */
    public List<ServiceNotification> getAlerts(String userId) {
        return TableNotification.getNotifications(mDatabaseHelper, userId);
    }

    private int getUnreadAlertsCount(String userId) {
        return TableNotification.getUnreadCount(mDatabaseHelper, userId);
    }

    /**
     * Matches the alert by id only and sets its read flag to 1.
     */
    public void setAlertStatus(String alertId) {
        TableNotification.updateReadStatus(mDatabaseHelper, alertId, 1);
    }

    /**
     * Clears watched-video ids, empties the notification table and calls
     * TablePushMessage.deleteAll with a null user; other preference keys such as cached lists and
     * push_ids stay.
     */
    public void clear() {
        clearVideoStatus();
        TableNotification.deleteAll(mDatabaseHelper, null);
        TablePushMessage.deleteAll(mDatabaseHelper, null);
    }
}
