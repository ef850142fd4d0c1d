/*
 * Contract for sending one registration request; the presenter gets the outcome as a single
 * RequestResult holding a RegisterResult.
 */
package com.mivania.fifa.presentation.register.register_step1;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.RegisterUser;
import com.mivania.fifa.data.api.response_entity.RegisterResult;

import io.reactivex.Single;

public interface IRegisterRepo {
    Single<RequestResult<RegisterResult>> register(RegisterUser user);
}
