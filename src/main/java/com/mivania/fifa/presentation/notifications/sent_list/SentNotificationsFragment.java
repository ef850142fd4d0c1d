/*
 * Android fragment that shows the sent notifications list and serves as the presenter's view. It
 * builds the repository and presenter in onCreate and starts the first load once its views exist.
 * It forwards its resume, pause and destroy callbacks to the presenter. Scrolling near the end
 * asks for the next page, and clicked rows go to the presenter by position. The push the presenter
 * picks goes to the hosting activity through OnFragmentInteractionListener.
 */
package com.mivania.fifa.presentation.notifications.sent_list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.PushRepoImpl;
import com.mivania.fifa.utils.EndlessRecyclerOnScrollListener;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class SentNotificationsFragment extends BaseFragment implements SentNotificationPresenter.ViewContract,
	RecyclerViewListener {

	public static final String TAG = "SentNotificationsFragment";

	private OnFragmentInteractionListener mListener;
	private SentNotificationPresenter mPresenter;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private SentPushListAdapter mAdapter;


	public SentNotificationsFragment() {
	}


	public static SentNotificationsFragment newInstance() {
		return new SentNotificationsFragment();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built in onCreate, so the presenter lasts until onDestroy calls destroy on it.
		PushRepoImpl repo = new PushRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
		mPresenter = new SentNotificationPresenter(getApp().getRxSchedulers(), repo, SentNotificationsFragment.this);

	}


	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sent_notifications, container, false);
	}


	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		mRecyclerView = view.findViewById(R.id.recyclerView);
		mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
		// Swipe gestures are turned off; the layout only draws the loading spinner through
		// showLoading.
		mSwipeRefreshLayout.setEnabled(false);

		// Setting an empty list creates the adapter and scroll listener before the first load, so
		// showLoadingMore and paging have something to act on.
		setAdapter(new ArrayList<>());

		view.findViewById(R.id.btn_back).setOnClickListener(v -> {
			if (getActivity() != null) {
				getActivity().onBackPressed();
			}
		});

		// Loads page 1; later pages are requested by the scroll listener set up in setAdapter.
		mPresenter.loadNotifications(getAuthToken());
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener; any other host fails here, as soon as the
		// fragment is attached.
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
	public void showLoading(boolean isLoading) {
		LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
		// Posted to the view, so the refresh state changes on its UI message queue rather than
		// inside the caller.
		mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isLoading));
	}


	@Override
	public void showLoadingMore(boolean isLoading) {
		LogManager.printLog(TAG, "showLoadingMore -> " + isLoading, true);
		if (mAdapter != null) {
			mAdapter.showLoadingMore(isLoading);
		}
	}


	@Override
	public void showError(ErrorResponse error) {
		LogManager.printLog(TAG, "showError -> " + error.code, true);
		showErrorDialog(error, null);
	}


	@Override
	public void showResult(List<Push> list) {
		LogManager.printLog(TAG, "showResult", true);
		// The presenter passes its whole accumulated list each time, so the adapter content is
		// replaced, not appended to.
		setAdapter(list);
	}


	@Override
	public void openPushDetail(Push item) {
		LogManager.printLog(TAG, "openPushDetail", true);
		if (mListener != null) {
			mListener.onSentNotificationDetailFragmentInteraction(item);
		}
	}


	@Override
	public void onItemClick(View view, int id, int position, Bundle bundle) {
		LogManager.printLog(TAG, "onItemClick -> " + position, true);
		// The adapter position equals the index in the presenter's list, because the adapter holds
		// a copy of that list with the footer only at the end.
		mPresenter.onItemClick(position);
	}


	private void setAdapter(List<Push> list) {
		// The adapter, layout manager and scroll listener are set up only on the first call; later
		// calls only swap the list.
		if (mAdapter == null) {
			mAdapter = new SentPushListAdapter(getContext(), this);

			mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
				@Override
				public void onLoadMore(int page, int totalItemsCount) {
					LogManager.printLog(TAG, "page -> " + page, true);
					// Posted rather than called directly, because loading changes the adapter
					// through showLoadingMore and this runs inside a scroll callback. The
					// presenter drops extra calls while a request runs.
					mRecyclerView.post(() -> mPresenter.loadNotifications(getAuthToken()));
				}
			});

			mRecyclerView.setAdapter(mAdapter);
		}
		mAdapter.updateContent(list);
	}

	/*
	 * INTERFACE TO COMMUNICATE WITH THE ACTIVITY
	 */

	public interface OnFragmentInteractionListener {

		void onSentNotificationDetailFragmentInteraction(Push push);

	}

}
