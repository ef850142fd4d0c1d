/*
 * Screen that lists videos in a RecyclerView and opens a tapped one in VideoPlayerActivity. It is
 * the passive view for VideoListPresenter. It builds the presenter in onCreate over the app's API
 * and database sources, starts loading when its view is created, and forwards resume, pause and
 * destroy so the presenter knows when results may be shown. The presenter calls back showLoading,
 * showError, showResult and openVideo, and row taps come back through onItemClick as a position.
 */
package com.mivania.fifa.presentation.info.useful_material.code_of_conduct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.useful_material.code_of_conduct.model.VideoItem;
import com.mivania.fifa.presentation.video_player.VideoPlayerActivity;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;

public class CodeOfConductFragment extends BaseFragment implements VideoListPresenter.ViewContract, RecyclerViewListener {

    public static final String TAG = "CodeOfConductFragment";

    private VideoListPresenter mPresenter;

    private VideoListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static CodeOfConductFragment newInstance() {
        CodeOfConductFragment fragment = new CodeOfConductFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, which runs before onCreateView, so the load call there has a
        // presenter; the same LocaleController later goes to the adapter.
        mPresenter = new VideoListPresenter(getApp().getRxSchedulers(),
                new VideoRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource()), getApp().getLocaleController(), this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_code_of_conduct, container, false);

        v.findViewById(R.id.btn_back).setOnClickListener(v1 -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        mRecyclerView = v.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeLayout);
        // Pull-to-refresh is switched off; the layout serves only as the spinner driven by
        // showLoading.
        mSwipeRefreshLayout.setEnabled(false);

        // If the result arrives while the presenter counts the view as inactive, it is held and
        // delivered on the next resume.
        mPresenter.load();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPresenter != null) {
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
        // Queued with post rather than set directly, so the refresh state is applied through the
        // view's message queue.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(show));
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<VideoItem> items) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(items);
    }

    @Override
    public void openVideo(VideoItem item) {
        LogManager.printLog(TAG, "openNewsDetail", true);
        openVideoPlayer(item);
    }

    @Override
    public void onItemClick(View v, int viewType, int position, Bundle link) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // Only the position is used; it indexes the presenter's current list, which is the list
        // last passed to showResult.
        mPresenter.onItemClick(position);
    }

    private void setAdapter(List<VideoItem> items) {
        // The adapter and layout manager are created on the first result only; later results, such
        // as the re-render after a click, just replace the adapter's content.
        if (mAdapter == null) {
            mAdapter = new VideoListAdapter(getContext(), this, getApp().getLocaleController());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.updateContent(items);
    }

    private void openVideoPlayer(VideoItem item) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        // The player receives only the URL, under the extra key video_url.
        intent.putExtra("video_url", item.url);
        startActivity(intent);
    }
}
