/*
 * Runs the app's startup gate. It stops on devices without Bluetooth Low Energy, then asks the
 * server for the current version, and only then decides where to go next. When an auth token is
 * stored and no manager profile exists, five volunteer requests run in parallel and are zipped
 * into one VolunteerResultHolder before navigation. Navigation opens locale selection when there
 * is no auth token. Otherwise it opens the main screen, first sending the locale and FCM token if
 * either has not been confirmed. Subscriptions go into one CompositeDisposable, which onDestroy
 * disposes.
 */
package com.mivania.fifa.presentation.start_page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.UpdateToken;
import com.mivania.fifa.data.api.response_entity.MapListResult;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.PushList;
import com.mivania.fifa.data.api.response_entity.Result;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.data.db.ServiceNotification;
import com.mivania.fifa.data.db.TablePushMessage;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.device.App;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.change_locale.SelectLocaleActivity;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.map.IMapRepo;
import com.mivania.fifa.presentation.map.MapRepoImpl;
import com.mivania.fifa.presentation.notifications.IPushRepo;
import com.mivania.fifa.presentation.notifications.PushRepoImpl;
import com.mivania.fifa.presentation.shifts.volunteer.IShiftRepo;
import com.mivania.fifa.presentation.shifts.volunteer.ShiftRepoImpl;
import com.mivania.fifa.utils.BluetoothUtils;
import com.mivania.fifa.utils.ErrorCodes;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;

public class StartActivity extends BaseActivity {

    private static final String TAG = StartActivity.class.getSimpleName();

    /**
     * Created only when BLE is available, so it stays null on the path that shows the
     * unsupported-device alert. The null checks before each add, and the one in onDestroy, cover
     * that path.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The BLE check gates everything. Without BLE, neither the disposable container nor any
        // request is created, and the only way out is the alert, which ends the process.
        if(!BluetoothUtils.isBleAvailable(this)){
            showAlert();
        }else{
            mCompositeDisposable = new CompositeDisposable();
            // Runs synchronously before the version request, so any pending phrasebook clear is
            // finished before data loading can begin.
            clearTranslator();
            checkAppVersion();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing cancels in-flight requests so their callbacks cannot show dialogs or start
        // activities after destruction. Nulling the field makes any later add be skipped by the
        // null guards.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }

        super.onDestroy();
    }

    private void checkAppVersion(){
        // Every callback below hides this dialog first, on both success and error, so it never
        // outlives the request.
        showProgressDialog(getString(R.string.version_checking),true);
        Disposable disposable = getApp().getApiDataSource().getApi().getVersion()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<RequestResult<Result>>() {
                                    @Override
                                    public void onSuccess(RequestResult<Result> result) {
                                        LogManager.printLog(TAG, "onSuccess", true);
                                        showProgressDialog(null,false);
                                        // A response counts only when it is non-null, successful
                                        // and carries a result. Anything else is reported with
                                        // code -1, the same as a transport failure in onError.
                                        if(result != null && result.isSuccess() && result.result != null){
                                            // Server version newer than this build means the app is outdated
                                            if(result.result.version > 15){
                                                showVersionAlert(result.result.version);
                                            }else{
                                                // The comparison is strict: a reported version of 15
                                                // continues here to data loading, while 16 shows the
                                                // outdated alert and stops.
                                                loadVolunteerData();
                                            }
                                        }else{
                                            ErrorResponse errorResponse = new ErrorResponse();
                                            errorResponse.code = -1;
                                            showErrorDialog(errorResponse,null);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogManager.printLog(TAG, "onError", true);
                                        showProgressDialog(null,false);
                                        ErrorResponse errorResponse = new ErrorResponse();
                                        errorResponse.code = -1;
                                        showErrorDialog(errorResponse,null);
                                        e.printStackTrace();
                                    }
                                }
                        );
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    private void handleNavigation(){
        // A null or empty token means no one has signed in, so the flow starts at locale
        // selection.
        if(TextUtils.isEmpty(((App)getApplication()).getSettingsDataStore().getAuthToken())){
            startActivity(new Intent(StartActivity.this, SelectLocaleActivity.class));
        }else{
            // Either missing confirmation triggers the update. The return skips finish so this
            // screen stays up while sendLocale runs. On success, sendLocale calls back into this
            // method, which then reaches MainActivity because both flags are set.
            if(!getApp().getSettingsDataStore().isLocaleSent() || !getApp().getSettingsDataStore().isFcmTokenSent()){
                sendLocale();
                return;
            }
            startActivity(new Intent(StartActivity.this, MainActivity.class));
        }
        // Finishing removes the start screen from the back stack once the next activity is
        // launched.
        finish();
    }

    private void sendLocale(){
        // One request carries both the FCM token and the locale together with the auth token. That
        // is why a single success confirms both settings flags.
        UpdateToken updateToken = new UpdateToken();
        updateToken.fcm = getApp().getSettingsDataStore().getFcmToken();
        updateToken.token = getAuthToken();
        updateToken.locale = getLocale();

        showProgressDialog(getString(R.string.data_load), true);
        Disposable disposable = getApp().getApiDataSource().getApi().updateToken(updateToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RequestResult<String>>() {
                            @Override
                            public void onSuccess(RequestResult<String> token) {
                                LogManager.printLog(TAG, "onSuccess", true);
                                showProgressDialog(null, false);
                                // Both flags are set only on success. On failure they stay unset,
                                // so the next pass through handleNavigation retries the update.
                                if (token != null && token.isSuccess()) {
                                    getApp().getSettingsDataStore().setLocaleSend(true);
                                    getApp().getSettingsDataStore().setFcmTokenSend(true);
                                    handleNavigation();
                                } else {
                                    ErrorResponse errorResponse = new ErrorResponse();
                                    // The server's error code is passed on when a response object
                                    // exists, and -1 is used when it is null.
                                    errorResponse.code = token != null ? token.error : -1;
                                    showErrorDialog(errorResponse,null);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogManager.printLog(TAG, "onError", true);
                                showProgressDialog(null, false);
                                ErrorResponse errorResponse = new ErrorResponse();
                                errorResponse.code = -1;
                                showErrorDialog(errorResponse,null);
                                e.printStackTrace();
                            }
                        }
                );
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Has no buttons that navigate. Because the dialog cannot be cancelled, it closes only through
     * OK, and closing it finishes the activity so the outdated build goes no further.
     */
    private void showVersionAlert(int alertId){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.error_version_is_old);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setOnDismissListener(dialogInterface -> finish());
        alertDialogBuilder.show();
    }

    private void showAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.ble_not_supported);
        alertDialog.setMessage(R.string.ble_not_supported_message);
        alertDialog.setPositiveButton(android.R.string.ok, null);
        alertDialog.setCancelable(false);
        // Finishing the activity alone would leave the process alive. System.exit then ends the
        // whole process after the dialog is dismissed.
        alertDialog.setOnDismissListener(dialog -> {
            finish();
            System.exit(0);
        });
        alertDialog.show();
    }

    private void clearTranslator(){
        // The flag is set right after the clear, so the phrasebook is cleared only while the flag
        // is still unset.
        if(!getApp().getSettingsDataStore().isTranslatorUpdated()){
            getApp().getDbDataSource().clearPhrasebook();
            getApp().getSettingsDataStore().setTranslatorUpdated();
        }
    }

    private void loadVolunteerData(){
        String token = getAuthToken();
        // With no token there is nothing to preload. Navigation then sends the user to locale
        // selection.
        if(TextUtils.isEmpty(token)) {
            handleNavigation();
            return;
        }
        // A stored manager profile skips the volunteer preload entirely and goes straight to
        // navigation.
        if(getApp().getSettingsDataStore().getManagerProfile() != null){
            handleNavigation();
            return;
        }

        ApiDataSource apiDataSource = getApp().getApiDataSource();
        DbDataSource dbDataSource = getApp().getDbDataSource();
        SettingsDataSource settingsDataStore = getApp().getSettingsDataStore();
        // The three repositories are built per call and share the application's API, database and
        // settings sources.
        IPushRepo iPushRepo = new PushRepoImpl(apiDataSource,dbDataSource);
        IMapRepo iMapRepo = new MapRepoImpl(apiDataSource,dbDataSource);
        IShiftRepo iShiftRepo = new ShiftRepoImpl(apiDataSource,dbDataSource,settingsDataStore);

        // The number of stored push messages for this token picks the page of 100 to fetch. For
        // example, 250 stored gives 250 / 100 + 1 = 3, and 40 stored gives page 1.
        int countPushes = TablePushMessage.getTotalCount(dbDataSource.getDbHelper(), token);
        int page;
        if(countPushes < 100) page = 1;
        else page = (countPushes / 100) + 1;

        Single<RequestResult<PushList>> pushesRequest =
                iPushRepo.getNotifications(token,page,100,null)
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn(throwable -> {
                            LogManager.printLog(TAG, "getNotifications", true);
                            RequestResult<PushList> requestResult = new RequestResult<>();
                            if(throwable instanceof HttpException){
                                requestResult.error = ((HttpException) throwable).code();
                            }
                            return requestResult;
                        });

        Single<RequestResult<MapListResult>> mapsRequest =
                iMapRepo.getMapList()
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn(throwable -> {
                            LogManager.printLog(TAG, "getMaps", true);
                            RequestResult<MapListResult> requestResult = new RequestResult<>();
                            if(throwable instanceof HttpException){
                                requestResult.error = ((HttpException) throwable).code();
                            }
                            return requestResult;
                        });

        Single<RequestResult<List<Event>>> eventsRequest =
                iShiftRepo.getEventsFromCloud(token)
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn(throwable -> {
                            LogManager.printLog(TAG, "getEventError", true);
                            RequestResult<List<Event>> requestResult = new RequestResult<>();
                            if(throwable instanceof HttpException){
                                requestResult.error = ((HttpException) throwable).code();
                            }
                            return requestResult;
                        });

        Single<RequestResult<List<MatchDay>>> matchesRequest =
                iShiftRepo.getMatchDaysFromCloud(token,token)
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn(throwable -> {
                            LogManager.printLog(TAG, "getMatches", true);
                            RequestResult<List<MatchDay>> requestResult = new RequestResult<>();
                            if(throwable instanceof HttpException){
                                requestResult.error = ((HttpException) throwable).code();
                            }
                            return requestResult;
                        });

        Single<RequestResult<List<ServiceNotification>>> alertsRequest =
                iShiftRepo.getReminderNotifications(token)
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn(throwable -> {
                            LogManager.printLog(TAG, "getAlerts", true);
                            RequestResult<List<ServiceNotification>> requestResult = new RequestResult<>();
                            if(throwable instanceof HttpException){
                                requestResult.error = ((HttpException) throwable).code();
                            }
                            return requestResult;
                        });

        // zip emits once all five sources have emitted. The lambda parameters follow the source
        // order (events, maps, matches, pushes, alerts), so reordering either list would put
        // results in the wrong holder fields.
        Single<VolunteerResultHolder> resultsHolder =  Single.zip(eventsRequest,
                                                                    mapsRequest,
                                                                    matchesRequest,
                                                                    pushesRequest,
                                                                    alertsRequest,
                                                                    (events, maps,matchDays, pushList,alertList) -> {
                                                                        VolunteerResultHolder holder = new VolunteerResultHolder();
                                                                        holder.events = events;
                                                                        holder.maps = maps;
                                                                        holder.matches = matchDays;
                                                                        holder.pushes = pushList;
                                                                        holder.alerts = alertList;
                                                                        return holder;
                                                                    });

        // The progress dialog is shown before subscribing and hidden in both callbacks.
        showProgressDialog(getString(R.string.data_load), true);
        Disposable disposable = resultsHolder
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<VolunteerResultHolder>() {
                            @Override
                            public void onSuccess(VolunteerResultHolder holder) {
                                LogManager.printLog(TAG, "onSuccess", true);
                                // The result is delivered on the main thread. The isDestroyed
                                // check keeps dialogs and navigation from touching an activity
                                // that is already gone.
                                if(!isDestroyed()) {
                                    showProgressDialog(null, false);
                                    // Only a failed combined result reaches the error dialog. Auth
                                    // failures from any of the five requests get the AUTH_ERROR
                                    // code, and other failures keep the ErrorResponse default
                                    // code.
                                    if (holder == null || !holder.isSuccess()) {
                                        ErrorResponse errorResponse = new ErrorResponse();
                                        if (holder != null && holder.hasAuthError()) {
                                            errorResponse.code = ErrorCodes.AUTH_ERROR;
                                        }
                                        showErrorDialog(errorResponse, null);
                                    } else {
                                        handleNavigation();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogManager.printLog(TAG, "onError", true);
                                showProgressDialog(null, false);
                                // Each source already turns its own errors into values, so this
                                // path receives only failures that escape those fallbacks. They
                                // are reported with a default ErrorResponse.
                                showErrorDialog(new ErrorResponse(), null);
                                e.printStackTrace();
                            }
                        }
                );

        // Adding to an already disposed CompositeDisposable would dispose the new subscription at
        // once. The extra isDisposed check skips the add in that case.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Collects the five startup results emitted by the zip so they can be judged together on the
     * main thread.
     */
    private static final class VolunteerResultHolder {
        public RequestResult<List<Event>> events;
        public RequestResult<MapListResult> maps;
        public RequestResult<List<MatchDay>> matches;
        public RequestResult<PushList> pushes;
        public RequestResult<List<ServiceNotification>> alerts;

        /**
         * All five results must be non-null. Events, pushes, maps and matches must also report
         * success, while the alerts result only has to be present.
         */
        public boolean isSuccess() {
            if(events == null) return false;
            if(pushes == null) return false;
            if(matches == null) return false;
            if(maps == null) return false;
            if(alerts == null) return false;
            if(!events.isSuccess()) return false;
            if(!pushes.isSuccess()) return false;
            if(!maps.isSuccess()) return false;
            if(!matches.isSuccess()) return false;
            return true;
        }

        /**
         * Returns true as soon as any non-null result carries either auth error code, checking in
         * field order. It is consulted only after isSuccess has failed, to choose the error code
         * shown.
         */
        public boolean hasAuthError() {
            if(events != null){
                if(events.error == ErrorCodes.AUTH_ERROR || events.error == ErrorCodes.AUTH_ERROR2)
                    return true;
            }
            if(pushes != null){
                if(pushes.error == ErrorCodes.AUTH_ERROR || pushes.error == ErrorCodes.AUTH_ERROR2)
                    return true;
            }
            if(maps != null){
                if(maps.error == ErrorCodes.AUTH_ERROR || maps.error == ErrorCodes.AUTH_ERROR2)
                    return true;
            }
            if(matches != null){
                if(matches.error == ErrorCodes.AUTH_ERROR || matches.error == ErrorCodes.AUTH_ERROR2)
                    return true;
            }
            if(alerts != null){
                if(alerts.error == ErrorCodes.AUTH_ERROR || alerts.error == ErrorCodes.AUTH_ERROR2)
                    return true;
            }
            return false;
        }
    }
}
