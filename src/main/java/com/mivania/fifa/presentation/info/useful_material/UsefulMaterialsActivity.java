/*
 * Hub for useful materials. A start menu fragment leads to sustainability, functional material,
 * code of conduct and FAQ screens, all shown in the same container. The launch extras choose the
 * entry point: a non-empty "news_id" opens a material detail, either on its own when
 * "is_from_push_list" is set or on top of the functional material list; otherwise the start menu
 * opens. List screens replace one another without back-stack entries, while detail screens are
 * added on top with back-stack entries. onBackPressed therefore first pops details, then falls
 * back to the start menu, and only from there leaves the activity.
 */
package com.mivania.fifa.presentation.info.useful_material;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.news.NewsBlock;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippet;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.info.news.detail.NewsDetailFragment;
import com.mivania.fifa.presentation.info.useful_material.code_of_conduct.CodeOfConductFragment;
import com.mivania.fifa.presentation.info.useful_material.faq.detail.FaqDetailFragment;
import com.mivania.fifa.presentation.info.useful_material.faq.list.FaqListFragment;
import com.mivania.fifa.presentation.info.useful_material.faq.model.FaqItem;
import com.mivania.fifa.presentation.info.useful_material.functional_material.MaterialListFragment;
import com.mivania.fifa.presentation.info.useful_material.start.UsefulMaterialStartFragment;
import com.mivania.fifa.presentation.info.useful_material.sustainability.detail.SustainDetailFragment;
import com.mivania.fifa.presentation.info.useful_material.sustainability.list.SustainabilityListFragment;
import com.mivania.fifa.presentation.info.useful_material.sustainability.model.SustainabilityItem;
import com.mivania.fifa.presentation.video_player.VideoPlayerActivity;
import com.mivania.fifa.utils.LogManager;

public class UsefulMaterialsActivity extends BaseActivity implements
        UsefulMaterialStartFragment.OnFragmentInteractionListener,
        MaterialListFragment.OnFragmentInteractionListener,
        NewsDetailFragment.OnFragmentInteractionListener,
        FaqListFragment.OnFragmentInteractionListener,
        SustainabilityListFragment.OnFragmentInteractionListener {

    private static final String TAG = UsefulMaterialsActivity.class.getSimpleName();

    /**
     * Each start-menu callback swaps the menu for a list using replace with no back-stack entry,
     * which is why onBackPressed has to bring the menu back itself.
     */
    @Override
    public void onSustainFragmentInteraction() {
        LogManager.printLog(TAG, "onSustainFragmentInteraction", true);
        showSustainabilityFragment();
    }

    @Override
    public void onFunctionalMaterialFragmentInteraction() {
        LogManager.printLog(TAG, "onFunctionalMaterialFragmentInteraction", true);
        showFunctionalMaterialFragment();
    }

    @Override
    public void onCodeOfConductInteraction() {
        LogManager.printLog(TAG, "onCodeOfConductInteraction", true);
        showCodeOfConductFragment();
    }

    @Override
    public void onFaqInteraction() {
        LogManager.printLog(TAG, "onFaqInteraction", true);
        showFaqFragment();
    }

    @Override
    public void onNewsListFragmentInteraction(NewsSnippet snippet) {
        LogManager.printLog(TAG, "onNewsListFragmentInteraction", true);
        // Passing false stacks the detail over the current list with a back-stack entry, so back
        // returns to the list.
        showMaterialDetailFragment(snippet.id, false);
    }

    @Override
    public void onNewsDetailFragmentInteraction(NewsBlock block) {
        LogManager.printLog(TAG, "onNewsDetailFragmentInteraction", true);
        // A video block opens a separate player activity, which receives the URL under
        // "video_url". The detail fragment stays underneath.
        Intent playFile = new Intent(this, VideoPlayerActivity.class);
        playFile.putExtra("video_url", block.videoUrl);
        startActivity(playFile);
    }

    /**
     * Forwards the markdown to the material list only if a fragment is registered under its tag.
     * When no such fragment is found, the update is dropped.
     */
    public void onDetailFragmentChange(final String markdown) {
        MaterialListFragment fragment = (MaterialListFragment) getSupportFragmentManager()
                .findFragmentByTag(MaterialListFragment.TAG);
        if (fragment != null) {
            fragment.update(markdown);
        }
    }

    @Override
    public void onFaqItemSelection(FaqItem item) {
        LogManager.printLog(TAG, "onFaqItemSelection", true);
        showFaqDetailFragment(item);
    }

    @Override
    public void onSustainabilityListInteraction(SustainabilityItem item) {
        LogManager.printLog(TAG, "onSustainabilityListInteraction", true);
        showSustainabilityDetailFragment(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useful_materials);
        // On recreation the fragment manager restores the shown screens and back stack itself.
        if (savedInstanceState != null) {
            return;
        }

        String newsId = getIntent().getStringExtra("news_id");
        // TextUtils.isEmpty treats null and "" alike, so a missing extra and an empty one both
        // lead to the start menu.
        if (!TextUtils.isEmpty(newsId)) {
            boolean fromPush = getIntent().getBooleanExtra("is_from_push_list", false);
            if(fromPush) {
                // From a push list, the detail replaces the container content without a back-stack
                // entry, so it is the only screen.
                showMaterialDetailFragment(newsId, true);
            } else {
                // The order matters: the list transaction is committed first and the detail is
                // added after it. The detail therefore sits on top, and popping it reveals the
                // list.
                showFunctionalMaterialFragment();
                showMaterialDetailFragment(newsId, false);
            }
        } else {
            showStartFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // When the activity was opened from a push list, the start-menu fallback below is skipped
        // and default back handling is used.
        if(getIntent().getBooleanExtra("is_from_push_list",false)) {
            super.onBackPressed();
            return;
        }

        // Pops the topmost added detail, leaving the list underneath in place.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }

        // With no back-stack entries, a visible start menu means back leaves the activity;
        // otherwise a list replaced the menu, so back restores the menu. Example: start, then FAQ
        // list, then back shows start, and back again closes.
        if(isMainViewVisible()) {
            super.onBackPressed();
        } else {
            showStartFragment();
        }
    }

    private void showStartFragment() {
        // commitAllowingStateLoss lets the transaction run even after the state has been saved, at
        // the cost that it can be lost if the activity is recreated.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, UsefulMaterialStartFragment.newInstance(),
                        UsefulMaterialStartFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showSustainabilityFragment() {
        SustainabilityListFragment fragment = SustainabilityListFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, SustainabilityListFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showSustainabilityDetailFragment(SustainabilityItem item) {
        SustainDetailFragment fragment = SustainDetailFragment.newInstance(item);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment, SustainDetailFragment.TAG)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void showCodeOfConductFragment() {
        CodeOfConductFragment fragment = CodeOfConductFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, CodeOfConductFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showFunctionalMaterialFragment() {
        MaterialListFragment fragment = MaterialListFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, MaterialListFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * When isEmptyBackStack is true, the detail replaces the container content with no back-stack
     * entry. When it is false, the detail is added on top and recorded on the back stack.
     */
    private void showMaterialDetailFragment(String id, boolean isEmptyBackStack) {
        if(isEmptyBackStack) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, NewsDetailFragment.newInstance(id, true),
                            NewsDetailFragment.TAG)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, NewsDetailFragment.newInstance(id, true),
                            NewsDetailFragment.TAG)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    private void showFaqFragment() {
        FaqListFragment fragment = FaqListFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, FaqListFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void showFaqDetailFragment(FaqItem faqItem) {
        FaqDetailFragment fragment = FaqDetailFragment.newInstance(faqItem);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment, FaqDetailFragment.TAG)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Returns true whenever a fragment is registered under the start menu's tag; this is what
     * onBackPressed uses to decide between leaving and showing the menu.
     */
    private boolean isMainViewVisible() {
        return (UsefulMaterialStartFragment) getSupportFragmentManager().findFragmentByTag(
                UsefulMaterialStartFragment.TAG) != null;
    }
}
