/*
 * Shows a user's shifts as a horizontally tabbed pager, with one page per shift, opening on the
 * shift whose id came in the arguments. onViewCreated reads the shifts from the local database and
 * hands them to FragmentAdapter, which builds a ShiftDetailFragment for each page and a day/month
 * tab view for each shift. Swiping is turned off, so only the tabs change the page, and
 * enablePaging toggles a covering view that can take taps. Coupon requests from pages go up
 * through openCouponFragment to the host activity, which must implement
 * OnFragmentInteractionListener.
 */
package com.mivania.fifa.presentation.shifts.volunteer.shift_calendar_horiz;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.CouponInfo;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.ShiftDetailFragment;
import com.mivania.fifa.presentation.ui.CustomViewPager;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class ShiftListFragment extends BaseFragment {

    public static final String TAG = ShiftListFragment.class.getSimpleName();
    /**
     * Argument keys: ARG_PARAM1 holds the date and ARG_PARAM2 the shift id, and onCreate reads
     * both back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mDate;
    private String mShiftId;


    private OnFragmentInteractionListener mListener;
    private TabLayout mTabLayout;
    private View mFakeView;

    public ShiftListFragment() {
    }

    /**
     * The second parameter is stored under ARG_PARAM2 and later compared with each Shift.shiftId
     * to choose the starting page.
     */
    public static ShiftListFragment newInstance(String date, String matchId) {
        ShiftListFragment fragment = new ShiftListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, date);
        args.putString(ARG_PARAM2, matchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDate = getArguments().getString(ARG_PARAM1);
            mShiftId = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        view.findViewById(R.id.calendarBtn).setOnClickListener(v -> getActivity().onBackPressed());
        CustomViewPager viewPager = view.findViewById(R.id.viewPager);
        mTabLayout = view.findViewById(R.id.tabLayout);
        mFakeView = view.findViewById(R.id.fakeView);
        // The listener only logs, but its presence makes the view consume taps, so taps that land
        // on it go no further while it is visible.
        mFakeView.setOnClickListener(
                v -> LogManager.printLog(TAG, "onClick", true));

        // Each tab gets a fifth of the display width, so a 1080 px wide display gives 216 px tabs.
        // The width stays 0 if the activity or window manager is missing, and getTabView then
        // falls back to wrap_content.
        int tabWidth = 0;
        if (getActivity() != null) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                tabWidth = size.x / 5;
            }
        }

        List<Shift> mShifts = getApp().getDbDataSource().getShifts(getAuthToken());

        final FragmentAdapter adapter =
                new FragmentAdapter(getContext(), getChildFragmentManager(), mShifts, tabWidth);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per page from getPageTitle. The loop below replaces
        // each of those tabs with the custom day/month view, so it must run after this call.
        mTabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }

        // Starts on the page whose shiftId equals the argument. If none matches or the argument is
        // null, index stays 0 and the first shift is shown.
        int index = 0;
        for (int i = 0; i < mShifts.size(); i++) {
            if (mShifts.get(i).shiftId.equals(mShiftId)) {
                index = i;
                break;
            }
        }
        // With swiping disabled, pages change only when a tab is selected.
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Shows the covering view when flag is false and hides it when flag is true. It returns early
     * while mTabLayout is still null, before the view exists, and once the fragment is detached
     * from its activity.
     */
    public void enablePaging(boolean flag) {
        LogManager.printLog(TAG, "enablePaging -> " + flag, true);
        if (mTabLayout == null) return;
        if (getActivity() == null) return;
        mFakeView.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Forwards to the host listener, and the call is dropped after onDetach has cleared mListener.
     */
    public void openCouponFragment(String date, String shiftId, CouponInfo couponInfo) {
        LogManager.printLog(TAG, "openCouponFragment -> " + couponInfo.couponCode, true);
        if (mListener != null) {
            mListener.onShiftDetailFragmentInteraction(date, shiftId, couponInfo);
        }
    }

    public interface OnFragmentInteractionListener {

        void onShiftDetailFragmentInteraction(String date, String shiftId, CouponInfo couponInfo);
    }

    /**
     * As a state adapter it may destroy page fragments that are off screen and later rebuild them
     * through getItem from their saved state.
     */
    private static final class FragmentAdapter extends FragmentStatePagerAdapter {

        private FragmentAdapter(Context context, FragmentManager fm, List<Shift> shifts,
                int tabWidth) {
            super(fm);
            // The list is copied, so later changes to the caller's list do not alter the page
            // count.
            mShifts = new ArrayList<>(shifts);
            mWidth = tabWidth;
            mContext = context;
            mMonth = mContext.getResources().getStringArray(R.array.month_short);
        }

        private List<Shift> mShifts;
        private int mWidth;
        private Context mContext;
        private String[] mMonth;

        @Override
        public Fragment getItem(int i) {
            Shift shift = mShifts.get(i);
            String date = DateUtils.extractDate(shift.startDateTime);
            return ShiftDetailFragment.newInstance(date, shift.shiftId);
        }

        @Override
        public int getCount() {
            return mShifts.size();
        }

        @Override
        public String getPageTitle(int position) {
            return DateUtils.extractDate(mShifts.get(position).startDateTime);
        }

        private View getTabView(int position) {
            Shift shift = mShifts.get(position);
            View v = LayoutInflater.from(mContext).inflate(R.layout.row_custom_tab, null);
            TextView dayTxt = v.findViewById(R.id.day);
            TextView monthTxt = v.findViewById(R.id.month);
            String day = String.valueOf(DateUtils.extractDay(shift.startDateTime));
            dayTxt.setText(day);
            // The month array is indexed with the extracted month minus one, so a value of 3 reads
            // element 2.
            monthTxt.setText(mMonth[DateUtils.extractMonth(shift.startDateTime) - 1]);

            if (mWidth == 0) {
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                v.setLayoutParams(new ViewGroup.LayoutParams(mWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return v;
        }
    }
}
