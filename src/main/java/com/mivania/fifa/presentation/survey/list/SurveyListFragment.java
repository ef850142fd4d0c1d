/*
 * Shows the survey list in a RecyclerView and hands a tapped survey to the host activity. onCreate
 * builds a SurveyListPresenter with a repository made from the application's data sources, loading
 * starts once the view exists, and resume, pause and destroy are forwarded so results arriving
 * while paused are delivered later. Row taps go from the adapter to onItemClick and on to the
 * presenter, which maps the position to a snippet and calls openDetail back here. The host must
 * implement OnFragmentInteractionListener, which onAttach enforces.
 */
package com.mivania.fifa.presentation.survey.list;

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
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippet;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.survey.SurveyRepoImpl;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;

/**
 * A simple Fragment subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class SurveyListFragment extends BaseFragment implements SurveyListPresenter.ViewContract, RecyclerViewListener {

    public static final String TAG = SurveyListFragment.class.getSimpleName();

    // views
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    // data
    private SurveyListPresenter mPresenter;
    /**
     * Host activity; null after onDetach, so openDetail checks it before use.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Created on the first result delivered to showResult.
     */
    private SurveyListAdapter mAdapter;


    public SurveyListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SurveyListFragment.
     */
    public static SurveyListFragment newInstance() {
        return new SurveyListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance in onCreate, so it outlives view recreation; each new
        // view calls load again.
        mPresenter = new SurveyListPresenter(getApp().getRxSchedulers(), new SurveyRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource()), this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_survey_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        // Swipe gesture is off; the layout serves only as the loading spinner driven by
        // showLoading.
        mSwipeRefreshLayout.setEnabled(false);
        // Load starts before onResume; the presenter stores any result that arrives while it is
        // not active and delivers it on resume.
        mPresenter.load(getAuthToken());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host without the interface fails at attach time rather than at the first tap.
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
        // destroy also drops the presenter's view reference, so later callbacks never reach this
        // fragment.
        if (mPresenter != null) mPresenter.destroy();
    }

//  ==========================================
//
//  Contract to handle presenter interactions
//
//  ==========================================

    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        // setRefreshing runs on the layout's message queue, not inside this call.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isLoading));
    }

    @Override
    public void showError(ErrorResponse error) {
        // error must be non-null, since its code is read for the log.
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<SurveySnippet> items) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(items);
    }

    @Override
    public void openDetail(SurveySnippet item) {
        LogManager.printLog(TAG, "openPushDetail", true);
        if (mListener != null) {
            mListener.onSurveyFragmentInteraction(item);
        }
    }

//  ==========================================
//
//  Adapter and listener
//
//  ==========================================

    @Override
    public void onItemClick(View v, int type, int position, Bundle bundle) {
        LogManager.printLog(TAG, "new onItemClick -> " + position, true);
        // Only the position is forwarded; the presenter ignores positions outside its current
        // list.
        mPresenter.onItemClick(position);
    }

    private void setAdapter(List<SurveySnippet> items) {
        // Layout manager and adapter are attached once; later results only replace the adapter's
        // contents.
        if (mAdapter == null) {
            mAdapter = new SurveyListAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.updateContent(items);
    }


//  ==========================================
//
// Contract to handle user interactions
//
//  ==========================================

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the snippet of the tapped row from openDetail.
         */
        void onSurveyFragmentInteraction(SurveySnippet item);
    }
}
