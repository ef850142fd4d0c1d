/*
 * Screen listing the functional areas of one venue on one date, with a combined
 * attended-out-of-total count. Venue id, venue name and date arrive as fragment arguments.
 * onCreate wires a repository and presenter, onViewCreated sets the title and starts the first
 * load, and the lifecycle callbacks forward resume, pause and destroy to the presenter. The
 * presenter calls back through ViewContract to show loading, errors and results. A row tap goes
 * through the presenter and ends at the host activity's OnFragmentInteractionListener.
 */
package com.mivania.fifa.presentation.shifts.manager.functions;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftFunctionalAreas;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;

public class ShiftFunctionsFragment extends BaseFragment
        implements ShiftFunctionalAreaPresenter.ViewContract, RecyclerViewListener {
    /**
     * Argument keys for venue id, venue name and date, in that order. newInstance and onCreate
     * must use the same keys.
     */
    private static final String ARG_PARAM1 = "param1";

    private static final String ARG_PARAM2 = "param2";

    private static final String ARG_PARAM3 = "param3";

    public static final String TAG = ShiftFunctionsFragment.class.getSimpleName();

    private String mVenueId;

    private String mVenueName;

    private String mDate;

    private OnFragmentInteractionListener mListener;

    private ShiftFunctionalAreaPresenter mPresenter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView mAttendedCount;

    private TextView mTotalCount;

    private RecyclerView mRecyclerView;

    private ShiftFunctionAdapter mAdapter;

    private TextView mTitleView;

    public ShiftFunctionsFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the three values into arguments rather than fields, so onCreate reads them back even
     * when the fragment is recreated from its arguments.
     */
    public static ShiftFunctionsFragment newInstance(String venueId, String venueName, String date)
    {
        ShiftFunctionsFragment fragment = new ShiftFunctionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, venueId);
        args.putString(ARG_PARAM2, venueName);
        args.putString(ARG_PARAM3, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mVenueId = getArguments().getString(ARG_PARAM1);
            mVenueName = getArguments().getString(ARG_PARAM2);
            mDate = getArguments().getString(ARG_PARAM3);
        }

        // The repository and presenter are built before any view exists. The presenter outlives
        // view recreation within this fragment instance.
        ShiftfunctionalAreaRepoImpl repoImpl = new ShiftfunctionalAreaRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new ShiftFunctionalAreaPresenter(getApp().getRxSchedulers(), repoImpl, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_shift_functions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        mAttendedCount = view.findViewById(R.id.attendedCount);
        mTotalCount = view.findViewById(R.id.totalCount);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mTitleView = view.findViewById(R.id.title);

        // Swipe-to-refresh is disabled, so the layout serves only as a loading indicator driven by
        // showLoading.
        mSwipeRefreshLayout.setEnabled(false);

        view.findViewById(R.id.btn_back).setOnClickListener(view1 -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        // mDate must be non-null and at least 10 characters long, or substring throws. A value
        // shaped yyyy-MM-dd yields "dd.MM" from characters 8–9 and 5–6.
        String dateMonth = mDate.substring(8, 10) + "." + mDate.substring(5, 7);
        // The title string's "@" placeholder takes the venue name and "#" takes the day.month
        // text. The first load is then started with the stored token, date and venue.
        String title = getString(R.string.title_shift_function).replace("@", mVenueName).replace("#", dateMonth);
        mTitleView.setText(title);

        // Load the content
        mPresenter.load(getAuthToken(), mDate, mVenueId);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // The listener is dropped on detach, and openDetail checks for null before using it.
        mListener = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mPresenter != null)
        {
            // Forwarding resume lets the presenter deliver any result that arrived while the
            // fragment was paused.
            mPresenter.resume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mPresenter != null)
        {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mPresenter != null)
        {
            // Destroying the presenter cancels its requests and drops its reference to this
            // fragment.
            mPresenter.destroy();
        }
    }

    @Override
    public void showLoading(boolean isLoading)
    {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        // setRefreshing is posted to the layout's queue rather than called directly, so it takes
        // effect after the view is attached and laid out.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isLoading));
    }

    @Override
    public void showError(ErrorResponse error)
    {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        // Passes a null second argument to the base class's error dialog.
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<ManagerShiftFunctionalAreas.FunctionalArea> items, int attended, int total) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(items, attended, total);
    }

    @Override
    public void openDetail(ManagerShiftFunctionalAreas.FunctionalArea item, String venueId, String venueName, String date) {
        LogManager.printLog(TAG, "openDetail", true);
        if (mListener != null)
        {
            // Forwards the selected area together with the presenter's venue and date, not this
            // fragment's arguments.
            mListener.onFunctionalAreaFragmentInteraction(item, venueId, venueName, date);
        }
    }

    @Override
    public void onItemClick(View view, int id, int position, Bundle extra) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);

        // The id and extra arguments are ignored, and the presenter bounds-checks the position.
        mPresenter.onItemSelect(position);
    }

    private void setAdapter(List<ManagerShiftFunctionalAreas.FunctionalArea> items, int attended, int total)
    {
        mTotalCount.setText("/" + total);
        mAttendedCount.setText(String.valueOf(attended));

        // The adapter and layout manager are created once, on the first result. Later results only
        // replace the adapter's items.
        if (mAdapter == null)
        {
            mAdapter = new ShiftFunctionAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.update(items);
    }

    public void updateContent()
    {
        // Skips the reload when the fragment is detached or onCreate has not run yet.
        if (getActivity() == null || mPresenter == null)
        {
            return;
        }

        // Load the content
        mPresenter.load(getAuthToken(), mDate, mVenueId);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called with the tapped area plus the venue id, venue name and date of the loaded result.
         */
        void onFunctionalAreaFragmentInteraction(ManagerShiftFunctionalAreas.FunctionalArea item, String venueId, String venueName, String date);
    }
}
