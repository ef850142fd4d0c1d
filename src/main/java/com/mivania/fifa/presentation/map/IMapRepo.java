/*
 * Contract for map data: the list of mapped locations, the markers of one location, and match
 * days. Each result comes back as a deferred RxJava Single wrapping a RequestResult.
 */
package com.mivania.fifa.presentation.map;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.MapListResult;
import com.mivania.fifa.data.api.response_entity.MapMarkersResult;
import com.mivania.fifa.data.api.response_entity.MatchDayResult;

import io.reactivex.Single;

public interface IMapRepo {
    Single<RequestResult<MapListResult>> getMapList();

    Single<RequestResult<MapMarkersResult>> getMarkers(String locationId);

    Single<RequestResult<MatchDayResult>> getMatchDaysFromCloud(String lang, String code);
}
