/*
 * Shows the shifts of one functional area at one venue on one date, and hands a tapped shift to
 * the host activity. onCreate reads the five arguments and builds a repository and presenter from
 * the application's data sources. onViewCreated fills the header and asks the presenter to load,
 * and the results come back through the ViewContract methods. A row tap goes from the adapter to
 * the presenter, which calls openVolunteersList, which forwards to the host listener. Presenter
 * resume, pause and destroy follow the fragment lifecycle, so a result that arrives while paused
 * is shown on resume. The host calls updateContent to reload.
 */
package com.mivania.fifa.presentation.shifts.manager.shifts.shift_list;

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
import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.response_entity.ManagerShift;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.manager.calendar.ManagerShiftRepoImpl;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class ManagerShiftListFragment extends BaseFragment implements ManagerShiftListPresenter.ViewContract, RecyclerViewListener {

    /**
     * The activity uses this tag both to add the fragment and to look it up later for a refresh.
     */
    public static final String TAG = ManagerShiftListFragment.class.getSimpleName();

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    /**
     * These fields are filled from the arguments in onCreate and reused for every load and for the
     * header text.
     */
    private String mVenueId;
    private String mVenueName;
    private String mDate;
    private String mFunctionId;
    private String mFunctionName;
    /**
     * Created on the first result by setAdapter and reused for later results.
     */
    private ShiftListAdapter mAdapter;

    private ManagerShiftListPresenter mPresenter;
    /**
     * Set in onAttach and cleared in onDetach. Every use checks for null, because presenter
     * callbacks and clicks can arrive after detach.
     */
    private OnFragmentInteractionListener mListener;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTitleView;
    private TextView mFunctionNameView;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ManagerShiftListFragment() {
    }

    /**
     * The arguments are stored in order as param1 to param5: venue id, venue name, date, function
     * id, function name. Keeping them in the argument bundle lets them survive when the fragment
     * is recreated.
     */
    public static ManagerShiftListFragment newInstance(String venueId, String venueName, String date, String functionId, String functionName) {
        ManagerShiftListFragment fragment = new ManagerShiftListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, venueId);
        args.putString(ARG_PARAM2, venueName);
        args.putString(ARG_PARAM3, date);
        args.putString(ARG_PARAM4, functionId);
        args.putString(ARG_PARAM5, functionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mVenueId = getArguments().getString(ARG_PARAM1);
            mVenueName = getArguments().getString(ARG_PARAM2);
            mDate = getArguments().getString(ARG_PARAM3);
            mFunctionId = getArguments().getString(ARG_PARAM4);
            mFunctionName = getArguments().getString(ARG_PARAM5);
        }

        // The presenter is built once per fragment instance, not once per view, so it outlives
        // view recreation while the fragment sits on the back stack.
        RxSchedulers schedulers = getApp().getRxSchedulers();
        DbDataSource db = getApp().getDbDataSource();
        ApiDataSource api = getApp().getApiDataSource();
        SettingsDataSource settings = getApp().getSettingsDataStore();
        ManagerShiftRepoImpl repo = new ManagerShiftRepoImpl(api, db, settings);
        mPresenter = new ManagerShiftListPresenter(schedulers, repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manager_shift_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        initViews(view);

        // A load starts every time a view is created, including when the view is rebuilt on return
        // from the back stack.
        String token = getApp().getSettingsDataStore().getAuthToken();
        mPresenter.loadShifts(token, mVenueId, mDate, mFunctionId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails at once with a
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
        // The presenter's resume replays any result it cached while the fragment was paused.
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
        // destroy cancels the pending load and drops the presenter's reference to this view.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }


    /* ------------------------------------------------------------------------------------------
     *
     * RecyclerViewListener methods
     *
     * ------------------------------------------------------------------------------------------
     */
    @Override
    public void onItemClick(View view, int id, int position, Bundle args) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // The position is the one recorded when the row was bound. The presenter ignores positions
        // outside its current list.
        mPresenter.onOpenList(position);
    }


    /* ------------------------------------------------------------------------------------------
     *
     * ViewContract methods
     *
     * ------------------------------------------------------------------------------------------
     */
    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        // The change is posted to the layout's message queue rather than applied directly.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isLoading));
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<ManagerShift> items) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(items);
    }

    @Override
    public void openMap(ManagerShift shift) {
        LogManager.printLog(TAG, "openMap", true);
    }

    @Override
    public void openVolunteersList(ManagerShift shift, String venueId, String venueName, String date, String functionalAreaId, String functionalAreaName) {
        LogManager.printLog(TAG, "openVolunteersList", true);
        if (mListener != null) {
            // The date passed on is this fragment's own argument, not the date reported by the
            // presenter. The venue name and function area name come from the loaded result.
            mListener.onManagerShiftListFragmentInteraction(venueName, functionalAreaName, mDate, shift);
        }
    }



    /* ------------------------------------------------------------------------------------------
     *
     * private methods
     *
     * ------------------------------------------------------------------------------------------
     */
    private void initViews(View view) {
        // The calendar button closes the whole activity through returnToCalendar, skipping the
        // back stack.
        view.findViewById(R.id.calendarBtn).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.returnToCalendar();
            }
        });

        //back button
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                // Going through the activity's onBackPressed makes the screen below refresh before
                // this one is popped.
                getActivity().onBackPressed();
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The pull gesture is disabled, so the layout serves only as a loading spinner driven by
        // showLoading.
        mSwipeRefreshLayout.setEnabled(false);

        mTitleView = (TextView) view.findViewById(R.id.title);
        mFunctionNameView = (TextView) view.findViewById(R.id.functionName);

        // mDate needs at least ten characters, with the month at index 5-7 and the day at index
        // 8-10. For example, "2018-06-14" gives day "14", month "06" and the label "14.06"; a
        // shorter string throws StringIndexOutOfBoundsException.
        String day = mDate.substring(8, 10);
        String month = mDate.substring(5, 7);
        String formatedDate = day + "." + month;

        // Every "@" in the placeholder becomes the venue name and every "#" becomes the day.month
        // label.
        String title = getString(R.string.title_shift_placeholder).replace("@", mVenueName).replace("#", formatedDate);
        mTitleView.setText(title);
        mFunctionNameView.setText(mFunctionName);
    }

    /**
     * The first call sets up the layout manager and adapter; later calls only swap in the new
     * items.
     */
    private void setAdapter(List<ManagerShift> items) {
        if (mAdapter == null) {
            mAdapter = new ShiftListAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.updateContent(items);
    }

    /**
     * The activity calls this when the volunteer list above is popped. It does nothing once
     * detached. The token comes from the base class's getAuthToken, whereas onViewCreated reads it
     * from the settings store.
     */
    public void updateContent() {
        if (getActivity() != null && mPresenter != null) {
            String authToken = getAuthToken();
            mPresenter.loadShifts(authToken, mVenueId, mDate, mFunctionId);
        }
    }


    /* ------------------------------------------------------------------------------------------
     *
     * OnFragmentInteractionListener
     *
     * ------------------------------------------------------------------------------------------
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called with the shift the user tapped, so the host can open that shift's volunteers.
         */
        void onManagerShiftListFragmentInteraction(String venueName, String functionName, String date, ManagerShift managerShift);
        void returnToCalendar();
    }
}
