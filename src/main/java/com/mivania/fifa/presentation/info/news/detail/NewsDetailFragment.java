/*
 * Hosts the detail screen for one news item or useful material: the id and material flag come from
 * the arguments, a presenter loads the detail, and the result is shown through NewsBlockAdapter.
 * Lifecycle callbacks are forwarded to the presenter, so a result that arrives while paused is
 * held and shown on resume. A block tap travels from the adapter to onItemClick, then to the
 * presenter, then to openNewsDetail, and finally to the host activity's
 * OnFragmentInteractionListener, which the host must implement.
 */
package com.mivania.fifa.presentation.info.news.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.news.News;
import com.mivania.fifa.data.api.response_entity.news.NewsBlock;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.news.NewsActivity;
import com.mivania.fifa.presentation.info.news.NewsRepoImpl;
import com.mivania.fifa.presentation.info.useful_material.UsefulMaterialsActivity;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

public class NewsDetailFragment extends BaseFragment implements RecyclerViewListener, NewsDetailPresenter.ViewContract {
    public static final String TAG = "NewsDetailFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;
    private String mNewsId;
    private boolean mIsMaterial;

    private NewsDetailPresenter mPresenter;
    private NewsBlockAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public NewsDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The id and flag are stored in the arguments so they survive fragment re-creation; onCreate
     * reads them back under the same keys.
     */
    public static NewsDetailFragment newInstance(String newsId, boolean isMaterial) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, newsId);
        args.putBoolean(ARG_PARAM2, isMaterial);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNewsId = getArguments().getString(ARG_PARAM1);
            mIsMaterial = getArguments().getBoolean(ARG_PARAM2);
        }

        // The presenter is built once per fragment instance, so it outlives view re-creation;
        // onDestroy releases it.
        NewsRepoImpl repo = new NewsRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new NewsDetailPresenter(getApp().getRxSchedulers(), repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);

        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {getActivity().onBackPressed();}
        });

        TextView title = view.findViewById(R.id.title);
        if (mIsMaterial) {
            title.setText(R.string.useful_materials);
        } else {
            title.setText(R.string.news);
        }

        // The notification id passed here is the hash code of the item id string; an empty or
        // missing id skips this step.
        if (!TextUtils.isEmpty(mNewsId)) {removeNotification(mNewsId.hashCode());}

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        // Disabled so the user cannot pull to refresh; the layout serves only as the loading
        // spinner that showLoading drives.
        mSwipeRefreshLayout.setEnabled(false);

        // Starts a load every time the view is created, using the current auth token; the
        // presenter turns the spinner on first.
        mPresenter.loadNews(getAuthToken(), mNewsId, mIsMaterial);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other context fails at once with
        // a RuntimeException.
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
        if (getActivity() != null) {
            // Tells whichever of the two known host activities is present that this item's detail
            // is closing, passing its id; any other host is not notified.
            if (getActivity() instanceof NewsActivity) {
                ((NewsActivity) getActivity()).onDetailFragmentChange(mNewsId);
            } else if (getActivity() instanceof UsefulMaterialsActivity) {
                ((UsefulMaterialsActivity) getActivity()).onDetailFragmentChange(mNewsId);
            }
        }
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {mPresenter.resume();}
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {mPresenter.pause();}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {mPresenter.destroy();}
    }

    @Override
    public void showLoading(boolean loading) {
        LogManager.printLog(TAG, "showLoading -> " + loading, true);

        // Posted to the layout's queue rather than applied directly, so the change runs on the UI
        // thread after the current layout work.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(loading));
    }

    @Override
    public void showError(ErrorResponse errorResponse) {
        LogManager.printLog(TAG, "showError -> " + errorResponse.code, true);
        showErrorDialog(errorResponse, null);
    }

    @Override
    public void showResult(News news) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(news);
    }

    @Override
    public void openNewsDetail(NewsBlock block) {
        LogManager.printLog(TAG, "openNewsDetail ->" + block.id, true);
        if (mListener != null) {mListener.onNewsDetailFragmentInteraction(block);}
    }

    @Override
    public void onItemClick(View view, int viewType, int position, Bundle extra) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // The position is already a block index, because the adapter subtracts the header row
        // before storing it.
        mPresenter.onItemClick(position);
    }

    private void setAdapter(News news) {
        // The adapter and layout manager are set up only on the first result; later results reuse
        // the same adapter and only swap its content.
        if (mAdapter == null && getContext() != null) {
            mAdapter = new NewsBlockAdapter(this, getApp().getLocaleController());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }
        // The header reads the News object and the rows read its blocks, so both are passed
        // together.
        mAdapter.updateContent(news.blocks, news);
    }

    public interface OnFragmentInteractionListener {
        void onNewsDetailFragmentInteraction(NewsBlock block);
    }
}
