/*
 * Builds one shared Retrofit implementation of Api and hands it out through a lazily created
 * singleton. The constructor wires an OkHttp client, a lenient Gson converter and an RxJava 2 call
 * adapter, then has Retrofit generate the Api proxy against AppConfig.API_END_POINT.
 */
package com.mivania.fifa.data.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivania.fifa.device.AppConfig;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiDataSource {
    private final static String TAG = ApiDataSource.class.getSimpleName();

    /**
     * Set on the first getInstance call; the synchronized method makes concurrent first calls
     * through getInstance build a single instance.
     */
    private static ApiDataSource instance = null;
    private final Api api;

    public static synchronized ApiDataSource getInstance() {
        if (instance == null) {
            instance = new ApiDataSource();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }

    public ApiDataSource(){
        LogManager.printLog(TAG, "new instance", true);
        OkHttpClient okHttpClient = provideOkHttpClient();
        // Calls made through this adapter subscribe on the io scheduler, so callers need not add
        // subscribeOn themselves.
        RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
        // Lenient parsing accepts JSON that strict Gson would reject, such as unquoted names.
        Gson gson = new GsonBuilder().setLenient().create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.API_END_POINT)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .addCallAdapterFactory(rxAdapter)
                .build();

        api = retrofit.create(Api.class);
    }

    private OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(40, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(40, TimeUnit.SECONDS);
        clientBuilder.readTimeout(40, TimeUnit.SECONDS);
        // A 3xx reply is not followed, so Retrofit sees it as an unsuccessful response.
        clientBuilder.followRedirects(false);
        return clientBuilder.build();
    }
}
