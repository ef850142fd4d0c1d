/*
 * Implements the repository by forwarding each message request straight to the API obtained from
 * the data source, with no caching or mapping.
 */
package com.mivania.fifa.presentation.info.contacts.urgent_message;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.VolCenterMessage;
import com.mivania.fifa.data.api.response_entity.vol_center_message.VolCenterMessageResult;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

public class UrgentMessageRepoImpl implements IUrgentMessageRepo {
    private static final String TAG = "UrgentMessageRepoImpl";
    private ApiDataSource mApiDataSource;

    public UrgentMessageRepoImpl(ApiDataSource dataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = dataSource;
    }

    @Override
    public Single<RequestResult<VolCenterMessageResult>> sendMessage(VolCenterMessage request) {
        // The API is fetched on every call rather than stored, and the returned Single is not
        // subscribed here; the presenter chooses its threads.
        return mApiDataSource.getApi().sendMessage(request);
    }
}
