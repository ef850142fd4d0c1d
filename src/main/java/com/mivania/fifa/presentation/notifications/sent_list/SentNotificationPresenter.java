/*
 * Loads the user's sent pushes one page at a time and passes the growing list of active pushes to
 * a ViewContract. loadNotifications picks the next page from how many pushes have arrived so far.
 * It runs the repository call on the IO scheduler and comes back to the main thread. There,
 * handleResult either shows the result or, while the view is paused, keeps it until resume replays
 * it. The fragment must forward resume, pause and destroy so that mIsViewActive and the kept
 * result stay correct.
 */
package com.mivania.fifa.presentation.notifications.sent_list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.PushList;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.IPushRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class SentNotificationPresenter extends BasePresenter {

	private static final String TAG = "SentNotificationPresenter";
	private ViewContract mViewContract;
	private IPushRepo mRepo;
	/**
	 * Set while a page request is running, so a second loadNotifications call returns at once
	 * instead of starting a duplicate request.
	 */
	private boolean mIsRequestRunning;
	/**
	 * Holds a result that arrived while the view was inactive, so resume can deliver it; it is
	 * cleared once shown.
	 */
	private RequestResult<PushList> mResult;

	private int mTotal;
	private List<Push> mItems;
	/**
	 * Counts every push received, active or not, while mItems holds only the active ones; paging
	 * goes by this raw count.
	 */
	private int mLoadedCount;

	public SentNotificationPresenter(RxSchedulers rxSchedulers, IPushRepo repo, ViewContract viewContract) {
		super(rxSchedulers);
		LogManager.printLog(TAG, "new instance", true);
		this.mRepo = repo;
		this.mViewContract = viewContract;
		mTotal = 0;
		mItems = new ArrayList<>();
	}


	@Override
	public void resume() {
		LogManager.printLog(TAG, "resume", true);
		mIsViewActive = true;
		if (mResult != null) {
			handleResult(mResult);
		}
	}


	@Override
	public void pause() {
		LogManager.printLog(TAG, "pause", true);
		mIsViewActive = false;
	}


	@Override
	public void destroy() {
		LogManager.printLog(TAG, "destroy", true);
		mIsViewActive = false;
		cancelTasks();
		mViewContract = null;
	}


	public void loadNotifications(String authToken) {
		if (mIsRequestRunning) {
			return;
		}
		mIsRequestRunning = true;
		// Page 0 means the last response held fewer than 100 pushes, so there is nothing more to
		// fetch.
		final int page = calculatePage();
		if (page == 0) {
			return;
		}
		// The first page shows the full-screen spinner; later pages show the footer row in the
		// list instead.
		if (mItems.isEmpty()) {
			mViewContract.showLoading(true);
		} else {
			mViewContract.showLoadingMore(true);
		}

		// Asks for 100 pushes per page, the same 100 that calculatePage divides by.
		Single<RequestResult<PushList>> single = mRepo
			.getSentPushes(authToken, page, 100, null)
			.subscribeOn(getScheduler().getIOScheduler())
			.observeOn(getScheduler().getMainThreadScheduler());

		DisposableSingleObserver<RequestResult<PushList>> disposable = new DisposableSingleObserver<RequestResult<PushList>>() {

			@Override
			public void onSuccess(RequestResult<PushList> result) {
				LogManager.printLog(TAG, "onSuccess", true);
				handleResult(result);
				mIsRequestRunning = false;
			}


			@Override
			public void onError(Throwable e) {
				LogManager.printLog(TAG, "onError", true);
				// A thrown error becomes a RequestResult that carries only an error code, so it
				// takes the same path through handleResult as a server-side error.
				RequestResult<PushList> result = new RequestResult<>();
				result.error = getCodeFromException(e);
				handleResult(result);
				mIsRequestRunning = false;
				e.printStackTrace();
			}

		};
		addTask(single.subscribeWith(disposable));
	}


	private void handleResult(RequestResult<PushList> result) {

		if (result == null) {

			if (mViewContract != null) {

				if (!mIsViewActive) {
					mViewContract.showLoading(false);
				}

			}

			return;
		}

		// While paused, the result is kept rather than shown, and the loading indicators stay as
		// they are until resume.
		if (!mIsViewActive) {
			this.mResult = result;
		} else {

			if (result.isSuccess()) {
				handleSuccess(result.result);
			} else {

				ErrorResponse error = createErrorFromCode(result.error);
				handleError(error);
			}

			this.mResult = null;
		}

	}


	private void handleError(ErrorResponse error) {
		mViewContract.showLoading(false);
		mViewContract.showLoadingMore(false);
		mViewContract.showError(error);
	}


	private void handleSuccess(final PushList result) {
		// With 100 pushes of which 30 are inactive, mItems grows by 70, but the count still
		// reaches 100, so the next call asks for page 2.
		for (Push push : result.pushes) {
			mLoadedCount++;

			if (push.isActive) {
				mItems.add(push);
			}

		}

		mTotal = result.allCount;

		mViewContract.showLoading(false);
		mViewContract.showLoadingMore(false);
		mViewContract.showResult(mItems);
	}


	public void onItemClick(int position) {
		mViewContract.openPushDetail(mItems.get(position));
	}


	/**
	 * Works out the next page from the count of pushes loaded so far, before filtering: 0 gives 1,
	 * 100 gives 2, 200 gives 3, and 1 to
	 * 99 give 0.
	 */
	private int calculatePage() {
		final int itemsSize = mLoadedCount;

		if (itemsSize != 0 && itemsSize < 100) {
			return 0;
		}

		int page = (itemsSize / 100) + 1;
		// Past the first page, a count that is not a multiple of 100 means a short page came back.
		// For 250 the division gives 3, but 0 is returned.
		if (itemsSize > 100 && itemsSize % 100 != 0) {
			return 0;
		}

		return page;
	}

	/*
	 * VIEW CONTRACT
	 */

	public interface ViewContract {

		void showLoading(boolean isLoading);


		void showLoadingMore(boolean isLoading);


		void showError(ErrorResponse error);


		void showResult(List<Push> list);


		void openPushDetail(Push item);

	}

}
