/*
 * Screen that lists news for one category, with a dialog to switch among the categories passed in
 * as arguments. onCreate builds the presenter with its repository, and onCreateView starts the
 * first load. The presenter then calls back through ViewContract to toggle spinners, report errors
 * and deliver results, which setAdapter pushes into the adapter. Row taps go from the adapter to
 * this fragment and on to the presenter, which marks the snippet read and has the fragment ask the
 * host activity to open the detail. Lifecycle events are forwarded to the presenter, so a result
 * that arrives while the screen is paused is shown on resume.
 */
package com.mivania.fifa.presentation.info.news.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.news.NewsCategory;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippet;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.news.NewsRepoImpl;
import com.mivania.fifa.utils.EndlessRecyclerOnScrollListener;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseFragment
        implements NewsListPresenter.ViewContract
        , RecyclerViewListener {

    public static final String TAG = "NewsListFragment";

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private NewsCategory mParam1;
    private List<NewsCategory> mParam2;

    private OnFragmentInteractionListener mListener;

    private NewsListPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private NewsListAdapter mAdapter;

    /**
     * Factory method. param2 is cast to ArrayList, so callers must pass an ArrayList or the cast
     * throws ClassCastException.
     */
    public static NewsListFragment newInstance(NewsCategory param1, List<NewsCategory> param2) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putParcelableArrayList(ARG_PARAM2, (ArrayList<? extends Parcelable>) param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getParcelable(ARG_PARAM1);
            mParam2 = getArguments().getParcelableArrayList(ARG_PARAM2);
        }

        // Built once per fragment instance in onCreate, before onCreateView calls loadNews on the
        // presenter.
        NewsRepoImpl repo = new NewsRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new NewsListPresenter(getApp().getRxSchedulers(), repo, mParam1, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news_list, container, false);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        // Pull-to-refresh is disabled; the layout only shows the refreshing spinner that
        // showLoading drives.
        mSwipeRefreshLayout.setEnabled(false);

        view.findViewById(R.id.categoryContainer).setOnClickListener(v -> {
            openCategoryList();
        });

        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if(getActivity() != null)
                getActivity().onBackPressed();
        });

        ((TextView) view.findViewById(R.id.title)).setText(R.string.title_news);

        // Requests the first page for the argument category; with a null category the request
        // carries no category id.
        mPresenter.loadNews(mParam1, getAuthToken());

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interaction interface; attaching to any other
        // context throws.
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
            // Resuming lets the presenter deliver a result it stored while the view was paused.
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
            // destroy cancels pending requests and drops the presenter's reference to this
            // fragment.
            mPresenter.destroy();
        }
    }

    /********************************************
     *
     * Presenter View Contract
     *
     */

    @Override
    public void showLoading(boolean isVisible) {
        LogManager.printLog(TAG, "showLoading -> " + isVisible, true);
        // Posted so that the spinner change runs later from the view's message queue rather than
        // inside the current call.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isVisible));
    }

    @Override
    public void showLoadingMore(boolean isVisible) {
        // The adapter exists only after the first result, so footer changes requested before then
        // are ignored.
        if (mAdapter != null) {
            mAdapter.showLoadingMore(isVisible);
        }
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<NewsSnippet> filteredList
            , List<NewsSnippet> allList
            , int total) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(filteredList, allList, total);
    }

    @Override
    public void openNewsDetail(NewsCategory category, NewsSnippet snippet) {
        LogManager.printLog(TAG, "openNewsDetail", true);
        if (mListener != null) {
            mListener.onNewsListFragmentInteraction(category, snippet);
        }
    }

    /********************************************
     *
     * Adapter View Contract
     *
     */

    @Override
    public void onItemClick(View v, int action, int position, Bundle bundle) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        mPresenter.onItemClick(position);
    }

    /********************************************
     *
     * Private functions
     *
     */

    private void setAdapter(List<NewsSnippet> filteredList
            , List<NewsSnippet> allList
            , int total) {

        // On the first result this builds the adapter, layout manager, dividers and endless-scroll
        // listener once; later results only replace the adapter's content.
        if (mAdapter == null && getContext() != null) {

            mAdapter = new NewsListAdapter(this, getApp().getLocaleController());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
            mRecyclerView.addItemDecoration(dividerItemDecoration);

            mRecyclerView.addOnScrollListener(
                    new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
                        @Override
                        public void onLoadMore(int current_page, int total) {
                            LogManager.printLog(TAG, "loadMore -> " + current_page, true);
                            mRecyclerView.post(() -> mPresenter.loadNews(null, getAuthToken()));
                        }
                    });

            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.updateContent(filteredList, allList, total);
    }

    private void openCategoryList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        // Dialog entries follow the argument order of the categories, so the index `which` points
        // straight into mParam2.
        String[] items = new String[mParam2.size()];
        for(int i = 0; i < items.length; i++) {
            items[i] = mParam2.get(i).name;
        }

        builder.setItems(items, (dialog, which) -> {
            // reset clears the loaded items and paging, so the chosen category starts again at
            // page 1 with the full-screen spinner.
            mPresenter.reset();
            mPresenter.loadNews(mParam2.get(which), getAuthToken());
        });

        // The dialog cannot be dismissed with back or an outside tap; only Cancel or picking a
        // category closes it.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Lets the host mark a snippet read by its id; rows redraw only if that id is among the loaded
     * items.
     */
    public void update(String newsId) {
        mPresenter.updateState(newsId);
    }

    /********************************************
     *
     * Interface interactions
     *
     */

    public interface OnFragmentInteractionListener {
        /**
         * Host callback that opens the detail for a snippet within its category.
         */
        void onNewsListFragmentInteraction(NewsCategory category, NewsSnippet newsSnippet);
    }
}
