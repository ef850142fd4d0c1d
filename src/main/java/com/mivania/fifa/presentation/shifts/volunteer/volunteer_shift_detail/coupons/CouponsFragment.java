/*
 * Shows a volunteer's coupon code for one shift. Once the view is built it asks the presenter for
 * the shift's check-in. When that arrives, showCheckInDetail fills the date strip and the SPS
 * entry and requests coupons, and showCouponSuccess then reveals the code, the coupon count and
 * the volunteer's name and id. The fragment's resume, pause and destroy are passed on to the
 * presenter. A coupon push for a cached shift is written into the cache and forwarded to the host
 * activity, which must implement OnFragmentInteractionListener.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.coupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.response_entity.CheckInResult;
import com.mivania.fifa.data.api.response_entity.CouponInfo;
import com.mivania.fifa.data.api.response_entity.CouponResult;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.device.fcm.model.CouponPushEvent;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.HorizontalCalendarAdapter;
import com.mivania.fifa.presentation.sps_card.SpsActivity;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.List;

public class CouponsFragment extends BaseFragment implements CouponPresenter.ViewContract {
    public static final String TAG = "CouponsFragment";
    /**
     * Argument keys: param1 carries the date used for the calendar strip and for the listener
     * callback, param2 carries the shiftId, and param3 carries a parcelable CouponInfo.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private HorizontalCalendarAdapter mCalendarAdapter;
    private RecyclerView mCalendarView;
    private OnFragmentInteractionListener mListener;

    private CouponPresenter mPresenter;

    private String mDate;
    private String mShiftId;
    private String[] mMonths;
    private TextView mCodeView;
    private TextView mCouponsCountView;
    private TextView mCodeLabelView;
    private View mIbeaconHintView;
    private ImageView mBgView;
    private TextView mNameView;
    private TextView mPersonalIdView;
    private View mCodeContainerView;
    private View mSpsContainer;
    private View mProgressbar;
    private View mErrorView;
    private View mMainView;

    public static CouponsFragment newInstance(String param1, String param2, CouponInfo couponInfo) {
        CouponsFragment fragment = new CouponsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putParcelable(ARG_PARAM3, couponInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDate = getArguments().getString(ARG_PARAM1);
            mShiftId = getArguments().getString(ARG_PARAM2);
            mCouponInfo = getArguments().getParcelable(ARG_PARAM3);
        }

        // The repository and presenter are built here, once per fragment instance, so they exist
        // before onViewCreated starts the check-in load; this fragment is the presenter's view.
        mMonths = getResources().getStringArray(R.array.month);
        RxSchedulers rxSchedulers = getApp().getRxSchedulers();
        DbDataSource dbDataSource = getApp().getDbDataSource();
        ApiDataSource apiDataSource = getApp().getApiDataSource();
        ICouponRepo repo = new CouponRepoImpl(apiDataSource, dbDataSource);
        mPresenter = new CouponPresenter(rxSchedulers, repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_coupons, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The calendar button closes the whole hosting activity rather than moving within it.
        view.findViewById(R.id.calendarBtn)
                .setOnClickListener(v -> getActivity().finish());
        initViews(view);
        // Starts the chain of check-in load, then showCheckInDetail, then the coupon request.
        // initViews must run first because those callbacks use the bound views.
        String accessToken = getApp().getSettingsDataStore().getAuthToken();
        mPresenter.loadCheckInDetail(accessToken, mShiftId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails at attach time with a
        // RuntimeException.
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

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void showCouponLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showCouponLoading -> " + isLoading, true);
        showBeaconHintView(false);
        if (isLoading) {
            mMainView.setVisibility(View.VISIBLE);
            mProgressbar.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.INVISIBLE);
        } else {
            mProgressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCouponError(ErrorResponse error) {
        LogManager.printLog(TAG, "showCouponError -> " + error.code, true);
        // What happens after the dialog depends on the error. A network error reveals the status
        // panel with its retry button; any other error leaves the screen through onBackPressed, if
        // the activity is still there.
        showErrorDialog(error, (dialog, which) -> {
            LogManager.printLog(TAG, "onErrorResult -> " + error.code, true);
            if (error.isNetworkError()) {
                mErrorView.setVisibility(View.VISIBLE);
            } else if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void showCouponSuccess(CouponResult coupon) {
        LogManager.printLog(TAG, "showCouponSuccess -> " + coupon.couponsCount, true);
        mErrorView.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        showBeaconHintView(false);

        showUserCodeView(coupon);
    }

    @Override
    public void showCheckInResultLoading(boolean isLoading) {
        // A check-in that is loading or failed is only logged; the screen stays as it is.
        LogManager.printLog(TAG, "showCheckInResultLoading -> " + isLoading, true);
    }

    @Override
    public void showCheckInResultError(ErrorResponse error) {
        LogManager.printLog(TAG, "showCheckInResultError -> " + error.code, true);
    }

    @Override
    public void showCheckInDetail(CheckInResult result) {
        // Reached only after the presenter has stored the check-in, which makes it the safe point
        // to request coupons.
        LogManager.printLog(TAG, "showCheckInDetail -> " + result.couponsCount, true);
        setStartPage(result);
    }

    /**
     * Handles a coupon push by padding the date, finding the shift in the cache by shiftId,
     * storing the local coupon time and caching the list again with an empty sync time. For
     * example, a 16-character date-time without seconds becomes 19 characters once ":00" is added.
     * A push for a shift that is not cached is ignored, and the listener is not called.
     */
    public void onGetServicePush(CouponPushEvent event) {
        LogManager.printLog(TAG, "onServicePush", true);

        // pad a date without seconds to the full date-time length
        if(event.date.length() < 19){
            event.date = event.date + ":00";
        }

        Shift shift = null;

        List<Shift> shifts = getApp().getDbDataSource().getShifts(getAuthToken());

        for (Shift item : shifts) {
            if (item.shiftId.equals(event.shiftId)) {
                shift = item;
                break;
            }
        }

        if (shift != null) {
            shift.couponDateTime = DateUtils.convertToLocalDateTime(event.date);
            getApp().getDbDataSource().cacheShifts(getAuthToken(), shifts, "");
            if (mListener != null) {
                // The host receives the updated cached shift along with this fragment's date
                // argument.
                mListener.onCouponFragmentInteraction(shift, mDate);
            }
        }
    }

    private void initViews(View rootView) {
        mCalendarView = rootView.findViewById(R.id.calendar);
        mCodeView = rootView.findViewById(R.id.code);
        mCouponsCountView = rootView.findViewById(R.id.couponCount);
        mCodeLabelView = rootView.findViewById(R.id.codeLabel);
        mNameView = rootView.findViewById(R.id.name);
        mPersonalIdView = rootView.findViewById(R.id.personalId);
        mIbeaconHintView = rootView.findViewById(R.id.ibeaconHintView);
        mBgView = rootView.findViewById(R.id.logo);
        mCodeContainerView = rootView.findViewById(R.id.codeContainer);
        mSpsContainer = rootView.findViewById(R.id.spsContainer);
        // The SPS entry opens the SPS card for this shift; initStaticViews decides whether it is
        // visible.
        mSpsContainer.setOnClickListener(v -> {
            openSpsCard();
        });
        // An empty listener makes the hint view clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        mIbeaconHintView.setOnClickListener(v -> {
        });
        mProgressbar = rootView.findViewById(R.id.progressBar);
        mErrorView = rootView.findViewById(R.id.statusContainer);
        mMainView = rootView.findViewById(R.id.mainContent);
        // Retry repeats only the coupon request, which the presenter ignores while one is already
        // running.
        rootView.findViewById(R.id.retryBtn).setOnClickListener(v -> {
            mPresenter.getCoupon(getAuthToken());
        });

        // The animated background is loaded into the logo view as a GIF through Glide;
        // showUserCodeView makes that view visible.
        Glide.with(this)
                .load(R.drawable.gif)
                .asGif()
                .into(mBgView);
    }

    private void showBeaconHintView(boolean isVisible) {
        mIbeaconHintView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reveals the code block and fills it. The name and id are set only when a stored volunteer
     * profile exists. The "@" in each string resource is replaced by a value; for example, a
     * couponsCount of 3 puts "3" into the hint label.
     */
    private void showUserCodeView(CouponResult result) {
        mCodeContainerView.setVisibility(View.VISIBLE);
        mNameView.setVisibility(View.VISIBLE);
        mCodeLabelView.setVisibility(View.VISIBLE);
        mPersonalIdView.setVisibility(View.VISIBLE);
        mBgView.setVisibility(View.VISIBLE);

        VolunteerProfile profile = getApp().getSettingsDataStore().getVolunteerProfile();
        if (profile != null) {
            String idText = getString(R.string.id_placeholder).replace("@", profile.id);
            mNameView.setText(profile.name);
            mPersonalIdView.setText(idText);
        }

        String codeLabel = getString(R.string.title_coupon_hint)
                .replace("@", String.valueOf(result.couponsCount));

        mCodeView.setText(result.takeCouponCode);
        mCouponsCountView.setText(String.valueOf(result.couponsCount));
        mCodeLabelView.setText(codeLabel);
    }

    private void setStartPage(CheckInResult result) {
        initStaticViews(result);
        mPresenter.getCoupon(getAuthToken());
    }

    /**
     * Calendar taps are only logged. The dates come synchronously from the presenter, start at
     * mDate and are at most five long.
     */
    private void initStaticViews(CheckInResult result) {
        mCalendarAdapter = new HorizontalCalendarAdapter(getContext(),
                (view, position, shiftId, shift) -> {
                    LogManager.printLog(TAG, "onItemClick -> " + shiftId, true);
                });

        mCalendarView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCalendarView.setAdapter(mCalendarAdapter);

        mCalendarAdapter.updateContent(mPresenter.getShiftDates(getAuthToken(), mDate), mDate, false);
        if(result.isSps()){
            mSpsContainer.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE, so the SPS slot keeps its space in the layout in both
            // cases.
            mSpsContainer.setVisibility(View.INVISIBLE);

        }
    }

    private void openSpsCard(){
        Intent intent = new Intent(getActivity(), SpsActivity.class);
        // The shift is passed to the SPS activity under the extra key "shiftId".
        intent.putExtra("shiftId", mShiftId);
        startActivity(intent);
    }

    /**
     * Implemented by the host activity; it receives the cached shift updated by a coupon push
     * together with the fragment's date argument.
     */
    public interface OnFragmentInteractionListener {
        void onCouponFragmentInteraction(Shift localShiftId, String shiftStartTime);
    }

    private CouponInfo mCouponInfo;
}
