/*
 * Shows a paged list of material snippets through the news list adapter, while
 * MaterialListPresenter does the loading and keeps the state. The presenter is created in
 * onCreate, the first load starts in onCreateView, and the resume, pause and destroy lifecycle
 * calls are forwarded to it. The presenter calls back through ViewContract to switch spinners,
 * show errors and push results. The recycler, its adapter and the endless-scroll listener are
 * built on the first result, and later scrolls ask the presenter for the next page. A tap goes to
 * the presenter, which marks the snippet read and hands it to the hosting activity.
 */
package com.mivania.fifa.presentation.info.useful_material.functional_material;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.news.NewsCategory;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippet;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.news.NewsRepoImpl;
import com.mivania.fifa.presentation.info.news.list.NewsListAdapter;
import com.mivania.fifa.utils.EndlessRecyclerOnScrollListener;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;

public class MaterialListFragment extends BaseFragment implements
        MaterialListPresenter.ViewContract,
        RecyclerViewListener {

    public static final String TAG = "MaterialListFragment";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private MaterialListPresenter mPresenter;
    private NewsListAdapter mAdapter;
    /**
     * Holds the hosting activity, set in onAttach and cleared in onDetach, so openNewsDetail does
     * nothing while the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onNewsListFragmentInteraction(NewsSnippet snippet);
    }

    public static MaterialListFragment newInstance() {
        return new MaterialListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository and presenter are built here, before onCreateView calls loadNews on the
        // presenter.
        NewsRepoImpl repo = new NewsRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new MaterialListPresenter(getApp().getRxSchedulers(), repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_func_mat_list, container, false);

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        // Pull-to-refresh is switched off, so the layout serves only as the first-load spinner
        // driven by showLoading.
        mSwipeRefreshLayout.setEnabled(false);

        rootView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        // Starts loading. The presenter picks the page number and returns early once every item is
        // loaded.
        mPresenter.loadNews(getAuthToken());
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching fails with a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            // Resuming lets the presenter deliver a result that arrived while the fragment was
            // paused.
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void showLoading(boolean show) {
        LogManager.printLog(TAG, "showLoading -> " + show, true);
        // Posted to the view's queue instead of called directly, so the change runs on the UI
        // thread after any pending view work.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(show));
    }

    @Override
    public void showLoadingMore(boolean show) {
        // Before the first result there is no adapter yet, so a load-more indicator request is
        // dropped.
        if (mAdapter != null) {
            mAdapter.showLoadingMore(show);
        }
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<NewsSnippet> totalItems, List<NewsSnippet> newItems, int total) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(totalItems, newItems, total);
    }

    @Override
    public void openNewsDetail(NewsCategory category, NewsSnippet snippet) {
        LogManager.printLog(TAG, "openNewsDetail", true);
        if (mListener != null) {
            mListener.onNewsListFragmentInteraction(snippet);
        }
    }

    @Override
    public void onItemClick(View view, int holderType, int position, Bundle args) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // The presenter looks the position up in its own item list, which is the same list it
        // gives the adapter through showResult.
        mPresenter.onItemClick(position);
    }

    private void setAdapter(List<NewsSnippet> totalItems, List<NewsSnippet> newItems, int total) {
        // Setup runs once, on the first result that arrives while a context is available. Later
        // calls only update the adapter's content.
        if (mAdapter == null && getContext() != null) {
            mAdapter = new NewsListAdapter(this, getApp().getLocaleController());

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
                @Override
                public void onLoadMore(int current_page, int totalItemCount) {
                    LogManager.printLog(TAG, "loadMore -> " + current_page, true);
                    // Posted, so the next load starts after the scroll callback returns, not
                    // during it.
                    mRecyclerView.post(() -> mPresenter.loadNews(getAuthToken()));
                }
            });

            mRecyclerView.setAdapter(mAdapter);
        }

        // totalItems is the presenter's full accumulated list, newItems is the page just added (or
        // empty after a read-state change), and total is the server's count.
        mAdapter.updateContent(totalItems, newItems, total);
    }

    /**
     * Marks the loaded snippet with this id as read. An id that is not in the loaded list is
     * ignored.
     */
    public void update(String newsId) {
        mPresenter.updateStatus(newsId);
    }
}
