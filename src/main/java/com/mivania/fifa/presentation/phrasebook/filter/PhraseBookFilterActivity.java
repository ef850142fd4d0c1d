/*
 * Screen for picking phrasebook filters from a list, acting as the view for FilterPresenter.
 * onCreate builds the presenter with a database-backed repo, seeds it with the ids passed in under
 * "filters" and starts loading. Lifecycle calls are forwarded so the presenter knows when it may
 * update views. Row taps and the select-all control go to the presenter, which answers through
 * showResult. Back asks the presenter for the selection and returns it as an OK result.
 */
package com.mivania.fifa.presentation.phrasebook.filter;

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
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.filter.venue_filter.FilterAdapter;
import com.mivania.fifa.presentation.notifications.filter.venue_filter.model.ListItem;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class PhraseBookFilterActivity extends BaseActivity
        implements RecyclerViewListener, FilterPresenter.ViewContract {
    private static final String TAG = PhraseBookFilterActivity.class.getSimpleName();
    private FilterPresenter mPresenter;
    private FilterAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private TextView mSelectAllView;
    private ImageView mSelectionIcon;
    private TextView mTotalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_book_filter);

        // Ids selected on an earlier visit, passed to init as the starting selection.
        ArrayList<String> arrayList = getIntent().getStringArrayListExtra("filters");

        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTotalView = findViewById(R.id.totalCountView);
        mSelectAllView = findViewById(R.id.selectAll);
        mSelectionIcon = findViewById(R.id.selectionIcon);

        // The lambda reads mPresenter at click time, so assigning it further down is enough.
        findViewById(R.id.selectAllContainer).setOnClickListener(v -> mPresenter.selectAll());
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        // Pull-to-refresh is off; the layout only shows the loading spinner through showLoading.
        mSwipeRefreshLayout.setEnabled(false);

        RxSchedulers schedulers = getApp().getRxSchedulers();
        FilterRepoImpl repository = new FilterRepoImpl(getApp().getDbDataSource());
        mPresenter = new FilterPresenter(schedulers, repository, this);
        // init must come before loadData so the select-all state is computed against these ids.
        mPresenter.init(arrayList);
        mPresenter.loadData();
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
        LogManager.printLog(TAG, "onBackPressed", true);
        // Back does not finish directly; the presenter calls exitView, which sets the result and
        // finishes.
        mPresenter.exitView();
    }

    @Override
    public void showLoading(boolean v) {
        LogManager.printLog(TAG, "showLoading -> " + v, true);
        // Posted so the change is applied from the view's message queue, including when called
        // from onCreate before the layout has been drawn.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(v));
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<ListItem> all, List<String> selected, boolean selectAll) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(all, selected, selectAll);
    }

    @Override
    public void exitView(String title, List<String> filters) {
        LogManager.printLog(TAG, "exitView", true);
        Intent i = new Intent();
        i.putExtra("title", title);
        // The cast holds because the presenter builds this list as an ArrayList.
        i.putStringArrayListExtra("filters", (ArrayList<String>) filters);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public void onItemClick(View view, int type, int position, Bundle bundle) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        mPresenter.onSelectItem(position);
    }

    /**
     * The adapter is created on the first result and reused afterwards, with only its data
     * updated.
     */
    private void setAdapter(List<ListItem> all, List<String> selected, boolean selectAll) {

        if (mAdapter == null) {
            mAdapter = new FilterAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.update(all, selected);
        // The "@" in the placeholder string is replaced by the item count, so 7 items fill it with
        // "7".
        String s = getString(R.string.placeholder_total).replace("@", String.valueOf(all.size()));
        mTotalView.setText(s);
        // The label and icon offer the opposite action: deselect all when the flag is set, select
        // all otherwise.
        if (selectAll) {
            mSelectAllView.setText(R.string.deselect_all);
            mSelectionIcon.setImageResource(R.drawable.vector_clear);
        }
        else {
            mSelectAllView.setText(R.string.select_all);
            mSelectionIcon.setImageResource(R.drawable.vector_done_all);
        }
    }
}
