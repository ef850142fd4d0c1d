/*
 * Declares the backend's REST endpoints as a Retrofit service interface, so each method becomes
 * one HTTP request built from its annotations. Every method returns an RxJava Single that emits
 * one parsed response or an error. All but one wrap the payload in RequestResult; the
 * reminder-notification call hands back the raw body instead. Calls that identify the user pass a
 * token query parameter, while POST calls send a request entity as the serialized body.
 * Phrasebook, video, map and match calls take no token.
 */
package com.mivania.fifa.data.api;

import com.mivania.fifa.data.api.request_entity.BeaconSetting;
import com.mivania.fifa.data.api.request_entity.CheckIn;
import com.mivania.fifa.data.api.request_entity.CouponData;
import com.mivania.fifa.data.api.request_entity.CreatePush;
import com.mivania.fifa.data.api.request_entity.EventResult;
import com.mivania.fifa.data.api.request_entity.RatingStatus;
import com.mivania.fifa.data.api.request_entity.RegisterConfirm;
import com.mivania.fifa.data.api.request_entity.RegisterUser;
import com.mivania.fifa.data.api.request_entity.ShiftStatus;
import com.mivania.fifa.data.api.request_entity.Token;
import com.mivania.fifa.data.api.request_entity.UpdateToken;
import com.mivania.fifa.data.api.request_entity.VolCenterMessage;
import com.mivania.fifa.data.api.response_entity.BeaconAddResult;
import com.mivania.fifa.data.api.response_entity.BeaconDeleteResult;
import com.mivania.fifa.data.api.response_entity.BeaconsData;
import com.mivania.fifa.data.api.response_entity.CheckInResult;
import com.mivania.fifa.data.api.response_entity.CouponResult;
import com.mivania.fifa.data.api.response_entity.LogOutResult;
import com.mivania.fifa.data.api.response_entity.ManagerData;
import com.mivania.fifa.data.api.response_entity.ManagerProfile;
import com.mivania.fifa.data.api.response_entity.ManagerShiftDetailResult;
import com.mivania.fifa.data.api.response_entity.ManagerShiftResult;
import com.mivania.fifa.data.api.response_entity.MapListResult;
import com.mivania.fifa.data.api.response_entity.MapMarkersResult;
import com.mivania.fifa.data.api.response_entity.MatchDayResult;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.PushList;
import com.mivania.fifa.data.api.response_entity.PushShiftResult;
import com.mivania.fifa.data.api.response_entity.PushVolunteerResult;
import com.mivania.fifa.data.api.response_entity.RegisterResult;
import com.mivania.fifa.data.api.response_entity.Result;
import com.mivania.fifa.data.api.response_entity.ShiftResult;
import com.mivania.fifa.data.api.response_entity.ShiftStatusChangeResult;
import com.mivania.fifa.data.api.response_entity.UserToken;
import com.mivania.fifa.data.api.response_entity.event.EventDetailResult;
import com.mivania.fifa.data.api.response_entity.event.EventListResult;
import com.mivania.fifa.data.api.response_entity.event.EventStatusResult;
import com.mivania.fifa.data.api.response_entity.information.InformationResult;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftDates;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftFunctionalAreas;
import com.mivania.fifa.data.api.response_entity.news.NewsCategoryResult;
import com.mivania.fifa.data.api.response_entity.news.NewsDetailResult;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippetResult;
import com.mivania.fifa.data.api.response_entity.phrasebook.PhraseBookResult;
import com.mivania.fifa.data.api.response_entity.survey.Survey;
import com.mivania.fifa.data.api.response_entity.survey.SurveyAnswer;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippetListResult;
import com.mivania.fifa.data.api.response_entity.video.VideoResult;
import com.mivania.fifa.data.api.response_entity.vol_center_message.VolCenterMessageResult;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths with a leading slash resolve from the host root, while those without resolve against the
 * base URL's own path; the two only give the same address when the base URL ends at the host root.
 */
public interface Api {
    // user profile requests
    @GET("/api/registrations/profile")
    Single<RequestResult<VolunteerProfile>> getVolunteerProfile(@Query("token") String token);

    /**
     * Manager counterpart of the volunteer profile call, hitting a separate path with the same
     * token parameter.
     */
    @GET("/api/registrations/manager_profile")
    Single<RequestResult<ManagerProfile>> getManagerProfile(@Query("token") String token);

    /**
     * Returns a ManagerData payload, kept apart from getManagerProfile by its own path.
     */
    @GET("/api/registrations/manager_datas")
    Single<RequestResult<ManagerData>> getManagerData(@Query("token") String token);

    // user registration requests
    @POST("/api/registrations")
    Single<RequestResult<RegisterResult>> register(@Body RegisterUser registerUser);

    /**
     * Exchanges a RegisterConfirm body for a UserToken, whose token the other calls send as their
     * token parameter.
     */
    @POST("/api/registrations/get_token")
    Single<RequestResult<UserToken>> getToken(@Body RegisterConfirm registerConfirm);

    /**
     * Sends the token in a Token body rather than as a query parameter, unlike the GET calls.
     */
    @POST("/api/registrations/log_out")
    Single<RequestResult<LogOutResult>> logOut(@Body Token token);

    /**
     * RequestResult here wraps a plain String, so the converter must read the payload as a string.
     */
    @POST("api/registrations/update_push_token")
    Single<RequestResult<String>> updateToken(@Body UpdateToken updateToken);

    // phrasebook requests
    @GET("api/phrasebooks")
    Single<RequestResult<PhraseBookResult>> getPhraseBookData();

    /**
     * Takes no arguments and returns a generic Result for the phrasebook versions path, separate
     * from the phrasebook content call.
     */
    @GET("api/phrasebooks/versions")
    Single<RequestResult<Result>> getVersion();

    /**
     * Needs no token, like the other phrasebook paths.
     */
    @GET("api/phrasebooks/videos")
    Single<RequestResult<VideoResult>> getVideo();

    // shift requests
    @GET("/api/mobile_volunteer/shifts")
    Single<RequestResult<ShiftResult>> loadShifts(@Query("token") String token);

    // coupon requests
    @POST("api/mobile_volunteer/coupons")
    Single<RequestResult<CouponResult>> getCoupons(@Body CouponData couponData);

    // event requests
    @GET("api/mobile_volunteer/events")
    Single<RequestResult<EventListResult>> getEvents(@Query("token") String token);

    /**
     * Shares the GET events path but uses POST, so the HTTP method alone picks between listing
     * events and changing one's status.
     */
    @POST("api/mobile_volunteer/events")
    Single<RequestResult<EventStatusResult>> changeEventStatus(@Body EventResult eventResult);

    /**
     * The id replaces {id} in the path, so getEventDetails("42", t) requests
     * api/mobile_volunteer/events/42?token=t.
     */
    @GET("api/mobile_volunteer/events/{id}")
    Single<RequestResult<EventDetailResult>> getEventDetails(@Path("id") String id, @Query("token") String token);

    // push requests
    @GET("api/mobile_volunteer/pushes")
    Single<RequestResult<PushList>> getVolunteerPushData(@Query("token") String token, @Query("page") int page,
                                                         @Query("per_page") int perPage, @Query("sync_time") String syncTime);

    /**
     * Page and per_page are primitive ints, so they are always sent; a null syncTime is left out
     * of the query by Retrofit.
     */
    @GET("api/manager/push")
    Single<RequestResult<PushList>> getManagerPushData(@Query("token") String token, @Query("page") int page,
                                                       @Query("per_page") int perPage, @Query("sync_time") String syncTime);

    /**
     * The trailing slash after {id} is part of the requested URL, and paging parameters apply to
     * this single push's details.
     */
    @GET("api/manager/push/{id}/")
    Single<RequestResult<Push>> getPushDetail(@Path("id") String id, @Query("token") String token,
                                              @Query("page") int page, @Query("per_page") int perPage);

    /**
     * POST to the same manager push path used for listing, with the CreatePush body describing the
     * push to create.
     */
    @POST("api/manager/push/")
    Single<RequestResult<Push>> sendPush(@Body CreatePush createPush);

    // notifications requests
    @GET("api/mobile_volunteer/notifications")
    Single<ResponseBody> getReminderNotifications(@Query("token") String token, @Query("page") int page, @Query("per_page") int perPage);

    // check-in, beacon and manager shift requests
    @POST("/api/mobile_volunteer/check_in")
    Single<RequestResult<CheckInResult>> checkIn(@Body CheckIn checkIn);

    /**
     * GET, POST and DELETE on ibeacon_settings list, add and remove beacons respectively.
     */
    @GET("/api/manager/ibeacon_settings")
    Single<RequestResult<BeaconsData>> getBeacons(@Query("token") String token);

    /**
     * The BeaconSetting body carries the new beacon's settings; the result comes back as
     * BeaconAddResult.
     */
    @POST("/api/manager/ibeacon_settings")
    Single<RequestResult<BeaconAddResult>> addBeacon(@Body BeaconSetting beaconSetting);

    @HTTP(method = "DELETE", path = "/api/manager/ibeacon_settings/{id}", hasBody = true)
    Single<RequestResult<BeaconDeleteResult>> deleteBeacon(@Path("id") String id, @Body BeaconSetting beaconSetting);

    /**
     * Filters the manager's shifts by venue; a null venueId is omitted from the query.
     */
    @GET("api/manager/shifts")
    Single<RequestResult<ManagerShiftResult>> getManagerShifts(@Query("token") String token, @Query("venue_id") String venueId);

    /**
     * The shift id replaces {shift_id}, e.g. "7" gives api/manager/shifts/7?token=....
     */
    @GET("api/manager/shifts/{shift_id}")
    Single<RequestResult<ManagerShiftDetailResult>> getManagerShiftDetails(@Path("shift_id") String shiftId,
                                                                           @Query("token") String token);

    /**
     * Posts to the same path as rateVolunteer with a different body type, so the server can only
     * tell a status change from a rating by the body's contents.
     */
    @POST("api/manager/shifts")
    Single<RequestResult<ShiftStatusChangeResult>> changeShiftStatus(@Body ShiftStatus shiftStatus);

    /**
     * Returns the dates for a venue, as ManagerShiftDates; loadShiftFunctions and
     * loadManagerShifts then narrow by date and functional area.
     */
    @GET("api/manager/calendar")
    Single<RequestResult<ManagerShiftDates>> loadShiftDates(@Query("token") String token,
                                                            @Query("venue_id") String venueId);

    /**
     * The date is sent as a string, so its format is whatever the caller builds.
     */
    @GET("api/manager/calendar/date")
    Single<RequestResult<ManagerShiftFunctionalAreas>> loadShiftFunctions(@Query("token") String token,
                                                                          @Query("venue_id") String venueId,
                                                                          @Query("date") String date);

    /**
     * Returns the same ManagerShiftResult type as getManagerShifts, here narrowed by date and
     * functional area.
     */
    @GET("api/manager/calendar/shifts")
    Single<RequestResult<ManagerShiftResult>> loadManagerShifts(@Query("token") String token,
                                                                @Query("venue_id") String venueId,
                                                                @Query("date") String date,
                                                                @Query("functional_area_id") String functionalAreaId);

    /**
     * Same POST path as changeShiftStatus; only the RatingStatus body differs.
     */
    @POST("api/manager/shifts")
    Single<RequestResult<ShiftStatusChangeResult>> rateVolunteer(@Body RatingStatus ratingStatus);

    // volunteer requests
    @GET("api/manager/volunteers/shifts")
    Single<RequestResult<PushShiftResult>> getPushShift(@Query("token") String token, @Query("venue_id") String venueId,
                                                        @Query("functional_area_id") String functionalAreaId);

    /**
     * Has the most filters of any call; every String filter left null is dropped from the query,
     * while page and per_page are always sent.
     */
    @GET("api/manager/volunteers")
    Single<RequestResult<PushVolunteerResult>> getVolunteerList(@Query("token") String token, @Query("page") int page,
                                                                @Query("per_page") int perPage,
                                                                @Query("sync_time") String syncTime,
                                                                @Query("search") String search,
                                                                @Query("venue_id") String venueId,
                                                                @Query("shift_id") String shiftId,
                                                                @Query("functional_area_id") String functionalAreaId,
                                                                @Query("list_type") String listType);

    // maps requests
    @GET("api/maps")
    Single<RequestResult<MapListResult>> getMapList();

    /**
     * Looks up markers by the map id put in the path, with no token.
     */
    @GET("api/maps/{id}")
    Single<RequestResult<MapMarkersResult>> getMapMarkers(@Path("id") String id);

    // vol center message requests
    @POST("api/mobile_volunteer/volunteer_messages")
    Single<RequestResult<VolCenterMessageResult>> sendMessage(@Body VolCenterMessage volCenterMessage);

    /**
     * Categories returned here supply the category_id that getNews filters on.
     */
    @GET("api/mobile_volunteer/news_categories")
    Single<RequestResult<NewsCategoryResult>> getNewsCategories(@Query("token") String token);

    // news requests
    @GET("api/mobile_volunteer/news/{id}")
    Single<RequestResult<NewsDetailResult>> getNewsDetail(@Path("id") String id,
                                                          @Query("token") String token);

    /**
     * Reuses NewsDetailResult, so material details parse into the same shape as a news article.
     */
    @GET("api/mobile_volunteer/useful_materials/{id}")
    Single<RequestResult<NewsDetailResult>> getMaterialDetails(@Path("id") String id,
                                                               @Query("token") String token);

    /**
     * Paged listing with a trailing slash in the path; its snippets share NewsSnippetResult with
     * getNews.
     */
    @GET("api/mobile_volunteer/useful_materials/")
    Single<RequestResult<NewsSnippetResult>> getUsefulMaterials(@Query("token") String token,
                                                                @Query("page") int page,
                                                                @Query("per_page") int perPage);

    /**
     * A null categoryId is left out of the query, while page and per_page always appear.
     */
    @GET("api/mobile_volunteer/news/")
    Single<RequestResult<NewsSnippetResult>> getNews(@Query("token") String token,
                                                     @Query("category_id") String categoryId,
                                                     @Query("page") int page,
                                                     @Query("per_page") int perPage);

    // information requests
    @GET("api/mobile_volunteer/location_info")
    Single<RequestResult<InformationResult>> getInformationData(@Query("token") String token);

    // match requests
    @GET("api/matches")
    Single<RequestResult<MatchDayResult>> getMatchDays();

    // survey requests
    @GET("api/mobile_volunteer/surveys")
    Single<RequestResult<SurveySnippetListResult>> getSurveyList(@Query("token") String token);

    /**
     * A fetched Survey holds the questions; answers go back through sendSurveyAnswers, which also
     * responds with a Survey.
     */
    @GET("api/mobile_volunteer/surveys/{id}")
    Single<RequestResult<Survey>> getSurveyDetail(@Path("id") String id, @Query("token") String token);

    /**
     * Posts the SurveyAnswer body to the same path the list call reads with GET.
     */
    @POST("api/mobile_volunteer/surveys")
    Single<RequestResult<Survey>> sendSurveyAnswers(@Body SurveyAnswer surveyAnswer);
}
