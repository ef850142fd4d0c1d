/*
 * Shows one push and, for managers, the volunteers it reached, by wiring a PushDetailPresenter to
 * a RecyclerView. onCreate reads the push id and manager flag from the arguments and builds the
 * presenter over a PushRepoImpl. onViewCreated starts the first load, and the presenter answers
 * through the ViewContract methods below. The adapter is built lazily on the first result, and its
 * scroll listener asks for more pages only in manager mode. Resume, pause and destroy are
 * forwarded so the presenter can hold results while paused and cancel its work on destroy.
 */
package com.mivania.fifa.presentation.notifications.push_detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.PushVolunteerResult;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.PushRepoImpl;
import com.mivania.fifa.utils.EndlessRecyclerOnScrollListener;
import com.mivania.fifa.utils.LogManager;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PushDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PushDetailFragment extends BaseFragment implements
        PushDetailPresenter.ViewContract {

    public static final String TAG = "PushDetailFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mPushId;
    private boolean mIsManager;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private PushDetailVolunteerListAdapter mAdapter;
    private PushDetailPresenter mPresenter;

    private OnFragmentInteractionListener mListener;

    public PushDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the push id and manager flag into the argument bundle so they survive the fragment
     * being recreated; onCreate reads them back under the same keys.
     */
    public static PushDetailFragment newInstance(String pushId, boolean isManager) {
        PushDetailFragment fragment = new PushDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, pushId);
        args.putBoolean(ARG_PARAM2, isManager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPushId = getArguments().getString(ARG_PARAM1);
            mIsManager = getArguments().getBoolean(ARG_PARAM2);
        }
        // Without arguments mPushId stays null and mIsManager false, so the presenter is built in
        // cache-only mode.
        PushRepoImpl repo = new PushRepoImpl(getApp().getApiDataSource(),
                getApp().getDbDataSource());
        mPresenter = new PushDetailPresenter(getApp().getRxSchedulers(), repo, mIsManager, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_push_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Pull-to-refresh is switched off; the layout only serves as the spinner driven by
        // showLoading.
        mSwipeRefreshLayout.setEnabled(false);

        // Runs before any adapter exists; the adapter is created when the first showResult
        // arrives.
        mPresenter.getPushDetail(getAuthToken(), mPushId);

        // Clears the notification identified by the push id's hash code; the check keeps hashCode
        // from being called on a null id.
        if (!TextUtils.isEmpty(mPushId)) {
            removeNotification(mPushId.hashCode());
        }

        view.findViewById(R.id.btn_back).setOnClickListener(clickedView -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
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
            // Resuming lets the presenter deliver any result it stored while the view was paused.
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
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        // Posting defers setRefreshing to the view's message queue instead of calling it straight
        // away.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isLoading));
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showLoadingMore(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        // The adapter is null until the first result arrives, so a load-more signal before then is
        // dropped.
        if (mAdapter != null) {
            mAdapter.setLoading(isLoading);
        }
    }

    @Override
    public void showResult(Push push,
                           List<PushVolunteerResult.Volunteer> volunteers) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(volunteers, push);
    }

    /**
     * The first call creates the adapter, layout manager and scroll listener once; later calls
     * only replace the adapter's content with the presenter's accumulated list.
     */
    private void setAdapter(List<PushVolunteerResult.Volunteer> volunteers, Push push) {
        if (mAdapter == null) {
            mAdapter = new PushDetailVolunteerListAdapter(getContext());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(
                    (LinearLayoutManager) mRecyclerView.getLayoutManager()) {
                @Override
                public void onLoadMore(int currentPage, int totalItemCount) {
                    LogManager.printLog(TAG, "currentPage = " + currentPage, true);
                    // Only managers page through volunteers; cache mode loads once and shows no
                    // volunteers, so there is nothing more to fetch.
                    if (!mIsManager) {
                        return;
                    }
                    // Posting moves the request out of the scroll callback; the presenter itself
                    // ignores the call while a page request is running.
                    mRecyclerView.post(() -> {
                        mPresenter.getPushDetail(getAuthToken(), mPushId);
                    });
                }
            });
        }
        mAdapter.updateContent(volunteers, push);
    }

    public interface OnFragmentInteractionListener {
        void onPushDetailFragmentInteraction();
    }
}
