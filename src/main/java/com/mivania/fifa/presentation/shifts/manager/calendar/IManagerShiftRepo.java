package com.mivania.fifa.presentation.shifts.manager.calendar;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.ManagerShift;
import com.mivania.fifa.data.api.response_entity.ManagerShiftResult;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftDates;
import com.mivania.fifa.presentation.shifts.model.CustomDate;

import io.reactivex.Single;

import java.util.List;

/**
 * Back-end data source for Manager Shifts
 */
public interface IManagerShiftRepo {

    /**
     * Load a manager shift
     * @param token auth token
     * @param managerId Unique Manager Shift id
     * @param from First Date in the Date Range to search
     * @param to Last Date in the Date Range to search
     * @return a {@link Single} containing a {@link RequestResult} and {@link ManagerShiftResult} object
     */
    Single<RequestResult<ManagerShiftResult>> loadShift(String token, String managerId, String from, String to);

    /**
     * Load appropriate dates for the manager shift calendar
     * @param from start of Date Range
     * @param to end of Date Range
     * @return a List of {@link CustomDate} objects
     */
    List<CustomDate> getShiftDates(String from, String to);

    /**
     * Load Match Days from the cache
     * @param from Start of Date Range
     * @param to end of Date Range
     * @return a {@link Single} containing a {@link List} of {@link MatchDay} objects
     */
    Single<List<MatchDay>> getMatchDaysFromCache(String from, String to);

    /**
     * Load Shifts from the cache
     * @param from Start of Date Range
     * @return a {@link Single} containing a {@link List} of {@link ManagerShift} objects
     */
    Single<List<ManagerShift>> getShiftFromCache(String from);

    /**
     * Load shift items from cloud
     * @param token auth token
     * @param from First Date in the Date Range to search
     * @param to Last Date in the Date Range to search
     * @return a {@link Single} containing a {@link RequestResult} and a list of {@link ManagerShift}
     */
    Single<RequestResult<List<ManagerShift>>> getShiftsFromCloud(String token, String from, String to);

    /**
     * Load manager shift dates from the cloud
     * @param token auth token
     * @param userId the manager's id
     * @param venueId the venue whose calendar is loaded
     * @return a {@link Single} containing a {@link RequestResult} and {@link ManagerShiftDates} object
     */
    Single<RequestResult<ManagerShiftDates>> loadShiftDates(String token, String userId, String venueId);

    /**
     * Load match data from the cloud
     * @param token auth token
     * @param from First Date in the Date Range to search
     * @param to Last Date in the Date Range to search
     * @return a {@link Single} containing a {@link RequestResult} and a list of {@link MatchDay}
     */
    Single<RequestResult<List<MatchDay>>> getMatchDaysFromCloud(String token, String from, String to);

}
