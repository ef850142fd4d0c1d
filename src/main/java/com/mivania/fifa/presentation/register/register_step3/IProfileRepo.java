/*
 * Declares the profile operations used after registration: loading a volunteer or manager profile
 * by token string, and logging out with a Token object, each as a single asynchronous result.
 */
package com.mivania.fifa.presentation.register.register_step3;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.Token;
import com.mivania.fifa.data.api.response_entity.LogOutResult;
import com.mivania.fifa.data.api.response_entity.ManagerProfile;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;

import io.reactivex.Single;

public interface IProfileRepo {


    Single<RequestResult<VolunteerProfile>> getVolunteerProfile(String token);
    Single<RequestResult<ManagerProfile>> getManagerProfile(String token);

    Single<RequestResult<LogOutResult>> logout(Token token);
}
