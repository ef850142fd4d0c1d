/*
 * Declares the single data call the urgent-message presenter needs: a deferred Single that posts a
 * message request and emits its wrapped result.
 */
package com.mivania.fifa.presentation.info.contacts.urgent_message;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.VolCenterMessage;
import com.mivania.fifa.data.api.response_entity.vol_center_message.VolCenterMessageResult;

import io.reactivex.Single;

public interface IUrgentMessageRepo {
    Single<RequestResult<VolCenterMessageResult>> sendMessage(VolCenterMessage request);
}
