/*
 * Hosts the list of map locations. It builds a presenter in onCreate, asks it to load maps once
 * the view exists, and passes lifecycle calls on so the presenter only pushes results to a resumed
 * screen. The presenter calls back through the view contract to show a spinner, an error dialog or
 * the rows. Row taps go back to the presenter by position, and the presenter replies with
 * openDetails, whose location is handed to the host activity, which must implement
 * OnFragmentInteractionListener.
 */
package com.mivania.fifa.presentation.map.list;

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
import com.mivania.fifa.data.api.response_entity.Location;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.map.MapRepoImpl;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;

public class MapListFragment extends BaseFragment implements MapListPresenter.ViewContract, RecyclerViewListener {

    public static final String TAG = "MapListFragment";

    private static final String ARG_PARAM = "arg_param";

    /**
     * Chooses whether the presenter filters for Moscow locations; it is read from the arguments in
     * onCreate and stays false when none are set.
     */
    private boolean mShowMoscowMaps;

    private MapListPresenter mPresenter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MapListAdapter mAdapter;

    private OnFragmentInteractionListener mListener;

    /**
     * Puts the flag in the fragment arguments instead of a field, so it is read again in onCreate
     * when the system recreates the fragment.
     */
    public static MapListFragment newInstance(boolean showMoscowMaps) {
        MapListFragment fragment = new MapListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM, showMoscowMaps);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mShowMoscowMaps = getArguments().getBoolean(ARG_PARAM);
        }

        // The repository and presenter are built from the application's shared data sources, and
        // the presenter receives this fragment as its view contract.
        MapRepoImpl mapRepo = new MapRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new MapListPresenter(getApp().getRxSchedulers(), mapRepo, getApp().getSettingsDataStore(), this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        // Pull-to-refresh is turned off, so the layout only serves as a loading indicator driven
        // by showLoading.
        mSwipeRefreshLayout.setEnabled(false);

        // Loading starts here because the presenter's callbacks use mSwipeRefreshLayout and
        // mRecyclerView, which are only found once the view is created.
        mPresenter.loadMaps(mShowMoscowMaps);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host activity lacks the listener interface, so a wrong host fails on
        // attach instead of when a row is tapped.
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

    //-------------------------
    // ViewContract
    //-------------------------

    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        // Posted to the layout's message queue, so the change runs on the main thread after
        // pending layout work.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isLoading));
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<Location> items) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(items);
    }

    @Override
    public void openDetails(Location item) {
        LogManager.printLog(TAG, "openDetails", true);
        openPushDetail(item);
    }

    //-------------------------
    // RecyclerViewListener
    //-------------------------

    @Override
    public void onItemClick(View view, int action, int position, Bundle extras) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        mPresenter.onItemClick(position);
    }

    //-------------------------
    // Utils
    //-------------------------

    private void setAdapter(List<Location> items) {
        // The adapter, layout manager and binding are set up on the first result only; later
        // results just replace the adapter's content.
        if (mAdapter == null) {
            mAdapter = new MapListAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.updateContent(items);
    }

    private void openPushDetail(Location location) {
        // mListener is cleared in onDetach, so a detail request arriving after detachment is
        // dropped.
        if (mListener != null) {
            mListener.onMapListFragmentInteraction(location);
        }
    }

    //-------------------------
    // OnFragmentInteractionListener
    //-------------------------

    public interface OnFragmentInteractionListener {
        void onMapListFragmentInteraction(Location item);
    }

}
