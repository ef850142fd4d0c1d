/*
 * Declares the data operations behind the news screens: each remote load returns an RxJava Single
 * wrapping a RequestResult, while setNewsState is a plain synchronous call that records a news id
 * locally.
 */
package com.mivania.fifa.presentation.info.news;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.news.NewsCategoryResult;
import com.mivania.fifa.data.api.response_entity.news.NewsDetailResult;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippetResult;

import io.reactivex.Single;

public interface INewsRepo {

    // ------------------------------------- common api methods --------------------------------------

    Single<RequestResult<NewsCategoryResult>> loadNewsCategory(String token);

    /**
     * pageCount and pageSize select one page of snippets for the given category and are passed
     * through to the request.
     */
    Single<RequestResult<NewsSnippetResult>> loadNewsSnippets(String token, String categoryId,
                                                              int pageCount, int pageSize);

    /**
     * Returns the full content of a single news item identified by newsId.
     */
    Single<RequestResult<NewsDetailResult>> loadNewsDetail(String token, String newsId);

    Single<RequestResult<NewsSnippetResult>> loadMaterialSnippets(String token, String categoryId,
                                                                  int pageCount, int pageSize);

    Single<RequestResult<NewsDetailResult>> loadMaterialDetail(String token, String newsId);

    // ------------------------------------ internal db method ---------------------------------------

    void setNewsState(String newsId);
}
