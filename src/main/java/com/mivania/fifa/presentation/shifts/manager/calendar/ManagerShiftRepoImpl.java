/*
 * Repository for a manager's shifts and match days that combines the remote API, a local database
 * cache and per-user settings. The cloud methods convert each start time from UTC to local time in
 * place, then cache the full list under the user id. They wrap the data in a RequestResult that
 * carries the server's sync time and error code. The cache methods read those lists back inside a
 * Single. Match days, whether from the cloud or the cache, are filtered by venue before they are
 * returned. getShiftDates builds a short run of distinct dates from the cached shifts for a date
 * picker.
 */
package com.mivania.fifa.presentation.shifts.manager.calendar;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.ManagerData;
import com.mivania.fifa.data.api.response_entity.ManagerShift;
import com.mivania.fifa.data.api.response_entity.ManagerShiftResult;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftDates;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class ManagerShiftRepoImpl implements IManagerShiftRepo {
    private static final String TAG  = ManagerShiftRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;
    private SettingsDataSource mSettingsDataSource;

    public ManagerShiftRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource,
                                SettingsDataSource settingsDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        this.mDbDataSource  = dbDataSource;
        this.mApiDataSource = apiDataSource;
        this.mSettingsDataSource = settingsDataSource;
    }

    @Override
    public Single<RequestResult<List<ManagerShift>>> getShiftsFromCloud(final String userId, String authToken, String selectedDate) {
        // Fetches the user's shifts for the selected date and re-wraps the response. The response
        // carries a result object with a shifts list, and callers receive a RequestResult whose
        // result is that list alone. flatMap with Single.just keeps the conversion inside the
        // stream, so any API error still reaches the subscriber's onError.
        return mApiDataSource.getApi().getManagerShifts(userId,selectedDate).flatMap(requestResult -> {
            // Convert result to RequestResult<List<ManagerShift>>
            RequestResult<List<ManagerShift>> result = new RequestResult<>();
            // Sync time and error are copied whether or not the call succeeded, so a failed result
            // still tells the caller what went wrong.
            result.syncTime = requestResult.syncTime;
            result.error = requestResult.error;
            if (requestResult.isSuccess()) {
                //Convert UTC to Local
                for(ManagerShift managerShift:requestResult.result.shifts) {
                    // The conversion overwrites startDate on the response objects before they are
                    // cached, so the cache and the returned list both hold local times.
                    managerShift.startDate=DateUtils.convertToLocalDateTime(managerShift.startDate);
                }

                    // Caching happens only on success and is keyed by userId. On failure the cache
                    // is left untouched and result.result stays unset.
                    mDbDataSource.cacheManagerShifts(requestResult.result.shifts, userId);
                    result.result = requestResult.result.shifts;
            }
            return Single.just(result);
        });
    }

    @Override
    public Single<List<ManagerShift>> getShiftFromCache(String userId) {
        // The database read runs when the Single is subscribed, on whatever scheduler the caller
        // subscribes on, not when this method is called.
        return Single.create(e -> e.onSuccess(mDbDataSource.getManagerShifts(userId)));
    }

    @Override
    public Single<RequestResult<List<MatchDay>>> getMatchDaysFromCloud(final String userId, String authToken ,String matchDate) {
        // The API call takes no user or date, so all filtering is done here. The full list, not
        // the filtered one, is what gets cached.
        return mApiDataSource.getApi().getMatchDays().flatMap(requestResult -> {
            // Convert result to RequestResult<List<MatchDay>>
            RequestResult<List<MatchDay>> response = new RequestResult<>();
            response.syncTime = requestResult.syncTime;
            response.error = requestResult.error;
            if (requestResult.isSuccess()) {
                for(MatchDay matchDay:requestResult.result.matches) {
                    matchDay.startDateTime=DateUtils.convertToLocalDateTime(matchDay.startDateTime);
                }

                List<MatchDay> matches = new ArrayList<>();
                // Manager data comes from settings for this user and may be null, which the branch
                // below handles.
                ManagerData managerData = mSettingsDataSource.getManagerData(userId);

                // One of three filters is chosen. A non-null matchDate keeps only matches whose
                // venueId equals it. Otherwise a manager with at least one venue keeps the matches
                // at those venues. A missing or empty venue list keeps every match.
                if (matchDate != null) {
                    for (MatchDay matchDay : requestResult.result.matches) {
                        if (matchDate.equals(matchDay.venueId)) {
                            matches.add(matchDay);
                        }
                    }
                } else if (managerData != null && managerData.venues != null && !managerData.venues.isEmpty()) {
                    for (MatchDay matchDay : requestResult.result.matches) {
                        for (ManagerData.Venue venue : managerData.venues) {
                            // The break stops the inner loop after the first match, so a match is
                            // added at most once even if several venue entries share its id.
                            if (venue.id.equals(matchDay.venueId)) {
                                matches.add(matchDay);
                                break;
                            }
                        }

                    }
                } else {
                    // No specific venue is assigned to the manager, so display all the matches
                    matches.addAll(requestResult.result.matches);
                }
                // The unfiltered list is cached so that getMatchDaysFromCache can apply the same
                // filter again later with different arguments.
                mDbDataSource.cacheMatchDays(requestResult.result.matches, userId);
                response.result = matches;
            }
            return Single.just(response);
        });
    }

    @Override
    public Single<List<MatchDay>> getMatchDaysFromCache(String userId ,String matchDate) {
        return Single.create(e -> {
            // Applies the same three-way venue filter as getMatchDaysFromCloud, but to the cached
            // list. The two blocks must be kept in step.
            List<MatchDay> allMatchDays = mDbDataSource.getMatchDays(userId);
                // Filter the matches on manager_venue
                List<MatchDay> matches = new ArrayList<>();
                ManagerData managerData = mSettingsDataSource.getManagerData(userId);

                if (matchDate != null) {
                    for (MatchDay matchDay : allMatchDays) {
                        if (matchDate.equals(matchDay.venueId)) {
                            matches.add(matchDay);
                        }
                    }
                } else if (managerData != null && managerData.venues != null && !managerData.venues.isEmpty()) {
                    for (MatchDay matchDay : allMatchDays) {
                        for (ManagerData.Venue venue : managerData.venues) {
                            if (venue.id.equals(matchDay.venueId)) {
                                matches.add(matchDay);
                                break;
                            }
                        }

                    }
                } else {
                    // No specific venue is assigned to the manager, so display all the matches
                    matches.addAll(allMatchDays);
                }
                e.onSuccess(matches);
        });
    }

    @Override
    public List<CustomDate> getShiftDates(String userId, String selectedDate)
    {
        // Runs synchronously on the caller's thread. Example: cached shifts on dates A, A, B, C, D
        // give the distinct list [A, B, C, D], kept in cache order. With selectedDate B the index
        // is 1, so the result is [B, C, D]. Dates before the selected one are dropped.
        List<ManagerShift> allVenueShiftDates = mDbDataSource.getManagerShifts(userId);
        List<CustomDate> list=new ArrayList<>();
        List<String> addedDates=new ArrayList<>();

        for(ManagerShift managerShift:allVenueShiftDates)
        {
            CustomDate date=new CustomDate();
            date.dateString = DateUtils.extractDate(managerShift.startDate);
            date.month = DateUtils.extractMonth(managerShift.startDate);
            date.day = DateUtils.extractDay(managerShift.startDate);
            // Dedupes by the extracted date string. Only the first shift seen on each day supplies
            // the CustomDate.
            if(addedDates.contains(date.dateString))
            {
                continue;
            }
            addedDates.add(date.dateString);
            list.add(date);
        }

        // Stays 0 when selectedDate is null or absent from the list, so the run then starts at the
        // first cached date.
        int selectedDateIndex=0;

        for(int i=0;i<list.size();i++)
        {
            CustomDate date=list.get(i);
            if(date.dateString.equals(selectedDate))
            {
                selectedDateIndex=i;
                break;
            }
        }

        List<CustomDate> processedList=new ArrayList<>();
        // This guard must come before list.get(selectedDateIndex), which would throw on an empty
        // list.
        if(list.isEmpty())
        {
            return processedList;
        }
        processedList.add(list.get(selectedDateIndex));

        // At most 5 dates, starting from the selected one
        for(int i=(selectedDateIndex+1);i<list.size();i++)
        {
            // The size check runs before each add. Together with the selected date this caps the
            // result at 5 entries, for example indexes 3 to 7 when the selected index is 3.
            if(processedList.size()==5)
            {
                break;
            }

            processedList.add(list.get(i));
        }

        return processedList;
    }

    @Override
    public Single<RequestResult<ManagerShiftDates>> loadShiftDates(String token, String userId, String venueId) {
        // Passes token and venueId straight to the API. The result is neither converted nor
        // cached.
        return  mApiDataSource.getApi().loadShiftDates(token,venueId);
    }

    @Override
    public Single<RequestResult<ManagerShiftResult>> loadShift(String token, String venueId, String userId, String date) {
        // A direct pass-through. Unlike getShiftsFromCloud, it does no UTC-to-local conversion and
        // no caching.
        return  mApiDataSource.getApi().loadManagerShifts(token,venueId,userId,date);
    }

}
