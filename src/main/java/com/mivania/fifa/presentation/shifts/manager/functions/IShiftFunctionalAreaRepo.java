/*
 * Contract for loading a venue's functional areas for one date, using an auth token, as a single
 * asynchronous result.
 */
package com.mivania.fifa.presentation.shifts.manager.functions;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftFunctionalAreas;

import io.reactivex.Single;

public interface IShiftFunctionalAreaRepo {

    Single<RequestResult<ManagerShiftFunctionalAreas>> loadFunctionalAreas(String token, String venueId, String date);
}
