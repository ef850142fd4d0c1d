/*
 * Robolectric tests that walk the app's info section as a volunteer or a manager would: news
 * categories, lists and details, a news push notification, each kind of useful material, the
 * Russian video list and the video player. Each test starts from the base class's register(...) on
 * a person id and moves between screens by clicking views. The helpers have to be called in order:
 * page(...) waits until a fragment with that tag has a view, list(...) lays out that page's
 * RecyclerView and waits for enough rows, and row(...) lays out again before reading a bound view
 * holder. Activities started by a click are checked either through the intent Robolectric records
 * or through the base class's next(...).
 */
package com.mivania.fifa.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.messaging.RemoteMessage;
import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.device.fcm.MyFirebaseMessagingService;
import com.mivania.fifa.presentation.info.news.NewsActivity;
import com.mivania.fifa.presentation.info.news.category.NewsCategoryFragment;
import com.mivania.fifa.presentation.info.news.detail.NewsDetailFragment;
import com.mivania.fifa.presentation.info.news.list.NewsListFragment;
import com.mivania.fifa.presentation.info.useful_material.ManagerUsefulMatsActivity;
import com.mivania.fifa.presentation.info.useful_material.UsefulMaterialsActivity;
import com.mivania.fifa.presentation.info.useful_material.code_of_conduct.CodeOfConductFragment;
import com.mivania.fifa.presentation.info.useful_material.faq.detail.FaqDetailFragment;
import com.mivania.fifa.presentation.info.useful_material.faq.list.FaqListFragment;
import com.mivania.fifa.presentation.info.useful_material.functional_material.MaterialListFragment;
import com.mivania.fifa.presentation.info.useful_material.start.UsefulMaterialStartFragment;
import com.mivania.fifa.presentation.info.useful_material.sustainability.detail.SustainDetailFragment;
import com.mivania.fifa.presentation.info.useful_material.sustainability.list.SustainabilityListFragment;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.video_player.VideoPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NewsAndMaterialsTest extends AppTestBase {

    /**
     * Registers the person and taps the info menu item, then waits until the profile view can be
     * found, which shows that the info screen has been inflated.
     */
    private MainActivity openInfo(String personId) {
        MainActivity main = register(personId);
        main.findViewById(R.id.infoMenuItem).performClick();
        waitUntil(() -> main.findViewById(R.id.profile) != null);
        return main;
    }

    /**
     * Opens the info screen for the person, taps the entry view with that id and hands back the
     * screen of that class that the base class's next(...) returns.
     */
    private <T extends Activity> T openFromInfo(String personId, int entry, Class<T> screen) {
        MainActivity main = openInfo(personId);
        main.findViewById(entry).performClick();
        return next(screen);
    }

    /** Opens the list page's first row; its detail page has the row's name as title. */
    private void firstRowOpensItsDetail(FragmentActivity activity, String listTag, String detailTag) {
        // list(...) with one row has to come first, because row(...) only works once the adapter
        // has a bound holder at position 0.
        View row = row(list(page(activity, listTag), 1), 0);
        String name = text(row, R.id.name);
        row.performClick();
        assertEquals(name, text(page(activity, detailTag), R.id.title));
    }

    /** The page the activity shows under the tag, once its view is there. */
    private View page(FragmentActivity activity, String tag) {
        // Waiting for a view as well as the fragment means onCreateView has run, so the lookup
        // after the wait returns a fragment with a non-null view.
        waitUntil(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * The list is laid out on each check so that view holders for the rows now in the adapter are
     * bound, which row(...) relies on later; rows is a minimum, so extra items still pass.
     */
    private RecyclerView list(View page, int rows) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil(() -> {
            layout(list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= rows;
        });
        return list;
    }

    private static void layout(RecyclerView list) {
        // Fixed 1080x1920 bounds bind holders only for rows that fit that height; an adapter
        // position below it gets no holder, and row(...) then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private View row(RecyclerView list, int position) {
        // The list is laid out again because the data or the scroll may have changed since the
        // last layout, and findViewHolderForAdapterPosition only sees holders that are bound now.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view, without the indent that the news rows put before a title. */
    private String text(View parent, int id) {
        // trim() removes whitespace at both ends, so texts compare equal whether or not the row
        // indents them.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    /** The row of the news detail whose block has a video. */
    private View videoBlock(RecyclerView blocks) {
        // Each row is laid out and checked in adapter order and the first visible videoPreview
        // wins; a preview that exists but is hidden or gone is skipped.
        for (int i = 0; i < blocks.getAdapter().getItemCount(); i++) {
            View video = row(blocks, i).findViewById(R.id.videoPreview);
            if (video != null && video.getVisibility() == View.VISIBLE) {
                return video;
            }
        }
        throw new AssertionError("no video block");
    }

    @Test
    public void aVolunteerReadsTheNewsOfACategoryAndOpensItsVideo() {
        NewsActivity news = openFromInfo("100001", R.id.news, NewsActivity.class);
        RecyclerView categories = list(page(news, NewsCategoryFragment.TAG), 2);
        assertEquals("Tournament", text(row(categories, 0), R.id.name));
        row(categories, 0).performClick();

        RecyclerView items = list(page(news, NewsListFragment.TAG), 1);
        assertEquals(1, items.getAdapter().getItemCount());
        View first = row(items, 0);
        assertEquals("The tournament has opened", text(first, R.id.text));
        assertEquals(View.VISIBLE, first.findViewById(R.id.readStatus).getVisibility());
        first.performClick();
        // The row is looked up again rather than reusing first, since marking the item read may
        // rebind position 0 to a different holder.
        assertEquals(View.INVISIBLE, row(items, 0).findViewById(R.id.readStatus).getVisibility());

        View detail = page(news, NewsDetailFragment.TAG);
        RecyclerView blocks = list(detail, 2);
        videoBlock(blocks).performClick();
        // Robolectric records started activities instead of running them, so the player intent is
        // read from the application shadow.
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1/video/opening.mp4", player.getStringExtra("video_url"));
    }

    @Test
    public void aTurnedNewsScreenKeepsTheChosenCategorysList() {
        MainActivity main = openInfo("100001");
        main.findViewById(R.id.news).performClick();
        Intent[] intent = new Intent[1];
        // The one-slot array lets the lambda store the intent it saw while the wait goes on.
        waitUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class, intent[0]).setup();
        row(list(page(news.get(), NewsCategoryFragment.TAG), 2), 0).performClick();
        list(page(news.get(), NewsListFragment.TAG), 1);
        NewsActivity turned = news.recreate().get();
        // Idling the main looper lets the restored fragment transactions finish before the
        // fragment manager is queried.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(turned.getSupportFragmentManager().findFragmentByTag(NewsListFragment.TAG));
        assertNull(turned.getSupportFragmentManager().findFragmentByTag(NewsCategoryFragment.TAG));
    }

    @Test
    public void aChosenCategoryIsSentAndTheListEndsWithItsLastPage() {
        NewsActivity news = openFromInfo("100001", R.id.news, NewsActivity.class);
        row(list(page(news, NewsCategoryFragment.TAG), 2), 0).performClick();
        View listPage = page(news, NewsListFragment.TAG);
        list(listPage, 1);
        listPage.findViewById(R.id.categoryContainer).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick(null, 1, 1) selects position 1 of the picker's list, the second
        // category offered.
        picker.getListView().performItemClick(null, 1, 1);
        RecyclerView items = listPage.findViewById(R.id.recyclerView);
        // Both the count and the first title are checked, since the previous category's single
        // item can still be in the adapter until the new list arrives.
        waitUntil(() -> {
            layout(items);
            return items.getAdapter().getItemCount() == 2
                    && "New fan zone hours".equals(text(row(items, 0), R.id.text));
        });
        // Both of the category's news came on the first page: reaching the end asks for no more.
        for (int i = 0; i < 20; i++) {
            // Twenty steps of 100 px scroll 2000 px, more than the 1920 px height, and the looper
            // is idled each time so any page request set off by reaching the end finishes before
            // the count is checked again.
            items.scrollBy(0, 100);
            layout(items);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("Thank you, volunteers", text(row(items, 1), R.id.text));
    }

    @Test
    public void aNewsPushOpensTheDetail() {
        // The push goes straight into the service's onMessageReceived with a news type and id; the
        // content intent of the first posted notification is launched into MainActivity, which has
        // to pass it on to NewsActivity showing that item's detail.
        MainActivity main = register("100001");
        Map<String, String> data = new HashMap<>();
        data.put("type", "news");
        data.put("id", "1003");
        data.put("date", "2018-06-19T12:00:00");
        data.put("event", "created");
        messaging().onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        launch(MainActivity.class, tapped);
        NewsActivity news = next(NewsActivity.class);
        RecyclerView blocks = list(page(news, NewsDetailFragment.TAG), 2);
        // The news text is checked on the detail's second block, at adapter position 1.
        assertEquals("Fan zones are open until 01:00 on match days.", text(row(blocks, 1), R.id.text));
    }

    private MyFirebaseMessagingService messaging() {
        // setupService creates the service and runs its onCreate, so onMessageReceived is called
        // on a started instance.
        return org.robolectric.Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void aVolunteerReadsEachKindOfMaterial() {
        UsefulMaterialsActivity materials = openFromInfo("100001", R.id.materials, UsefulMaterialsActivity.class);
        page(materials, UsefulMaterialStartFragment.TAG).findViewById(R.id.functionalMat).performClick();
        RecyclerView items = list(page(materials, MaterialListFragment.TAG), 2);
        assertEquals("Check-in with iBeacons", text(row(items, 0), R.id.text));
        row(items, 0).performClick();
        RecyclerView blocks = list(page(materials, NewsDetailFragment.TAG), 2);
        assertEquals("Switch on Bluetooth near your location's check-in point.", text(row(blocks, 1), R.id.text));
        materials.onBackPressed();
        materials.onBackPressed();

        page(materials, UsefulMaterialStartFragment.TAG).findViewById(R.id.codeOfConduct).performClick();
        RecyclerView videos = list(page(materials, CodeOfConductFragment.TAG), 2);
        assertEquals(2, videos.getAdapter().getItemCount());
        TextView video = row(videos, 0).findViewById(R.id.title);
        // getCompoundDrawables()[0] is the left drawable: it is there before the video is opened
        // and gone after the click.
        assertNotNull(video.getCompoundDrawables()[0]);
        row(videos, 0).performClick();
        assertEquals(VideoPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(((TextView) row(videos, 0).findViewById(R.id.title)).getCompoundDrawables()[0]);
        materials.onBackPressed();

        page(materials, UsefulMaterialStartFragment.TAG).findViewById(R.id.faq).performClick();
        firstRowOpensItsDetail(materials, FaqListFragment.TAG, FaqDetailFragment.TAG);
        materials.onBackPressed();
        materials.onBackPressed();

        page(materials, UsefulMaterialStartFragment.TAG).findViewById(R.id.sustainabilty).performClick();
        firstRowOpensItsDetail(materials, SustainabilityListFragment.TAG, SustainDetailFragment.TAG);
    }

    @Test
    public void aManagerHasTheFaqAndSustainabilityOnly() {
        MainActivity main = openInfo("900001");
        main.findViewById(R.id.faq).performClick();
        ManagerUsefulMatsActivity faq = next(ManagerUsefulMatsActivity.class);
        firstRowOpensItsDetail(faq, FaqListFragment.TAG, FaqDetailFragment.TAG);

        main.findViewById(R.id.sustainabilty).performClick();
        ManagerUsefulMatsActivity sustain = next(ManagerUsefulMatsActivity.class);
        firstRowOpensItsDetail(sustain, SustainabilityListFragment.TAG, SustainDetailFragment.TAG);
    }

    @Test
    public void inRussianTheRussianVideosAreListed() {
        // Registration picks Russian through russianBtn, and the wait is for the materials entry
        // rather than the profile view.
        MainActivity main = register("100001", R.id.russianBtn);
        main.findViewById(R.id.infoMenuItem).performClick();
        waitUntil(() -> main.findViewById(R.id.materials) != null);
        main.findViewById(R.id.materials).performClick();
        UsefulMaterialsActivity materials = next(UsefulMaterialsActivity.class);
        page(materials, UsefulMaterialStartFragment.TAG).findViewById(R.id.codeOfConduct).performClick();
        // In Russian, only one code-of-conduct video is expected, against two otherwise.
        RecyclerView videos = list(page(materials, CodeOfConductFragment.TAG), 1);
        assertEquals(1, videos.getAdapter().getItemCount());
        row(videos, 0).performClick();
        assertEquals("http://127.0.0.1/video/coc1_RUS.mp4",
                shadowOf(app).getNextStartedActivity().getStringExtra("video_url"));
    }

    @Test
    public void theVideoPlaysAndBackReturns() {
        UsefulMaterialsActivity materials = openFromInfo("100001", R.id.materials, UsefulMaterialsActivity.class);
        page(materials, UsefulMaterialStartFragment.TAG).findViewById(R.id.codeOfConduct).performClick();
        row(list(page(materials, CodeOfConductFragment.TAG), 2), 1).performClick();
        VideoPlayerActivity player = next(VideoPlayerActivity.class);
        SimpleExoPlayer exo = (SimpleExoPlayer) ((PlayerView) player.findViewById(R.id.playerView)).getPlayer();
        assertEquals("http://127.0.0.1/video/coc2.mp4", String.valueOf(exo.getUri()));
        assertTrue(exo.getPlayWhenReady());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }
}
