/*
 * Hosts the survey screens in one fragment container and switches between them when the fragments
 * call back. It starts on the detail screen for the survey id passed in the launch intent's "id"
 * extra. Picking a snippet in the list replaces the container with that survey's detail, and a
 * detail-screen interaction triggers back navigation. Each switch replaces the container's
 * fragment and is not added to the back stack.
 */
package com.mivania.fifa.presentation.survey;

import android.os.Bundle;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippet;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.survey.detail.SurveyFragment;
import com.mivania.fifa.presentation.survey.list.SurveyListFragment;
import com.mivania.fifa.utils.LogManager;

public class SurveyActivity extends BaseActivity implements SurveyListFragment.OnFragmentInteractionListener, SurveyFragment.OnFragmentInteractionListener {

    private static final String TAG = SurveyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        // A missing extra yields null, which is handed to SurveyFragment.newInstance as is.
        showSurveyDetail(getIntent().getStringExtra("id"));
    }

    private void showSurveyList() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SurveyListFragment.newInstance(), SurveyListFragment.TAG)
                .commit();
    }

    private void showSurveyDetail(String id) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SurveyFragment.newInstance(id), SurveyFragment.TAG)
                .commit();
    }

    @Override
    public void onSurveyFragmentInteraction(SurveySnippet snippet) {
        LogManager.printLog(TAG, "onSurveyFragmentInteraction", true);
        showSurveyDetail(snippet.id);
    }

    @Override
    public void onSurveyDetailFragmentInteraction() {
        LogManager.printLog(TAG, "onSurveyDetailFragmentInteraction", true);
        onBackPressed();
    }

}
