/*
 * Cache-first source of the video list. Videos are read from the database and marked watched when
 * their URL is in the stored status set. If that cached result reports success and is non-empty,
 * it is returned. Otherwise the list is fetched from the API, stored on success, and read again
 * from the database. Watched marks are written by setVideoStatus.
 */
package com.mivania.fifa.presentation.info.useful_material.code_of_conduct;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.video.VideoResult;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.presentation.info.useful_material.code_of_conduct.model.VideoItem;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.HashSet;
import java.util.List;

public class VideoRepoImpl implements IVideoRepo {

    private static final String TAG = "VideoRepoImpl";

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public VideoRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
        mDbDataSource = dbDataSource;
    }

    @Override
    public Single<RequestResult<List<VideoItem>>> loadVideo() {
        return Single.fromCallable(() -> {
            LogManager.printLog(TAG, "search in cache first", true);
            List<VideoItem> items = mDbDataSource.getVideos();
            RequestResult<List<VideoItem>> result = new RequestResult<>();
            result.result = items;

            // Watched flags are rebuilt from the URL set on each read, so they still apply after
            // the list is downloaded and stored again.
            HashSet<String> status = mDbDataSource.getVideoStatus();
            for (VideoItem item : result.result) {
                if (status.contains(item.url)) {
                    item.isWatched = true;
                }
            }

            return result;
        }).flatMap(result -> {
            // return cache result if it succeeded and has videos
            if (result.isSuccess() && !result.result.isEmpty()) {
                return Single.just(result);
            } else {
                return mApiDataSource.getApi().getVideo()
                        .doOnSuccess(videoResponseRequestResult -> {
                            LogManager.printLog(TAG, "search in cloud", true);
                            // load data from cloud and cache it
                            if (videoResponseRequestResult.isSuccess()) {
                                // The response payload is cast to VideoResult, and its inner list
                                // is what gets stored.
                                mDbDataSource.cacheVideos(((VideoResult) videoResponseRequestResult.result).result);
                            }
                        }).flatMap(videoResponseRequestResult -> {
                            // errors are not checked here, just return cache
                            RequestResult<List<VideoItem>> requestResult = new RequestResult<>();
                            // The returned list comes from the database rather than the response,
                            // so it gets the same watched marking as the cache path.
                            requestResult.result = mDbDataSource.getVideos();

                            HashSet<String> status = mDbDataSource.getVideoStatus();
                            for (VideoItem item : requestResult.result) {
                                if (status.contains(item.url)) {
                                    item.isWatched = true;
                                }
                            }
                            return Single.just(requestResult);
                        });
            }
        });
    }

    @Override
    public void setVideoStatus(String url) {
        // Stores the URL as watched; loadVideo applies it on the next read.
        mDbDataSource.setVideoStatus(url);
    }
}
