/*
 * Screen that loads information from the presenter and lists its check-in points. onCreate builds
 * the repository and presenter. onViewCreated wires the back button, finds the RecyclerView and
 * starts the load with the auth token. The presenter then calls showLoading, showError and
 * showResult, and a non-empty checkInPoint list goes to setAdapter, which creates the adapter on
 * first use and refreshes it afterwards. A tap on a row's map button comes back through
 * onItemClick and opens MapActivity with that point's coordinates, while resume, pause and destroy
 * are forwarded to the presenter to follow the fragment lifecycle.
 */
package com.mivania.fifa.presentation.info.contacts.check_in_point;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.information.CheckInPoint;
import com.mivania.fifa.data.api.response_entity.information.InformationResult;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.contacts.InformationPresenter;
import com.mivania.fifa.presentation.info.contacts.InformationRepoImpl;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.map.MapActivity;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;

public class CheckInPointFragment extends BaseFragment implements InformationPresenter.ViewContract,
        RecyclerViewListener {
    public static final String TAG = CheckInPointFragment.class.getSimpleName();

    private InformationPresenter mPresenter;

    private RecyclerView mRecyclerView;

    /**
     * Null until the first non-empty result, so a missing or empty list leaves the RecyclerView
     * without any adapter.
     */
    private CheckInPointAdapter mAdapter;

    public static CheckInPointFragment newInstance() {
        return new CheckInPointFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InformationRepoImpl repo = new InformationRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        // The fragment passes itself as the view contract, so presenter callbacks land in
        // showLoading, showError and showResult below.
        mPresenter = new InformationPresenter(getApp().getRxSchedulers(), repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_in_point, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null)
                getActivity().onBackPressed();
        });

        mRecyclerView = view.findViewById(R.id.recyclerView);

        // Loading starts here rather than in onCreate because setAdapter needs mRecyclerView,
        // which is only assigned on the line above.
        mPresenter.load(getAuthToken());
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null)
            mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null)
            mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.destroy();
    }


    @Override
    public void showLoading(boolean loading) {
        LogManager.printLog(TAG, "showLoading -> " + loading, true);
        if (loading) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(InformationResult result) {
        LogManager.printLog(TAG, "showSuccess", true);
        // A null result or an empty list is ignored, so rows from an earlier result stay on
        // screen.
        if (result == null) return;

        if (result.checkInPoint != null && !result.checkInPoint.isEmpty()) {
            setAdapter(result.checkInPoint);
        }
    }

    @Override
    public void onItemClick(View view, int action, int position, Bundle args) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);

        // The action argument is not read: every click from this list means "open the map" for the
        // row at that position.
        if (mAdapter == null)
            return;
        // The position comes from the holder's last bind, and this adapter's getItem does not
        // check bounds.
        openMap(mAdapter.getItem(position));
    }

    private void openMap(CheckInPoint item) {
        if (item == null) return;

        // The coordinates and a fixed title travel as extras under the keys "latitude",
        // "longitude" and "title". Their extra types follow the CheckInPoint field types.
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("latitude", item.latitude);
        intent.putExtra("longitude", item.longitude);
        intent.putExtra("title", getString(R.string.check_in_point));
        startActivity(intent);
    }

    private void setAdapter(List<CheckInPoint> items) {
        // Skips the update when the fragment has no Context, since the adapter, layout manager and
        // divider all need one.
        if (getContext() == null)
            return;

        // The layout manager, divider and adapter are set only once. Adding the divider on every
        // result would stack duplicate dividers between rows.
        if (mAdapter == null) {
            mAdapter = new CheckInPointAdapter(getContext(), this, getApp().getLocaleController());

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.updateContent(items);
    }
}
