/*
 * Hosts the contacts pages in one container and switches between them on requests from
 * ContactsFragment. A manager profile opens the hotline page directly as the root page, and
 * everyone else starts on the contacts list. Each sub-page is then added above the list with a
 * back-stack entry, so the back button returns to the list. The root page is placed with replace
 * and no back-stack entry, so back from it leaves the activity.
 */
package com.mivania.fifa.presentation.info.contacts;

import android.os.Bundle;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.info.contacts.check_in_point.CheckInPointFragment;
import com.mivania.fifa.presentation.info.contacts.func_manager.FunctionalManagersFragment;
import com.mivania.fifa.presentation.info.contacts.hotline.HotlineFragment;
import com.mivania.fifa.presentation.info.contacts.urgent_message.UrgentMessageFragment;
import com.mivania.fifa.presentation.info.contacts.volunteer_center.VolunteerCenterFragment;
import com.mivania.fifa.utils.LogManager;

public class ContactsActivity extends BaseActivity
        implements ContactsFragment.OnFragmentInteractionListener {

    private static final String TAG = "ContactsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // On recreation the fragment manager restores the pages itself. Adding the root page again
        // would stack a second copy over the restored ones.
        if (savedInstanceState != null) return;

        // The profile is read only on a fresh creation. A recreated activity keeps whichever root
        // page was restored.
        if (getApp().getSettingsDataStore().getManagerProfile() != null) {
            showHotlineFragment(true);
        } else {
            showContactsFragment();
        }
    }

    private void showContactsFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.container,
                        ContactsFragment.newInstance(),
                        ContactsFragment.TAG
                )
                .commit();
    }

    private void showFuncManagerFragment() {
        // Uses add rather than replace, so the contacts list stays in the container under the new
        // page and reappears when the back stack pops.
        getSupportFragmentManager()
                .beginTransaction()
                .add(
                        R.id.container,
                        FunctionalManagersFragment.newInstance(),
                        FunctionalManagersFragment.TAG
                )
                .addToBackStack(null)
                .commit();
    }

    private void showVolunteerCenterFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(
                        R.id.container,
                        VolunteerCenterFragment.newInstance(),
                        VolunteerCenterFragment.TAG
                )
                .addToBackStack(null)
                .commit();
    }

    private void showCheckInPointFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(
                        R.id.container,
                        CheckInPointFragment.newInstance(),
                        CheckInPointFragment.TAG
                )
                .addToBackStack(null)
                .commit();
    }

    /**
     * The flag picks between root placement (true, used for managers at start) and a stacked page
     * (false, used when the contacts list asks for it).
     */
    private void showHotlineFragment(boolean clearBackStack) {
        if (clearBackStack) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.container,
                            HotlineFragment.newInstance(),
                            HotlineFragment.TAG
                    )
                    .commit();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(
                            R.id.container,
                            HotlineFragment.newInstance(),
                            HotlineFragment.TAG
                    )
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void showUrgentMessageFragment() {
        // Like the other sub-pages, the urgent message page needs its back-stack entry for back to
        // return to the list.
        getSupportFragmentManager()
                .beginTransaction()
                .add(
                        R.id.container,
                        UrgentMessageFragment.newInstance(),
                        UrgentMessageFragment.TAG
                )
                .addToBackStack(null)
                .commit();
    }

    /**
     * Each listener callback logs, then opens its page stacked above the list, never as root.
     */
    @Override
    public void onOpenHotlineFragmentInteraction() {
        LogManager.printLog(TAG, "onOpenHotlineFragmentInteraction", true);
        showHotlineFragment(false);
    }

    @Override
    public void onOpenCheckInFragmentInteraction() {
        LogManager.printLog(TAG, "onOpenCheckInFragmentInteraction", true);
        showCheckInPointFragment();
    }

    @Override
    public void onOpenVolunteerCenterFragmentInteraction() {
        LogManager.printLog(TAG, "onOpenVolunteerCenterFragmentInteraction", true);
        showVolunteerCenterFragment();
    }

    @Override
    public void onOpenFunctionalManagerFragmentInteraction() {
        LogManager.printLog(TAG, "onOpenFunctionalManagerFragmentInteraction", true);
        showFuncManagerFragment();
    }

    @Override
    public void onOpenUrgentMessageFragmentInteraction() {
        LogManager.printLog(TAG, "onOpenUrgentMessageFragmentInteraction", true);
        showUrgentMessageFragment();
    }
}
