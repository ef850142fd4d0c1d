/*
 * Declares one asynchronous phrasebook load that yields a request result holding the phrase list
 * or an error.
 */
package com.mivania.fifa.presentation.phrasebook.list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.phrasebook.PhraseBookResult;

import io.reactivex.Single;

public interface IPhraseRepo {

    Single<RequestResult<PhraseBookResult>> loadPhrasebook();
}
