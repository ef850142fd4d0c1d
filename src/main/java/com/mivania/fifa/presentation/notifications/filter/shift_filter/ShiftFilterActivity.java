/*
 * Screen for picking shifts, opened with the extras "date", "ids", "venue_id" and "function_id".
 * It builds its own repository and presenter, forwards lifecycle calls, and starts the load at
 * once. Row taps and the select-all container go to the presenter, which calls showResult() back
 * to redraw the adapter, the total and the toggle. Back does not finish right away: the presenter
 * computes the selection and calls exitView(), which returns "title" and "ids" with RESULT_OK. The
 * swipe layout cannot be pulled and only shows loading.
 */
package com.mivania.fifa.presentation.notifications.filter.shift_filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.PushShift;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ShiftFilterActivity extends BaseActivity implements PushShiftPresenter.ViewContract, RecyclerViewListener {
    // View
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTotalView;
    private TextView mSelectAllView;
    private ImageView mSelectionIcon;

    // Presenter
    private PushShiftPresenter mPresenter;

    // Internals
    private ShiftFilterAdapter mAdapter;

    // Constants
    private final static String TAG = "ShiftFilterActivity";

    // ===========================================================================================================
    // METHODS
    // ===========================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_filter);

        // The selected ids are handed to the presenter as a starting selection, and the date
        // limits the shifts to one day.
        String date = getIntent().getStringExtra("date");
        ArrayList<String> selectedIds = getIntent().getStringArrayListExtra("ids");
        String venueId = getIntent().getStringExtra("venue_id");
        String functionId = getIntent().getStringExtra("function_id");

        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTotalView = findViewById(R.id.totalCountView);
        mSelectAllView = findViewById(R.id.selectAll);
        mSelectionIcon = findViewById(R.id.selectionIcon);

        // The lambda reads mPresenter only when tapped, after it has been assigned below.
        findViewById(R.id.selectAllContainer).setOnClickListener(v -> mPresenter.selectAll());
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());

        // Disabled so the user cannot pull to refresh; showLoading() still drives its spinner.
        mSwipeRefreshLayout.setEnabled(false);

        RxSchedulers scheduler = getApp().getRxSchedulers();
        IPushShiftRepo repo = new PushShiftRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new PushShiftPresenter(scheduler, repo, this);

        // init() comes first because loadShifts() sends the date stored by init().
        mPresenter.init(selectedIds, date);
        mPresenter.loadShifts(getAuthToken(), venueId, functionId);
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
    public void onBackPressed() {
        // super is not called; the presenter's exitView() callback sets the result and finishes.
        // So leaving by back always returns RESULT_OK with the current selection.
        LogManager.printLog(TAG, "onBackPressed", true);
        mPresenter.exitView();
    }

    // ===========================================================================================================
    // Internal Methods
    // ===========================================================================================================
    @Override
    public void showLoading(boolean shouldShow) {
        LogManager.printLog(TAG, "showLoading -> " + shouldShow, true);
        // Posted to the layout's queue rather than called directly.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(shouldShow));
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<PushShift> items, List<String> selectIds, boolean selectAll) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(items, selectIds, selectAll);
    }

    @Override
    public void exitView(String title, List<String> ids) {
        LogManager.printLog(TAG, "exitView", true);
        Intent intent = new Intent();
        intent.putExtra("title", title);
        // The presenter builds this list as an ArrayList in exitView(), so the cast holds for that
        // caller.
        intent.putStringArrayListExtra("ids", (ArrayList<String>) ids);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(View view, int action, int position, Bundle data) {
        // The view and action are ignored. The position goes straight to onSelectItem, which uses
        // it as an index into the presenter's item list.
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        mPresenter.onSelectItem(position);
    }

    // ===========================================================================================================
    // PRIVATE METHODS
    // ===========================================================================================================
    private void setAdapter(List<PushShift> items, List<String> selectIds, boolean selectAll) {
        // Created on the first result and reused afterwards, so later results only refresh its
        // data.
        if (mAdapter == null) {
            mAdapter = new ShiftFilterAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.update(items, selectIds);

        String placeholder = getString(R.string.placeholder_total);
        // The total is the number of loaded shifts, not the number selected; for 3 shifts, "@"
        // becomes "3".
        mTotalView.setText(placeholder.replace("@", String.valueOf(items.size())));

        if (selectAll) {
            mSelectAllView.setText(R.string.deselect_all);
            mSelectionIcon.setImageResource(R.drawable.vector_clear);
        } else {
            mSelectAllView.setText(R.string.select_all);
            mSelectionIcon.setImageResource(R.drawable.vector_done_all);
        }
    }
}
