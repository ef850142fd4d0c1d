/*
 * Each start command is logged and its intent passed to handlePushMessage, while binding returns
 * the single MyBinder created with the service. The disposables and EventBus registration made in
 * onCreate are released by clearResources. That happens both in onTaskRemoved, which then calls
 * stopSelf, and in onDestroy.
 */
package com.mivania.fifa.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mivania.fifa.utils.LogManager;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Bound service that hands itself out through MyBinder. When it declares subscriber methods it
 * stays registered on the default EventBus from onCreate until its resources are cleared.
 */
public class SyncService extends Service {
    private static final String TAG = "SyncService";

    private final Object syncObject = new Object();
    /**
     * Created once per service instance, so every bind returns the same binder.
     */
    private final IBinder mBinder = new MyBinder();
    private CompositeDisposable mDisposable;

    @Override
    public void onCreate() {
        super.onCreate();

        LogManager.printLog(TAG, "new instance", true);

        //initialize variables
        mDisposable = new CompositeDisposable();
        initEventBus();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogManager.printLog(TAG, "onStartCommand", true);

        handlePushMessage(intent);

        // The start mode is left to Service's default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogManager.printLog(TAG, "onTaskRemoved", true);

        // Clearing before stopSelf releases resources even when bound clients keep the service
        // alive after stopSelf.
        clearResources();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.printLog(TAG, "onDestroy", true);

        clearResources();
        LogManager.printLog(TAG, "resources cleared", true);
    }

    private void initEventBus() {
        // EventBus throws when an object registers twice, so this check keeps a repeated call
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // EventBus rejects a subscriber without @Subscribe methods.
                LogManager.printLog(TAG, "no subscriber methods, EventBus not registered", true);
            }
        }
    }

    private void clearEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void clearResources() {
        // clearResources runs from both onTaskRemoved and onDestroy; the null check here and the
        // isRegistered check make the second run do nothing.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        clearEventBus();
    }

    private void handlePushMessage(Intent intent) {

    }

    private void loadEvents() {

    }

    private void loadMaterials() {

    }

    private void loadNews() {

    }

    private void loadShifts() {

    }

    public class MyBinder extends Binder {
        /**
         * Returns the running service, so bound clients call its methods directly.
         */
        public SyncService getService() {
            return SyncService.this;
        }
    }

}
