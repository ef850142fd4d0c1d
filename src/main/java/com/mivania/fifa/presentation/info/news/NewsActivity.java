/*
 * Hosts the news screens in one container and moves between them in response to fragment
 * callbacks: the category list opens a news list, a list item opens its detail, and a detail block
 * starts the video player. When launched with a non-empty news_id extra, it opens that item's
 * detail at once, stacked over the categories or replacing them as the existing note describes.
 * onDetailFragmentChange relays a news id from the detail back to the list fragment, when one is
 * still registered, by looking it up by tag.
 */
package com.mivania.fifa.presentation.info.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.news.NewsBlock;
import com.mivania.fifa.data.api.response_entity.news.NewsCategory;
import com.mivania.fifa.data.api.response_entity.news.NewsSnippet;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.info.news.category.NewsCategoryFragment;
import com.mivania.fifa.presentation.info.news.detail.NewsDetailFragment;
import com.mivania.fifa.presentation.info.news.list.NewsListFragment;
import com.mivania.fifa.presentation.video_player.VideoPlayerActivity;
import com.mivania.fifa.utils.LogManager;

import java.util.List;

public class NewsActivity extends BaseActivity implements
        NewsCategoryFragment.OnFragmentInteractionListener,
        NewsListFragment.OnFragmentInteractionListener,
        NewsDetailFragment.OnFragmentInteractionListener {

    private static final String TAG = "NewsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // After recreation the fragment manager restores the fragments that were shown, so adding
        // them again here would stack duplicates in the container.
        if (savedInstanceState != null) return;

        String id = getIntent().getStringExtra("news_id");
        // TextUtils.isEmpty treats both a missing extra (null) and "" as empty, so either case
        // opens the category list.
        if (TextUtils.isEmpty(id)) showCategoryList();
        else {
            boolean isFromPushList = getIntent().getBooleanExtra("is_from_push_list", false);
            // A bare snippet is enough because showNewsDetail reads only item.id.
            NewsSnippet newsItem = new NewsSnippet();
            newsItem.id = id;
            // The categories are committed before the detail. When the detail is added on the back
            // stack, Back reveals them. With is_from_push_list true, the detail replaces them and
            // Back leaves the activity.
            showCategoryList();
            showNewsDetail(newsItem, isFromPushList);
        }
    }

    // -------------------------------------- fragment show ------------------------------------------

    private void showCategoryList() {
        // replace without addToBackStack leaves nothing to pop, so this becomes the bottom screen
        // of the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, NewsCategoryFragment.newInstance(), NewsCategoryFragment.TAG)
                .commit();
    }

    private void showNewsList(NewsCategory category, List<NewsCategory> categories) {
        // The category fragment is replaced without a back stack entry, so Back from the list does
        // not return to the categories.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, NewsListFragment.newInstance(category, categories), NewsListFragment.TAG)
                .commit();
    }

    private void showNewsDetail(NewsSnippet item, boolean fromList) {
        // With fromList true, the current fragment is swapped out and nothing is recorded on the
        // back stack.
        if (fromList)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, NewsDetailFragment.newInstance(item.id, false), NewsDetailFragment.TAG)
                    .commit();
        else getSupportFragmentManager().beginTransaction()
                .add(R.id.container, NewsDetailFragment.newInstance(item.id, false), NewsDetailFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    private boolean isFromPush() {
        String id = getIntent().getStringExtra("news_id");
        return !TextUtils.isEmpty(id);
    }

    // ----------------------------------- callback from fragments -----------------------------------

    @Override
    public void onNewCategoryFragmentInteraction(NewsCategory item, List<NewsCategory> categoryList) {
        LogManager.printLog(TAG, "onNewCategoryFragmentInteraction -> " + item.id, true);
        showNewsList(item, categoryList);
    }

    @Override
    public void onNewsListFragmentInteraction(NewsCategory category, NewsSnippet item) {
        LogManager.printLog(TAG, "onNewsListFragmentInteraction -> " + item.id, true);
        // Passing false adds the detail over the list, so the list fragment stays findable by tag
        // for onDetailFragmentChange and Back returns to it.
        showNewsDetail(item, false);
    }

    @Override
    public void onNewsDetailFragmentInteraction(NewsBlock item) {
        LogManager.printLog(TAG, "onNewsDetailFragmentInteraction -> " + item.id, true);
        // Only the block's videoUrl is handed to the player, under the "video_url" extra.
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("video_url", item.videoUrl);
        startActivity(intent);
    }

    public void onDetailFragmentChange(String newsId) {
        // findFragmentByTag returns null when no list fragment is registered, for example when the
        // detail was opened straight from a news_id extra, and the update is then skipped.
        NewsListFragment fragment = (NewsListFragment) getSupportFragmentManager().findFragmentByTag(NewsListFragment.TAG);
        if (fragment != null) fragment.update(newsId);
    }
}
