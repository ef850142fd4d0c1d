/*
 * Implements the news repository by forwarding each load to the API held by ApiDataSource and
 * returning its Single unchanged, except for the two snippet lists. For those, each successful
 * page is checked against the set of ids kept by DbDataSource, and matching snippets get isRead
 * set before the result is emitted. setNewsState writes an id into that same store, so later list
 * loads show the item as read.
 */
package com.mivania.fifa.presentation.info.news;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.news.NewsCategoryResult;
import com.mivania.fifa.data.api.response_entity.news.NewsDetailResult;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippet;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippetResult;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.HashSet;

public class NewsRepoImpl implements INewsRepo {

    private static final String TAG = "NewsRepoImpl";

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public NewsRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
        mDbDataSource = dbDataSource;
    }

    // ----------------------------------- common api methods -------------------------------------

    @Override
    public Single<RequestResult<NewsCategoryResult>> loadNewsCategory(String token) {
        return mApiDataSource.getApi().getNewsCategories(token);
    }

    @Override
    public Single<RequestResult<NewsSnippetResult>> loadNewsSnippets(String token, String categoryId, int pageCount, int pageSize) {
        // flatMap with Single.just passes the same result object on, only after its snippets have
        // been updated in place.
        return mApiDataSource.getApi().getNews(token, categoryId, pageCount, pageSize)
                .flatMap(result -> {
                            // Failed results pass through untouched, so their news list is never
                            // read.
                            if (result.isSuccess()) {
                                LogManager.printLog(TAG, "ids -> " + mDbDataSource.getNewsStatus().toString(), true);
                                // One HashSet lookup per snippet keeps the marking linear in the
                                // page size.
                                HashSet<String> ids = mDbDataSource.getNewsStatus();
                                for (NewsSnippet item : result.result.news) {
                                    LogManager.printLog(TAG, "news id " + item.id, true);
                                    LogManager.printLog(TAG, "news title " + item.title, true);
                                    // Marking only sets the flag to true; for stored ids {"a","c"}
                                    // and a page a, b, c, items a and c become read while b keeps
                                    // the value it had after parsing.
                                    if (ids.contains(item.id)) item.isRead = true;
                                }
                            }
                            return Single.just(result);
                        }
                );
    }

    @Override
    public Single<RequestResult<NewsDetailResult>> loadNewsDetail(String token, String newsId) {
        // The detail call takes newsId before token, the reverse of the argument order of this
        // method.
        return mApiDataSource.getApi().getNewsDetail(newsId, token);
    }

    @Override
    public Single<RequestResult<NewsSnippetResult>> loadMaterialSnippets(String token, String categoryId, int pageCount, int pageSize) {
        return mApiDataSource.getApi().getUsefulMaterials(token, pageCount, pageSize)
                .flatMap(result -> {
                    if (result.isSuccess()) {
                        HashSet<String> ids = mDbDataSource.getNewsStatus();
                        // The same read marking as for news snippets is applied to each material
                        // snippet.
                        for (NewsSnippet item : result.result.news)
                            if (ids.contains(item.id)) item.isRead = true;
                    }
                    return Single.just(result);
                });
    }

    @Override
    public Single<RequestResult<NewsDetailResult>> loadMaterialDetail(String token, String newsId) {
        return mApiDataSource.getApi().getMaterialDetails(newsId, token);
    }

    // ----------------------------------- internal db methods -------------------------------------

    @Override
    public void setNewsState(String newsId) {
        // After this call, any later snippet load containing newsId reports it with isRead true.
        mDbDataSource.setNewsStatus(newsId);
    }
}
