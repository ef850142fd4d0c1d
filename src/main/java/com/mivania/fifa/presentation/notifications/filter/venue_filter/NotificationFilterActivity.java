/*
 * Screen for choosing venues, locations or functional areas, picked by the integer "type" extra,
 * starting from the ids in the "ids" extra. onCreate wires the repository and FilterPresenter,
 * then starts the load; lifecycle calls are forwarded so the presenter knows when it may touch the
 * view. Each showResult refreshes the adapter, the total count and the select-all label. Row taps
 * and the select-all container go to the presenter, and back returns the chosen type, joined title
 * and ids as the activity result before finishing.
 */
package com.mivania.fifa.presentation.notifications.filter.venue_filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.filter.venue_filter.model.ListItem;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class NotificationFilterActivity extends BaseActivity implements
        FilterPresenter.ViewContract, RecyclerViewListener {

    private static final String TAG = NotificationFilterActivity.class.getSimpleName();

    private FilterPresenter mPresenter;
    private FilterAdapter   mAdapter;

    private SwipeRefreshLayout  mSwipeRefreshLayout;
    private RecyclerView        mRecyclerView;
    private TextView mTotalView;
    private TextView mSelectAllView;
    private ImageView mSelectionIcon;
    private TextView mTitleView;

    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_filter);

        // Defaults to -1 when the extra is missing; then no title is set and the presenter adds no
        // items.
        mType = getIntent().getIntExtra("type", -1);
        ArrayList<String> ids = getIntent().getStringArrayListExtra("ids");

        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTotalView = findViewById(R.id.totalCountView);
        mSelectAllView = findViewById(R.id.selectAll);
        mSelectionIcon = findViewById(R.id.selectionIcon);
        mTitleView = findViewById(R.id.title);

        findViewById(R.id.selectAllContainer).setOnClickListener(v -> mPresenter.selectAll());
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        // Swipe gestures are off; the layout serves only as a loading indicator through
        // setRefreshing.
        mSwipeRefreshLayout.setEnabled(false);

        if(mType == 1) {
            mTitleView.setText(R.string.venue);
        } else if(mType == 2) {
            mTitleView.setText(R.string.location);
        } else if(mType == 3) {
            mTitleView.setText(R.string.functions);
        }

        RxSchedulers scheduler = getApp().getRxSchedulers();
        IManagerDataRepo repo = new ManagerDataRepoImpl(getApp().getApiDataSource(), getApp().getSettingsDataStore());
        mPresenter = new FilterPresenter(scheduler, repo, this);
        // init must come before loadData so the presenter knows the type and starting ids when the
        // result is handled.
        mPresenter.init(ids, mType);
        mPresenter.loadData(getAuthToken());
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        LogManager.printLog(TAG, "onBackPressed", true);
        mPresenter.exitView();
    }

    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        // Posting runs setRefreshing on the layout's message queue, after any layout work already
        // queued.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isLoading));
    }

    @Override
    public void showError(ErrorResponse errorResponse) {
        LogManager.printLog(TAG, "showError -> " + errorResponse.code, true);
        showErrorDialog(errorResponse, null);
    }

    @Override
    public void showResult(List<ListItem> items, List<String> ids, boolean selectAll) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(items, ids, selectAll);
    }

    @Override
    public void exitView(String title, List<String> ids) {
        LogManager.printLog(TAG, "exitView", true);
        Intent intent = new Intent();
        intent.putExtra("type", mType);
        intent.putExtra("title", title);
        // The cast holds because the presenter builds these ids in a new ArrayList.
        intent.putStringArrayListExtra("ids", (ArrayList<String>) ids);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(View view, int action, int position, Bundle extras) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // The presenter toggles the item and calls showResult, which redraws the list.
        mPresenter.onSelectItem(position);
    }

    private void setAdapter(List<ListItem> items, List<String> ids, boolean selectAll) {
        // The adapter and layout manager are created on the first result and reused by later ones.
        if(mAdapter == null) {
            mAdapter = new FilterAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.update(items, ids);
        String totalText = getString(R.string.placeholder_total);
        // Each "@" in the placeholder text is replaced by the item count, for example 12 items put
        // "12" in its place.
        mTotalView.setText(totalText.replace("@", String.valueOf(items.size())));

        // The label shows the action the next tap will perform, so a fully selected list offers
        // deselect-all.
        if(selectAll) {
            mSelectAllView.setText(R.string.deselect_all);
            mSelectionIcon.setImageResource(R.drawable.vector_clear);
        } else {
            mSelectAllView.setText(R.string.select_all);
            mSelectionIcon.setImageResource(R.drawable.vector_done_all);
        }
    }
}
