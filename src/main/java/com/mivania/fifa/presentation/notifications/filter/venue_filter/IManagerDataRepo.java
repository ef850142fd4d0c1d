/*
 * Declares the one call that fetches manager data for an auth token as an RxJava Single.
 */
package com.mivania.fifa.presentation.notifications.filter.venue_filter;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.ManagerData;

import io.reactivex.Single;

public interface IManagerDataRepo {
    Single<RequestResult<ManagerData>> getManagerData(String auth);
}
