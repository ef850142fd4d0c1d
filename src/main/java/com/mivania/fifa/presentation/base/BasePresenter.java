/*
 * Base for presenters. It holds the Rx schedulers and a CompositeDisposable that collects
 * subscriptions, plus view-active and request-running flags that start as true and false.
 * Subclasses register work with addTask, or drop it with clearPendingTasks while keeping the
 * container reusable. They end it with cancelTasks, after which addTask does nothing because the
 * container is null. resume, pause and destroy are left to each presenter.
 */
package com.mivania.fifa.presentation.base;

import com.mivania.fifa.utils.ErrorCodes;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public abstract class BasePresenter {

    private RxSchedulers mRxSchedulers;
    private CompositeDisposable mCompositeDisposable;

    protected boolean mIsViewActive;
    protected boolean mIsRequestRunning;

    public BasePresenter(RxSchedulers schedulers) {
        mCompositeDisposable = new CompositeDisposable();
        mRxSchedulers = schedulers;
        mIsViewActive = true;
        mIsRequestRunning = false;
    }

    protected RxSchedulers getScheduler() {
        return mRxSchedulers;
    }

    /**
     * Ignores the throwable and returns a response with code 0, which isNetworkError reports as a
     * network error.
     */
    protected ErrorResponse createErrorFromException(Throwable throwable) {
        return new ErrorResponse();
    }

    protected ErrorResponse createErrorFromCode(int code) {
        return new ErrorResponse(code);
    }

    /**
     * HTTP failures return their status code. Anything else returns ErrorCodes.UNKNOWN_ERROR,
     * which ErrorResponse.isNetworkError also counts as a network error.
     */
    protected int getCodeFromException(Throwable throwable) {
        if (throwable instanceof HttpException) {
            return ((HttpException) throwable).code();
        }

        // no HTTP response: treated as a network error
        return ErrorCodes.UNKNOWN_ERROR;
    }

    protected void addTask(Disposable task) {

        if (mCompositeDisposable != null)
            mCompositeDisposable.add(task);
    }

    protected void clearPendingTasks() {

        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Unlike clear, dispose makes the container reject later additions, so it is also set to null.
     * This makes the call suited only to final teardown.
     */
    protected void cancelTasks() {

        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    public abstract void resume();

    public abstract void pause();

    public abstract void destroy();

}
