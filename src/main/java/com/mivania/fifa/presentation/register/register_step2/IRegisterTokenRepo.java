/*
 * Contract for exchanging a user id and a confirmation code for a user token, delivered as a
 * single result.
 */
package com.mivania.fifa.presentation.register.register_step2;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.UserToken;

import io.reactivex.Single;

public interface IRegisterTokenRepo {

    Single<RequestResult<UserToken>> getToken(String id, String code);

}
