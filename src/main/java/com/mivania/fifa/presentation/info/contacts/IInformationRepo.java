/*
 * Declares the source of information data for a locale, delivered once as a result wrapped with
 * its request outcome.
 */
package com.mivania.fifa.presentation.info.contacts;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.information.InformationResult;

import io.reactivex.Single;

public interface IInformationRepo {

    Single<RequestResult<InformationResult>> loadInformation(String locale);
}
