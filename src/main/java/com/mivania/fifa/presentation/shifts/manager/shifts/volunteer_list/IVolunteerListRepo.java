/*
 * Declares the data operations behind the volunteer list: loading the volunteers of one shift,
 * changing a volunteer's shift status and rating a volunteer. Each call takes an auth token and
 * returns one RxJava Single wrapping a RequestResult.
 */
package com.mivania.fifa.presentation.shifts.manager.shifts.volunteer_list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.ShiftStatusChangeResult;
import com.mivania.fifa.data.api.response_entity.VolunteerData;

import io.reactivex.Single;

import java.util.List;

public interface IVolunteerListRepo {

    Single<RequestResult<List<VolunteerData>>> getVolunteers(String authToken, String shiftId);

    Single<RequestResult<ShiftStatusChangeResult>> updateVolunteerStatus(String authToken, String volunteerId, String status);

    Single<RequestResult<ShiftStatusChangeResult>> rateVolunteer(String authToken, String volunteerId, String field, int value);
}
