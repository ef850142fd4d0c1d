/*
 * Builds the phrasebook filter list from the phrases in the local database. Each distinct ruFilter
 * value becomes one ListItem whose id and title are both that value, and the items are sorted in
 * String order.
 */
package com.mivania.fifa.presentation.phrasebook.filter;

import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.presentation.notifications.filter.venue_filter.model.ListItem;
import com.mivania.fifa.presentation.phrasebook.model.Phrase;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterRepoImpl implements IFilterRepo {
    private static final String TAG = FilterRepoImpl.class.getSimpleName();
    private DbDataSource mDbDataSource;

    public FilterRepoImpl(DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mDbDataSource = dbDataSource;
    }

    @Override
    public Single<List<ListItem>> getFilters() {
        // The Single does its work synchronously in subscribeActual, on whatever thread
        // subscribes, so the caller's subscribeOn decides where the database read runs.
        return new Single<List<ListItem>>() {
            @Override
            protected void subscribeActual(SingleObserver<? super List<ListItem>> observer) {
                // An empty disposable means the read cannot be cancelled once started.
                observer.onSubscribe(Disposables.empty());
                List<Phrase> phrases;
                try {
                    phrases = mDbDataSource.getPhrasebook();
                } catch (Throwable e) {
                    // Fatal errors are rethrown, and any other failure from the read goes to
                    // onError.
                    Exceptions.throwIfFatal(e);
                    observer.onError(e);
                    return;
                }
                if (phrases != null && !phrases.isEmpty()) {
                    // Keeps the first occurrence of each value, so ruFilter values b, a, b give
                    // the sorted result a, b.
                    List<String> uniqueFilters = new ArrayList<>();
                    for (Phrase p: phrases) {
                        if (uniqueFilters.contains(p.ruFilter)) continue;
                        uniqueFilters.add(p.ruFilter);
                    }
                    Collections.sort(uniqueFilters);

                    List<ListItem> result = new ArrayList<>();
                    ListItem t;
                    for (String s : uniqueFilters) {
                        t = new ListItem();
                        t.id = s;
                        t.title = s;
                        result.add(t);
                    }
                    observer.onSuccess(result);
                    return;
                }
                // A null or empty phrase list yields an empty list rather than an error.
                observer.onSuccess(new ArrayList<>());
            }
        };
    }
}
