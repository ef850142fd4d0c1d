/*
 * Runs a three-step drill-down for a manager's shifts inside one container: a list of functional
 * areas comes first, picking an area pushes that area's shift list, and picking a shift pushes its
 * volunteer list. The first screen replaces the container's content. The later screens are added
 * on the back stack, so back presses pop them in reverse order. Venue id, venue name and date come
 * from intent extras and are passed down as fragment arguments. Before each back press, the
 * fragment just below the topmost one is told to reload its content, so it is fresh when it shows
 * again.
 */
package com.mivania.fifa.presentation.shifts.manager.shifts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.ManagerShift;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftFunctionalAreas;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.shifts.manager.functions.ShiftFunctionsFragment;
import com.mivania.fifa.presentation.shifts.manager.shifts.shift_list.ManagerShiftListFragment;
import com.mivania.fifa.presentation.shifts.manager.shifts.volunteer_list.VolunteerListFragment;
import com.mivania.fifa.utils.LogManager;

import java.util.List;

public class ManagerShiftDetailActivity extends BaseActivity implements ManagerShiftListFragment.OnFragmentInteractionListener, ShiftFunctionsFragment.OnFragmentInteractionListener {

    private static final String TAG = ManagerShiftDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_shift_detail);

        // Builds the first screen only on a fresh start; after a restore the fragment manager
        // recreates the existing fragments, and replacing again would discard the restored stack.
        if (savedInstanceState == null) {
            showFunctionList();
        }
    }


    @Override
    public void onBackPressed() {
        // The refresh runs before super.onBackPressed pops the stack, while the fragment being
        // left is still the last entry in the manager's list.
        Fragment fragment = getVisibleFragment();
        handleFragmentStateUpdate(fragment);
        super.onBackPressed();
    }

    private void showFunctionList() {
        // The launching intent must supply the "date", "venue_id" and "venue_name" extras; a
        // missing one reaches the fragment as null.
        String date = getIntent().getStringExtra("date");
        ShiftFunctionsFragment fragment = ShiftFunctionsFragment.newInstance(getIntent().getStringExtra("venue_id"),
                getIntent().getStringExtra("venue_name"), date);
        // This uses replace without addToBackStack, so a back press on this first screen leaves
        // the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, ShiftFunctionsFragment.TAG).commit();
    }

    private void showShiftList(String venueId, String venueName, String date, ManagerShiftFunctionalAreas.FunctionalArea functionalArea) {
        ManagerShiftListFragment fragment = ManagerShiftListFragment.newInstance(venueId, venueName, date, functionalArea.functionalAreaId, functionalArea.functionalAreaName);
        // The new fragment is added rather than replaced, so the functions fragment stays
        // registered under its tag and handleFragmentStateUpdate can still find it and call
        // updateContent.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, ManagerShiftListFragment.TAG).addToBackStack(null).commit();
    }

    private void showVolunteerList(String venueName, String functionName, String date, String shiftId, String location, String startDate, String endDate) {
        VolunteerListFragment fragment = VolunteerListFragment.newInstance(venueName, functionName, date, shiftId, location, startDate, endDate);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, VolunteerListFragment.TAG).addToBackStack(null).commit();
    }

    @Override
    public void onFunctionalAreaFragmentInteraction(ManagerShiftFunctionalAreas.FunctionalArea functionalArea, String venueId, String venueName, String date) {
        LogManager.printLog(TAG, "onFunctionalAreaFragmentInteraction", true);
        showShiftList(venueId, venueName, date, functionalArea);
    }

    @Override
    public void onManagerShiftListFragmentInteraction(String venueName, String functionName, String date, ManagerShift managerShift) {
        LogManager.printLog(TAG, "onManagerShiftListFragmentInteraction", true);
        // Only the shift's id, location and start and end times are passed on; the date is the one
        // the shift list fragment supplies.
        showVolunteerList(venueName, functionName, date, managerShift.shiftId, managerShift.location, managerShift.startDate, managerShift.endDate);
    }

    @Override
    public void returnToCalendar() {
        LogManager.printLog(TAG, "returnToCalendar", true);
        finish();
    }

    /**
     * Returns true whenever a fragment tagged as the shift list is registered, even while the
     * volunteer list covers it.
     */
    private boolean isMainViewVisible() {
        Fragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(ManagerShiftListFragment.TAG);
        return (fragment != null);
    }

    /**
     * Maps the fragment being left to the one below it: volunteer list to shift list, and shift
     * list to functions. Leaving the functions fragment, or any other type, refreshes nothing.
     */
    private void handleFragmentStateUpdate(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        LogManager.printLog(TAG, fragment.getTag(), true);
        if (fragment instanceof VolunteerListFragment) {
            ManagerShiftListFragment f = (ManagerShiftListFragment) getSupportFragmentManager().findFragmentByTag(ManagerShiftListFragment.TAG);
            if (f != null) {
                f.updateContent();
            }
        } else if (fragment instanceof ManagerShiftListFragment) {
            ShiftFunctionsFragment f = (ShiftFunctionsFragment) getSupportFragmentManager().findFragmentByTag(ShiftFunctionsFragment.TAG);
            if (f != null) {
                f.updateContent();
            }
        }
    }

    /**
     * Treats the last entry of getFragments() as the visible one, which holds while screens are
     * only added on top. Returns null when no fragment exists.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int size = 0;
        if (fragmentManager.getFragments() != null) {
            size = fragmentManager.getFragments().size();
        }

        if (size == 0) {
            return null;
        }

        return fragmentManager.getFragments().get(size - 1);
    }
}
