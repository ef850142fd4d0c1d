/*
 * Shows the list of news categories and reports a chosen category to the hosting activity.
 * onCreate builds a presenter with a fresh repository, onViewCreated binds the views and starts
 * the load, and the presenter answers through the ViewContract methods with loading, result or
 * error. A row click goes back to the presenter, which looks up the item by position and calls
 * openNewsList, which forwards it to the activity listener. onResume, onPause and onDestroy are
 * forwarded so the presenter only delivers results while the fragment is visible.
 */
package com.mivania.fifa.presentation.info.news.category;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.news.NewsCategory;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.news.NewsRepoImpl;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.List;

public class NewsCategoryFragment extends BaseFragment implements
        NewsCategoryPresenter.ViewContract, RecyclerViewListener {

    public static final String TAG = "NewsCategoryFragment";

    private OnFragmentInteractionListener mListener;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private NewsCategoryAdapter mAdapter;
    private NewsCategoryPresenter mPresenter;

    public static NewsCategoryFragment newInstance() {
        return new NewsCategoryFragment();
    }

    // -------------------------------------- fragment lifecycle methods ----------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxSchedulers schedulers = getApp().getRxSchedulers();
        // Each fragment instance gets its own repository and presenter, so the presenter and any
        // result it is holding live only as long as this fragment.
        NewsRepoImpl repo = new NewsRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new NewsCategoryPresenter(schedulers, repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        // Pull-to-refresh is switched off; the layout serves only as a loading indicator driven by
        // setRefreshing.
        mSwipeRefreshLayout.setEnabled(false);

        // Runs each time a view is created, so a recreated view triggers a fresh request; the
        // presenter clears its list before refilling, so entries are not duplicated.
        mPresenter.loadCategories(getAuthToken());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails fast with a
        // RuntimeException.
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
        // Clearing the reference makes openNewsList a no-op once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created in onCreate, which runs before onResume, onPause and onDestroy.
        if (mPresenter != null) mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy also drops the presenter's view reference, so no callback reaches this fragment
        // afterwards.
        if (mPresenter != null) mPresenter.destroy();
    }

    // ------------------------------ callbacks from presenter -----------------------------------

    @Override
    public void showLoading(boolean isShow) {
        LogManager.printLog(TAG, "showLoading -> " + isShow, true);
        // post defers the change to the view's message queue instead of applying it during the
        // current call.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isShow));
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<NewsCategory> result) {
        LogManager.printLog(TAG, "showResult", true);
        // The presenter passes the list it keeps for click lookups, so adapter positions match the
        // indexes onItemClick uses.
        setAdapter(result);
    }

    @Override
    public void openNewsList(NewsCategory item, List<NewsCategory> categories) {
        LogManager.printLog(TAG, "openNewsList", true);
        if (mListener != null) mListener.onNewCategoryFragmentInteraction(item, categories);
    }

    // ----------------------------- callbacks from views (presentation layer) ----------------------

    @Override
    public void onItemClick(View view, int clickId, int position, Bundle extra) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // position indexes the presenter's list, which holds the same categories in the same order
        // as the adapter.
        mPresenter.onItemClick(position);
    }

    // --------------------------------------- private methods -------------------------------------

    private void setAdapter(List<NewsCategory> items) {
        // The adapter and layout manager are attached only on the first result; later results only
        // replace the adapter's content.
        if (mAdapter == null) {
            mAdapter = new NewsCategoryAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.updateContent(items);
    }

    /**
     * The hosting activity must implement this to receive the chosen category together with the
     * full category list.
     */
    public interface OnFragmentInteractionListener {
        void onNewCategoryFragmentInteraction(NewsCategory item, List<NewsCategory> categories);
    }
}
