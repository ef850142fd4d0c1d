/*
 * Shows the user's notification list and routes taps to detail screens, with the loading, paging
 * and read-state logic left to NotificationPresenter. onCreate reads the manager flag from the
 * arguments and builds the presenter with this fragment as its view, and onViewCreated finds the
 * views and asks for the first load. The presenter then calls back into showLoading,
 * showLoadingMore, showResult, showError and the open* methods; the first showResult creates the
 * adapter and the endless-scroll listener, which asks the presenter for more as the list scrolls.
 * Navigation to push lists and push details goes through the host activity, which onAttach
 * requires to implement OnFragmentInteractionListener.
 */
package com.mivania.fifa.presentation.notifications.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippet;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.data.db.ServiceNotification;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.notifications.PushRepoImpl;
import com.mivania.fifa.presentation.notifications.list.model.NotificationItem;
import com.mivania.fifa.presentation.survey.SurveyActivity;
import com.mivania.fifa.presentation.survey.SurveyRepoImpl;
import com.mivania.fifa.utils.EndlessRecyclerOnScrollListener;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.PushEventUtils;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.List;

/**
 * Use the {@link NotificationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NotificationFragment extends BaseFragment implements NotificationPresenter.ViewContract,
        RecyclerViewListener {

    /**
     * Argument key for the manager flag written by newInstance and read in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    public static final String TAG = "NotificationFragment";


    private View mSentContainer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mNewBtn;

    private NotificationAdapter mAdapter;

    /**
     * Stays false when the fragment is created without arguments.
     */
    private boolean mIsManager;

    private OnFragmentInteractionListener mListener;
    private NotificationPresenter mPresenter;

    public NotificationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param isManager whether the user is a manager.
     * @return A new instance of fragment NotificationFragment.
     */
    public static NotificationFragment newInstance(boolean isManager) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isManager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsManager = getArguments().getBoolean(ARG_PARAM1);
        }

        // Both repositories share the app's API and database sources; the presenter receives them
        // together with this fragment as its view and the manager flag.
        RxSchedulers rxSchedulers = getApp().getRxSchedulers();
        ApiDataSource apiDataSource = getApp().getApiDataSource();
        DbDataSource dbDataSource = getApp().getDbDataSource();
        PushRepoImpl pushRepo = new PushRepoImpl(apiDataSource, dbDataSource);
        SurveyRepoImpl surveyRepo = new SurveyRepoImpl(apiDataSource, dbDataSource);

        mPresenter = new NotificationPresenter(rxSchedulers, pushRepo, surveyRepo, this, mIsManager);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mNewBtn = view.findViewById(R.id.createBtn);
        mSentContainer = view.findViewById(R.id.sentContainer);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        // The pull gesture is disabled, so the spinner only appears when the presenter calls
        // showLoading.
        mSwipeRefreshLayout.setEnabled(false);

        // Non-managers lose the sent-list entry entirely, while the create button turns INVISIBLE
        // and keeps its space in the layout.
        if (!mIsManager) {
            mSentContainer.setVisibility(View.GONE);
            mNewBtn.setVisibility(View.INVISIBLE);
        }

        mSentContainer.setOnClickListener((v) -> mPresenter.openSentPushList());
        mNewBtn.setOnClickListener((v) -> mPresenter.createNewPush());

        // First load, with the same arguments later used for paging in setAdapter.
        mPresenter.loadNotifications(getAuthToken(), false);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface makes attaching fail immediately with a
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
        // Cleared so the private open* helpers skip navigation while detached.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to the presenter when one exists.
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
    public void showLoading(boolean showLoading) {
        LogManager.printLog(TAG, "showLoading -> " + showLoading, true);
        // Posting queues setRefreshing on the layout's message queue instead of calling it
        // directly.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(showLoading));
    }

    @Override
    public void showLoadingMore(boolean showLoadingMore) {
        LogManager.printLog(TAG, "showLoadingMore -> " + showLoadingMore, true);
        // Before the first showResult there is no adapter, so such calls are dropped.
        if (mAdapter != null) {
            mAdapter.showLoadingMore(showLoadingMore);
        }
    }

    @Override
    public void showError(ErrorResponse err) {
        LogManager.printLog(TAG, "showError -> " + err.code, true);
        showErrorDialog(err, null);
    }

    @Override
    public void showResult(List<NotificationItem> items) {
        LogManager.printLog(TAG, "showResult", true);
        // The presenter's count is read after the list is bound and pushed to the badge only when
        // the host is MainActivity.
        setAdapter(items);

        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                int count = mPresenter.getCount();
                ((MainActivity) getActivity()).setNotificationBadge(count);
            }
        }
    }

    @Override
    public void onItemClick(View v, int type, int position, Bundle bundle) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // The row type and bundle are ignored; the presenter resolves the item from its position
        // alone and picks the matching open* callback.
        mPresenter.onItemClick(position, getAuthToken());

        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                // The badge is read after the presenter has handled the tap.
                int count = mPresenter.getCount();
                ((MainActivity) getActivity()).setNotificationBadge(count);
            }
        }
    }

    @Override
    public void openDetails(Push push) {
        LogManager.printLog(TAG, "openDetails", true);
        openPushDetail(push);
    }

    @Override
    public void openSentList() {
        LogManager.printLog(TAG, "openSentList", true);
        openSentPushesList();
    }

    @Override
    public void openPushCreatePage() {
        LogManager.printLog(TAG, "openPushCreatePage", true);
        openNewPushList();
    }

    @Override
    public void openSurveyDetails(SurveySnippet item) {
        LogManager.printLog(TAG, "openSurveyDetails", true);

        // The survey screen receives only the survey id, under the "id" extra.
        Intent i = new Intent(getActivity(), SurveyActivity.class);
        i.putExtra("id", item.id);
        startActivity(i);
    }

    @Override
    public void openAlert(ServiceNotification item) {
        LogManager.printLog(TAG, "openSurveyDetails", true);
        // PushEventUtils chooses the destination from the alert.
        PushEventUtils.navigateTo(this, item);
    }

    /**
     * Public refresh hook; each guard returns quietly when the fragment is detached, its views are
     * not yet created, the presenter or app is missing, or there is no auth token.
     */
    public void updateContent() {
        if (getActivity() == null) {
            // Fragment not added to the activity yet
            return;
        }

        if (mRecyclerView == null) {
            return;
        }

        if (mPresenter == null) {
            return;
        }

        if (getApp() == null) {
            // Activity not present
            return;
        }

        if (getAuthToken() == null) {
            // Token not available
            return;
        }

        LogManager.printLog(TAG, "update content", true);

        // Asks the presenter to rebuild the list without the paging path used by
        // loadNotifications.
        mPresenter.updateLocally(getAuthToken());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * sentPushes is true for the sent-push list and false for the create-push page.
         */
        void onNotificationFragmentInteraction(boolean sentPushes);

        void onOpenNotificationFragmentInteraction(Push push);
    }

    private void openNewPushList() {
        if (mListener != null) {
            mListener.onNotificationFragmentInteraction(false);
        }
    }

    private void openSentPushesList() {
        if (mListener != null) {
            mListener.onNotificationFragmentInteraction(true);
        }
    }

    private void openPushDetail(Push push) {
        if (mListener != null) {
            mListener.onOpenNotificationFragmentInteraction(push);
        }
    }

    private void setAdapter(List<NotificationItem> items) {
        // Runs only on the first call, so the layout manager and scroll listener are attached
        // once; it needs mRecyclerView, so onViewCreated must have run.
        if (mAdapter == null) {
            mAdapter = new NotificationAdapter(this);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The cast holds because the line above installed a LinearLayoutManager.
            mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // The page number is only logged; the presenter tracks paging itself.
                    LogManager.printLog(TAG, "page -> " + page, true);

                    if (getActivity() == null) {
                        // Fragment not added to the activity yet
                        return;
                    }

                    if (getApp() == null) {
                        // Activity not present
                        return;
                    }

                    // Posted so loading starts outside the scroll callback
                    mRecyclerView.post(() -> mPresenter.loadNotifications(getAuthToken(), false));
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        }

        // Every call after the first only replaces the rows of the existing adapter.
        mAdapter.updateContent(items);
    }
}
