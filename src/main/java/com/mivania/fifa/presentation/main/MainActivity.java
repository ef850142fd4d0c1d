/*
 * Hosts the bottom tab bar and swaps one fragment at a time into R.id.container, highlighting the
 * matching tab icon each time. Whether the user is a manager is fixed once in onCreate, and that
 * choice steers the shift, map and back-press paths: managers drill down from venue list to
 * calendar to functional areas to shift list, while volunteers get a single shift screen. Launch
 * and new intents carrying a "type" extra are routed to PushNavigator. Between onResume and
 * onPause the activity listens on EventBus, refreshing the unread badge on count events and
 * resending the FCM token when it changes.
 */
package com.mivania.fifa.presentation.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.request_entity.UpdateToken;
import com.mivania.fifa.data.api.response_entity.Location;
import com.mivania.fifa.data.api.response_entity.ManagerData;
import com.mivania.fifa.data.api.response_entity.ManagerShift;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftDates;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftFunctionalAreas;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;
import com.mivania.fifa.device.fcm.model.FcmTokenRefreshEvent;
import com.mivania.fifa.device.fcm.model.NotificationCountEvent;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.info.InfoFragment;
import com.mivania.fifa.presentation.map.detail.MapFragment;
import com.mivania.fifa.presentation.map.list.MapListFragment;
import com.mivania.fifa.presentation.notifications.PushNotificationActivity;
import com.mivania.fifa.presentation.notifications.list.NotificationFragment;
import com.mivania.fifa.presentation.phrasebook.detail.PhraseBookDetailActivity;
import com.mivania.fifa.presentation.phrasebook.list.PhraseBookFragment;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;
import com.mivania.fifa.presentation.register.RegisterActivity;
import com.mivania.fifa.presentation.shifts.manager.calendar.ManagerShiftFragment;
import com.mivania.fifa.presentation.shifts.manager.functions.ShiftFunctionsFragment;
import com.mivania.fifa.presentation.shifts.manager.shifts.shift_list.ManagerShiftListFragment;
import com.mivania.fifa.presentation.shifts.manager.venues.ManagerVenueFragment;
import com.mivania.fifa.presentation.shifts.volunteer.ShiftFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.map.MapActivity;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.PushNavigator;
import com.mivania.fifa.utils.RequestCodes;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity
        implements ShiftFragment.OnFragmentInteractionListener, NotificationFragment.OnFragmentInteractionListener,
        ManagerShiftFragment.OnFragmentInteractionListener, MapListFragment.OnFragmentInteractionListener,
        InfoFragment.OnFragmentInteractionListener, PhraseBookFragment.OnFragmentInteractionListener,
        ShiftFunctionsFragment.OnFragmentInteractionListener, ManagerVenueFragment.OnFragmentInteractionListener,
        ManagerShiftListFragment.OnFragmentInteractionListener {

    private final static String TAG = MainActivity.class.getSimpleName();

    /**
     * True until the first shift screen has been built, manager or volunteer; only the volunteer
     * ShiftFragment receives its value, so only the first volunteer shift screen is created with
     * true.
     */
    public boolean mIsFirstTime = true;
    private ImageView mShiftIcon;
    private ImageView mNotificationIcon;
    private ImageView mMapIcon;
    private ImageView mTranslatorIcon;
    private ImageView mInfoIcon;

    private TextView mPushCountView;

    /**
     * Set once in onCreate and never refreshed, so a profile change while the activity lives does
     * not switch between the manager and volunteer paths.
     */
    private boolean mIsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mShiftIcon = findViewById(R.id.shiftIcon);
        mNotificationIcon = findViewById(R.id.notificationIcon);
        mMapIcon = findViewById(R.id.mapIcon);
        mTranslatorIcon = findViewById(R.id.translateIcon);
        mInfoIcon = findViewById(R.id.infoIcon);
        mPushCountView = findViewById(R.id.notificationCount);
        mIsManager = getApp().getSettingsDataStore().getManagerProfile() != null;

        // регистрируем клики по вкладкам
        findViewById(R.id.shiftMenuItem).setOnClickListener((l) -> showShiftFragment(false, null));
        findViewById(R.id.notificationMenuItem).setOnClickListener((l) -> showNotificationFragment());
        findViewById(R.id.mapMenuItem).setOnClickListener((l) -> showMapFragment());
        findViewById(R.id.infoMenuItem).setOnClickListener((l) -> showInfoFragment());
        findViewById(R.id.translateMenuItem).setOnClickListener((l) -> showTranslatorFragment());

        // A missing "type" extra reads as -1 and means a plain launch; any other value goes
        // through handleIntent, which still falls back to the shift screen for types it does not
        // know.
        if (getIntent().getIntExtra("type", -1) == -1) {
            showShiftFragment(false, null);
        } else {
            handleIntent(getIntent());
        }

        // Sets the initial badge from the database; later changes arrive through the
        // NotificationCountEvent subscriber.
        updateNotificationBadge();
    }

    @Override
    public void onBackPressed() {
        // No fragment is added to the back stack, so this method gives Back its meaning. For
        // example, a manager with two venues on the functional-area screen sees the venue list,
        // and a second Back there leaves the activity. A manager with one venue, or a volunteer,
        // first returns to the shift screen, then leaves.
        if (mIsManager) {
            if (!isManyVenues()) {
                if (isMainViewVisible()) {
                    super.onBackPressed();
                } else {
                    showShiftFragment(false, null);
                }
            } else {
                if (isVenueViewVisible()) {
                    super.onBackPressed();
                } else {
                    showManagerVenues(null);
                }
            }
        } else {
            if (isMainViewVisible()) {
                super.onBackPressed();
            } else {
                showShiftFragment(false, null);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogManager.printLog(TAG, "new intent", true);
        // Handled like a launch intent, except that no -1 check happens first; handleIntent shows
        // the shift screen for an unknown or missing type anyway.
        handleIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.printLog(TAG, "onActivityResult -> " + requestCode, true);

        // These codes are the same numbers as the push types dispatched in handleIntent. The shift
        // and event detail codes force a rebuild of the shift screen even if it is already showing.
        if (requestCode == RequestCodes.SHOW_PUSH_DETAIL) {
            showNotificationFragment();
        } else if (requestCode == RequestCodes.NEWS_DETAIL) {
            // News and useful materials return without forcing, so nothing is rebuilt if the shift
            // screen is already in the container.
            showShiftFragment(false, null);
        } else if (requestCode == RequestCodes.USEFUL_MATERIALS) {
            showShiftFragment(false, null);
        } else if (requestCode == RequestCodes.SURVEY_DETAIL) {
            showNotificationFragment();
        } else if (requestCode == RequestCodes.SHIFT_DETAIL_VIEW) {
            showShiftFragment(true, null);
        } else if (requestCode == RequestCodes.EVENT_DETAIL) {
            showShiftFragment(true, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.printLog(TAG, "onResume", true);

        // EventBus throws when the same subscriber registers twice, hence the check. Registering
        // here also delivers any sticky NotificationCountEvent posted while the activity was
        // paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.printLog(TAG, "onPause", true);

        // After this, events are not delivered here. The sticky count event is kept for the next
        // resume, but a non-sticky FcmTokenRefreshEvent posted in the meantime is not received by
        // this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onShiftFragmentInteraction() {}

    @Override
    public void returnToCalendar() {}

    @Override
    public void onManagerShiftCalendarFragmentInteraction(ManagerShiftDates.Dates date, String venueId, String venueName) {
        LogManager.printLog(TAG, "onManagerShiftCalendarFragmentInteraction -> " + date.date, true);
        // Uses commit() rather than commitAllowingStateLoss(), so it throws if the activity state
        // has already been saved. The replacement removes ManagerShiftFragment from the container,
        // which is why Back afterwards rebuilds the shift screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container,
                        ShiftFunctionsFragment.newInstance(venueId, venueName, date.date),
                        ShiftFunctionsFragment.TAG)
                .commit();
    }

    @Override
    public void onFunctionalAreaFragmentInteraction(ManagerShiftFunctionalAreas.FunctionalArea area, String venueId, String venueName, String date) {
        LogManager.printLog(TAG, "onFunctionalAreaFragmentInteraction -> " + area.functionalAreaName, true);
        // Carries the venue and date chosen on earlier screens forward, adding the picked area's
        // id and name, so the shift list is narrowed by all three.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container,
                        ManagerShiftListFragment.newInstance(venueId, venueName, date, area.functionalAreaId, area.functionalAreaName),
                        ManagerShiftListFragment.TAG)
                .commit();
    }

    @Override
    public void onManagerShiftListFragmentInteraction(String venueId, String venueName, String date, ManagerShift item) {

    }

    @Override
    public void onNotificationFragmentInteraction(boolean isList) {
        LogManager.printLog(TAG, "onNotificationFragmentInteraction", true);
        Intent intent = new Intent(this, PushNotificationActivity.class);
        intent.putExtra("is_list", isList);
        startActivity(intent);
    }

    @Override
    public void onOpenNotificationFragmentInteraction(Push item) {
        LogManager.printLog(TAG, "onOpenNotificationFragmentInteraction", true);
        Intent intent = new Intent(this, PushNotificationActivity.class);
        intent.putExtra("push", item);
        startActivity(intent);
    }

    @Override
    public void onInfoFragmentInteraction() {

    }

    @Override
    public void onMapListFragmentInteraction(Location location) {
        LogManager.printLog(TAG, "onMapListFragmentInteraction -> " + location.name, true);
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("location", location);
        startActivity(intent);
    }

    @Override
    public void onOpenDetailPageFragmentInteraction(Phrase item) {
        LogManager.printLog(TAG, "onOpenDetailPageFragmentInteraction -> " + item.en, true);
        Intent intent = new Intent(this, PhraseBookDetailActivity.class);
        intent.putExtra("phrase", item);
        startActivity(intent);
    }

    @Override
    public void onVenueFragmentInteraction(ManagerData.Venue item) {
        LogManager.printLog(TAG, "onVenueFragmentInteraction -> " + item.id, true);
        // A non-null venue skips the multi-venue check in showShiftFragment, so the calendar opens
        // for that venue instead of the venue list coming back.
        showShiftFragment(false, item);
    }

    /**
     * force skips the already-shown check. A null venue makes a manager's venue come from stored
     * manager data. For example, venues [A, B] show the venue list and return before mIsFirstTime
     * changes; [A] opens A's calendar; a null or empty list, or no manager data at all, opens the
     * calendar with a null id and name.
     */
    private void showShiftFragment(boolean force, ManagerData.Venue venue) {
        if (!force && isMainViewVisible()) return;
        // The same five-icon pattern repeats in every tab method: the active tab gets its coloured
        // drawable and the others get the gray variant.
        mShiftIcon.setImageResource(R.drawable.vector_nav_calendar);
        mNotificationIcon.setImageResource(R.drawable.vector_nav_notification_gray);
        mMapIcon.setImageResource(R.drawable.vector_nav_map_gray);
        mTranslatorIcon.setImageResource(R.drawable.vector_nav_translator_gray);
        mInfoIcon.setImageResource(R.drawable.vector_nav_info_gray);

        if (mIsManager) {
            String venueId = null;
            String venueName = null;

            if (venue == null) {
                ManagerData managerData = getApp().getSettingsDataStore().getManagerData(getAuthToken());

                if (managerData != null && managerData.venues != null && managerData.venues.size() > 1) {
                    showManagerVenues(managerData.venues);
                    return;
                } else if (managerData != null) {
                    venueId = managerData.venues != null && !managerData.venues.isEmpty() ? managerData.venues.get(0).id : null;
                    venueName = managerData.venues != null && !managerData.venues.isEmpty() ? managerData.venues.get(0).name : null;
                }
            } else {
                venueId = venue.id;
                venueName = venue.name;
            }

            // The third argument is true only when the venue was handed in, as it is from the
            // venue list.
            ManagerShiftFragment managerFragment = ManagerShiftFragment.newInstance(venueId, venueName, venue != null);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container,
                            managerFragment,
                            ManagerShiftFragment.TAG)
                    .commitAllowingStateLoss();
            mIsFirstTime = false;
        } else {
            // The current flag is read before the line below clears it, so only the first
            // volunteer shift screen in this activity is created with true.
            ShiftFragment volunteerFragment = ShiftFragment.newInstance(mIsFirstTime);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container,
                            volunteerFragment,
                            ShiftFragment.TAG)
                    .commitAllowingStateLoss();
            mIsFirstTime = false;
        }
    }

    /**
     * Unlike the other tab methods, this one has no visibility check and always replaces the
     * container, which onBackPressed relies on to rebuild the venue list.
     */
    private void showManagerVenues(List<ManagerData.Venue> venues) {
        mShiftIcon.setImageResource(R.drawable.vector_nav_calendar);
        mNotificationIcon.setImageResource(R.drawable.vector_nav_notification_gray);
        mMapIcon.setImageResource(R.drawable.vector_nav_map_gray);
        mTranslatorIcon.setImageResource(R.drawable.vector_nav_translator_gray);
        mInfoIcon.setImageResource(R.drawable.vector_nav_info_gray);

        ManagerVenueFragment venueFragment = ManagerVenueFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, venueFragment, ManagerVenueFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showNotificationFragment() {
        // Tapping the active tab again does nothing, because the fragment with this tag is still
        // in the container.
        if (isNotificationViewVisible()) return;
        mShiftIcon.setImageResource(R.drawable.vector_nav_calendar_gray);
        mNotificationIcon.setImageResource(R.drawable.vector_nav_notification);
        mMapIcon.setImageResource(R.drawable.vector_nav_map_gray);
        mTranslatorIcon.setImageResource(R.drawable.vector_nav_translator_gray);
        mInfoIcon.setImageResource(R.drawable.vector_nav_info_gray);

        // The manager flag is passed on so the list can tell which kind of user it serves.
        NotificationFragment notificationFragment = NotificationFragment.newInstance(mIsManager);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, notificationFragment, NotificationFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    private void showMapFragment() {
        // Only the MapListFragment tag is checked, so while a volunteer's single-venue MapFragment
        // is shown, tapping the map tab builds it again.
        if (isMapViewVisible()) return;
        mShiftIcon.setImageResource(R.drawable.vector_nav_calendar_gray);
        mNotificationIcon.setImageResource(R.drawable.vector_nav_notification_gray);
        mMapIcon.setImageResource(R.drawable.vector_nav_map);
        mTranslatorIcon.setImageResource(R.drawable.vector_nav_translator_gray);
        mInfoIcon.setImageResource(R.drawable.vector_nav_info_gray);

        if (mIsManager) {
            // Managers always get the plain list, whatever venues they have.
            MapListFragment fragment = MapListFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, MapListFragment.TAG)
                    .commitAllowingStateLoss();
        } else {
            VolunteerProfile volunteerProfile = getApp().getSettingsDataStore().getVolunteerProfile();

            // A volunteer with exactly one venue outside "Moscow" goes straight to that venue's
            // map. If no stored location exists for it, the map list is shown instead.
            if (volunteerProfile != null && volunteerProfile.venue != null && volunteerProfile.venue.size() == 1
                    && !volunteerProfile.venue.get(0).locationName.equals("Moscow")) {
                // The stored location is looked up by the auth token and the id of the venue.
                Location location = getApp().getDbDataSource().getUserLocation(getAuthToken(),
                        volunteerProfile.venue.get(0).id);

                if (location != null) {
                    MapFragment mapFragment = MapFragment.newInstance(location, 0.0, 0.0, null, false);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container, mapFragment, MapFragment.TAG)
                            .commitAllowingStateLoss();
                } else {
                    MapListFragment fragment = MapListFragment.newInstance(false);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, MapListFragment.TAG)
                            .commitAllowingStateLoss();
                }
            } else {
                // The flag is true only for a volunteer with exactly one venue whose locationName
                // is "Moscow". A volunteer with two venues, or with no profile, gets false.
                MapListFragment fragment = MapListFragment.newInstance(volunteerProfile != null
                        && volunteerProfile.venue != null && volunteerProfile.venue.size() == 1
                        && volunteerProfile.venue.get(0).locationName.equals("Moscow"));
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, MapListFragment.TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    private void showTranslatorFragment() {
        if (isPhrasebookVisible()) return;
        mShiftIcon.setImageResource(R.drawable.vector_nav_calendar_gray);
        mNotificationIcon.setImageResource(R.drawable.vector_nav_notification_gray);
        mMapIcon.setImageResource(R.drawable.vector_nav_map_gray);
        mTranslatorIcon.setImageResource(R.drawable.vector_nav_translator);
        mInfoIcon.setImageResource(R.drawable.vector_nav_info_gray);

        PhraseBookFragment phraseBookFragment = PhraseBookFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, phraseBookFragment, PhraseBookFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showInfoFragment() {
        if (isProfileViewVisible()) return;
        mShiftIcon.setImageResource(R.drawable.vector_nav_calendar_gray);
        mNotificationIcon.setImageResource(R.drawable.vector_nav_notification_gray);
        mMapIcon.setImageResource(R.drawable.vector_nav_map_gray);
        mTranslatorIcon.setImageResource(R.drawable.vector_nav_translator_gray);
        mInfoIcon.setImageResource(R.drawable.vector_nav_info);

        InfoFragment infoFragment = InfoFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, infoFragment, InfoFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * "Visible" here means a fragment with that tag is attached. Because every screen replaces the
     * container, a drill-down screen such as ShiftFunctionsFragment makes this false even though
     * the user is still in the shift tab.
     */
    private boolean isMainViewVisible() {
        if (mIsManager) {
            BaseFragment managerFragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(ManagerShiftFragment.TAG);
            return managerFragment != null;
        } else {
            BaseFragment volunteerFragment = (BaseFragment) getSupportFragmentManager()
                    .findFragmentByTag(ShiftFragment.TAG);
            return volunteerFragment != null;
        }
    }

    private boolean isVenueViewVisible() {
        BaseFragment venueFragment = (BaseFragment) getSupportFragmentManager()
                .findFragmentByTag(ManagerVenueFragment.TAG);

        return venueFragment != null;
    }

    /**
     * Applies the same rule as showShiftFragment, more than one stored venue, re-reading the
     * manager data on every call, so both agree on which path Back takes.
     */
    private boolean isManyVenues() {
        ManagerData managerData = getApp().getSettingsDataStore().getManagerData(getAuthToken());

        return managerData != null && managerData.venues != null && managerData.venues.size() > 1;
    }

    private boolean isNotificationViewVisible() {
        return getSupportFragmentManager().findFragmentByTag(NotificationFragment.TAG) != null;
    }

    private boolean isMapViewVisible() {
        return getSupportFragmentManager().findFragmentByTag(MapListFragment.TAG) != null;
    }

    private boolean isProfileViewVisible() {
        BaseFragment infoFragment = (BaseFragment) getSupportFragmentManager()
                .findFragmentByTag(InfoFragment.TAG);
        return infoFragment != null;
    }

    private boolean isPhrasebookVisible() {
        BaseFragment phraseBookFragment = (BaseFragment) getSupportFragmentManager()
                .findFragmentByTag(PhraseBookFragment.TAG);
        return phraseBookFragment != null;
    }

    private void handleIntent(Intent intent) {
        LogManager.printLog(TAG, "handleIntent", true);

        // A null intent behaves like a plain launch.
        if (intent == null) {
            showShiftFragment(false, null);
        } else {
            // The log-out flag takes precedence over any type and replaces this activity with
            // RegisterActivity. finish() keeps Back from returning to the tabs.
            if (intent.getBooleanExtra("is_log_out", false)) {
                Intent i = new Intent(this, RegisterActivity.class);
                startActivity(i);
                finish();
            } else {
                // Each listed type passes the activity and intent to a PushNavigator method. Any
                // other value, including the -1 default, falls back to the shift screen.
                int type = intent.getIntExtra("type", -1);
                if (type == 3) {
                    LogManager.printLog(TAG, "manager push detail", true);
                    PushNavigator.handleManagerPush(this, intent);
                } else if (type == 7) {
                    LogManager.printLog(TAG, "news detail", true);
                    PushNavigator.handleNews(this, intent);
                } else if (type == 8) {
                    LogManager.printLog(TAG, "useful materials", true);
                    PushNavigator.handleMaterials(this, intent);
                } else if (type == 9) {
                    LogManager.printLog(TAG, "survey detail", true);
                    PushNavigator.handleSurvey(this, intent);
                } else if (type == 10) {
                    LogManager.printLog(TAG, "event detail", true);
                    PushNavigator.handleEvent(this, intent);
                } else if (type == 2) {
                    LogManager.printLog(TAG, "shift detail", true);
                    PushNavigator.handleShift(this, intent);
                } else {
                    showShiftFragment(false, null);
                }
            }
        }
    }

    private void updateNotificationBadge() {
        // Without an auth token the badge is left as it is and no database query is made.
        if (getAuthToken() == null) return;
        setNotificationBadge(getApp().getDbDataSource().getUnreadNotificationCount(getAuthToken()));
    }

    /**
     * 0 hides the badge with INVISIBLE, which keeps its layout space. The text is set either way:
     * 42 shows "42" and 150 shows "+99".
     */
    public void setNotificationBadge(int count) {
        if (count == 0) {
            mPushCountView.setVisibility(View.INVISIBLE);
        } else {
            mPushCountView.setVisibility(View.VISIBLE);
        }

        if (count > 99) {
            mPushCountView.setText("+99");
        } else {
            mPushCountView.setText(String.valueOf(count));
        }
    }

    /**
     * Being sticky, this also receives a count posted before registration, on the next resume.
     * Priority 1 runs it ahead of default-priority subscribers. The event's contents are never
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(NotificationCountEvent event) {
        if (event == null) return;

        // Removing the sticky copy stops it from being delivered again on the next onResume
        // registration.
        EventBus.getDefault().removeStickyEvent(NotificationCountEvent.class);
        LogManager.printLog(TAG, "Service push received", false);

        // The count is recomputed from the database rather than taken from the event, so repeated
        // events all give the same badge.
        updateNotificationBadge();

        if (getSupportFragmentManager() != null) {
            NotificationFragment pushFragment = (NotificationFragment) getSupportFragmentManager()
                    .findFragmentByTag(NotificationFragment.TAG);
            // Only a list the user can currently see is refreshed; an attached but hidden fragment
            // is skipped.
            if (pushFragment != null && pushFragment.isVisible()) {
                pushFragment.updateContent();
            }
        }
    }

    /**
     * A token refreshed during a session reaches the server as at start (update_push_token). The
     * sent flag stays false on a failure, so the next start sends it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FcmTokenRefreshEvent event) {
        // The request combines the stored FCM token with the current auth token and locale.
        UpdateToken updateToken = new UpdateToken();
        updateToken.fcm = getApp().getSettingsDataStore().getFcmToken();
        updateToken.token = getAuthToken();
        updateToken.locale = getLocale();

        // The network call runs on the io scheduler and the result is observed on the main thread,
        // where the settings flag is written. A failure only logs.
        getApp().getApiDataSource().getApi().updateToken(updateToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null && result.isSuccess()) {
                        getApp().getSettingsDataStore().setFcmTokenSend(true);
                    }
                }, e -> LogManager.printLog(TAG, "update token failed", true));
    }
}
