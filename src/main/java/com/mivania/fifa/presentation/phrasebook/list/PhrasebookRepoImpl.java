/*
 * Provides the phrasebook cache-first: it reads the local database and fetches from the remote API
 * only if that yields no phrases. A successful remote list is sorted by ru, ignoring case, and
 * written to the database before it is emitted, so later loads are served from the cache. The
 * database read is deferred until subscription and runs on whatever scheduler the caller
 * subscribes on.
 */
package com.mivania.fifa.presentation.phrasebook.list;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.phrasebook.PhraseBookResult;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;

public class PhrasebookRepoImpl implements IPhraseRepo {

    private final static String TAG = "PhrasebookRepoImpl";

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;


    public PhrasebookRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);

        mApiDataSource = apiDataSource;
        mDbDataSource = dbDataSource;
    }

    @Override
    public Single<RequestResult<PhraseBookResult>> loadPhrasebook() {
        return Single.fromCallable(() -> {
            LogManager.printLog(TAG, "search in cache first", true);

            List<Phrase> tempList = mDbDataSource.getPhrasebook();

            RequestResult<PhraseBookResult> result = new RequestResult<>();
            result.result = new PhraseBookResult();
            result.result.phraseList = tempList;
            return result;
        }).flatMap(phraseBookFromDb -> {
            //return phraseBookFromDb above, if DB has data
            if (phraseBookFromDb.isSuccess() && !phraseBookFromDb.result.phraseList.isEmpty()) {
                return Single.just(phraseBookFromDb);
            }

            //if no data in DB, load from cloud
            return mApiDataSource.getApi().getPhraseBookData()
                    .doOnSuccess(result -> {
                        LogManager.printLog(TAG, "search in cloud", true);
                        // Failed responses are neither sorted nor cached. They pass through
                        // unchanged for the presenter to show as an error.
                        if (result.isSuccess()) {
                            //sort in alphabetical order
                            Collections.sort(result.result.phraseList, (phrase1, phrase2) ->
                                    phrase1.ru.compareToIgnoreCase(phrase2.ru));

                            //cache phraseBook
                            mDbDataSource.cachePhrasebook(result.result.phraseList);
                        }
                    });
        });
    }
}
