/*
 * Loads one survey by id through SurveyPresenter, using a SurveyRepoImpl built on the API and
 * database data sources, and shows its questions in a RecyclerView through SurveyAdapter. The
 * presenter calls back through ViewContract. showResult fills or refreshes the adapter, the
 * loading callbacks drive the swipe indicator or a progress dialog, and the outcome of sending
 * answers appears in dialogs. A tap on the adapter's footer hands the adapter's answers and
 * anonymity choice to the presenter. After a successful send, the host activity is told to leave.
 * The presenter's resume, pause and destroy calls follow the fragment's lifecycle.
 */
package com.mivania.fifa.presentation.survey.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.survey.Question;
import com.mivania.fifa.data.api.response_entity.survey.Survey;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.survey.SurveyRepoImpl;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;
import java.util.Map;

/**
 * Shows one survey with its questions. While the survey is still unanswered the footer button
 * sends the answers; an answered survey is shown read-only.
 */
public class SurveyFragment extends BaseFragment implements SurveyPresenter.ViewContract, RecyclerViewListener {

    public static final String TAG = SurveyFragment.class.getSimpleName();

    /**
     * Bundle key for the survey id, written by newInstance and read in onCreate.
     */
    private static final String ARG_PARAM = "survey_id";

    // views
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    // data
    private String mSurveyId;
    private SurveyPresenter mPresenter;
    private OnFragmentInteractionListener mListener;
    /**
     * Created on the first showResult and reused for every later result.
     */
    private SurveyAdapter mAdapter;


    public SurveyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param surveyId id of the survey to show
     * @return A new instance of fragment SurveyFragment.
     */
    public static SurveyFragment newInstance(String surveyId) {
        SurveyFragment fragment = new SurveyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, surveyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, mSurveyId stays null and is still passed to load.
            mSurveyId = getArguments().getString(ARG_PARAM);
        }
        // The presenter is built in onCreate, so it survives the view being recreated; load is
        // called only from onViewCreated.
        mPresenter = new SurveyPresenter(getApp().getRxSchedulers(), new SurveyRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource()), this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_survey, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        // Pull-to-refresh is off. The layout serves only as a loading indicator.
        mSwipeRefreshLayout.setEnabled(false);
        // Loading starts each time the view is created, after the recycler view and swipe layout
        // have been found, because the callbacks use both.
        mPresenter.load(getAuthToken(), mSurveyId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attach fail with a RuntimeException.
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
        // Posted to the view's message queue, so the indicator is changed on the UI thread
        // whichever thread this is called from.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isLoading));
    }

    @Override
    public void showSendAnswerLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showSendAnswerLoading -> " + isLoading, true);
        // Passes the flag straight to BaseFragment's progress dialog helper with no message,
        // leaving the showing and hiding to that helper.
        showProgressDialog(null, isLoading);
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showSendAnswerSuccess(Survey survey) {
        LogManager.printLog(TAG, "showSendAnswerSuccess", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(R.string.survey_answer_sent);
        // Not cancelable, so Close is the only way out and it also leaves the survey.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.close, (dialog, which) -> {
            if (mListener != null) {
                // Skipped when the fragment is already detached by the time the button is tapped.
                mListener.onSurveyDetailFragmentInteraction();
            }
        });
        builder.create().show();
    }

    @Override
    public void showResult(Survey survey, List<Question> questions, Map<String, Object> answerMap, boolean isEditable) {
        LogManager.printLog(TAG, "showResult", true);
        // Every result goes to setAdapter, which builds the adapter once and afterwards only
        // replaces its content.
        setAdapter(survey, questions, answerMap, isEditable);
    }

    @Override
    public void showSetAllDataMessage() {
        LogManager.printLog(TAG, "showSetAllDataMessage", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(R.string.survey_set_all_answers);
        // A null button listener just closes the dialog, so the user stays on the survey to fill
        // in the missing answers.
        builder.setNegativeButton(R.string.close, null);
        builder.create().show();
    }

//  ==========================================
//
//  Adapter and listener
//
//  ==========================================

    @Override
    public void onItemClick(View view, int viewType, int position, Bundle arg) {
        LogManager.printLog(TAG, "onItemClick -> " + viewType, true);
        // Only the footer button reports here; it sends the answers held by the adapter.
        if (viewType == SurveyAdapter.FOOTER) {
            // The answers and the anonymity flag are read from the adapter at the moment of the
            // tap.
            mPresenter.onItemClick(getAuthToken(), mAdapter.isAnonymous(), mAdapter.getAnswers());
        }
    }

    private void setAdapter(Survey survey, List<Question> questions, Map<String, Object> answerMap, boolean isEditable) {
        // mRecyclerView is set in onViewCreated, which is also where load starts, so it is in
        // place before the first result arrives.
        if (mAdapter == null) {
            mAdapter = new SurveyAdapter(getContext(), this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }
        // The anonymity choice starts from the survey's flag and can be changed only while the
        // survey is still unanswered.
        mAdapter.updateContent(survey, questions, answerMap, isEditable, survey.isAnonymous, isEditable);
    }


//  ==========================================
//
// Contract to handle user interactions
//
//  ==========================================

    public interface OnFragmentInteractionListener {
        /**
         * Called when the user closes the confirmation shown after a successful send.
         */
        void onSurveyDetailFragmentInteraction();
    }
}
