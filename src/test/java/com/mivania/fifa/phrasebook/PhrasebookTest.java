/*
 * Drives the phrasebook tab end to end from a registered person's main screen. rows(...) waits for
 * the phrase list and lays it out so that texts(...) can read the visible titles. The detail
 * screen is checked in two languages, and the search box and the filter screen narrow the same
 * list. chooseFilter round-trips through PhraseBookFilterActivity: it captures the
 * start-for-result request and feeds the filter's result back to the main activity by hand. Each
 * test calls register and then tab before any helper that looks up the fragment, because
 * fragment(...) finds it only once the tab has shown it.
 */
package com.mivania.fifa.phrasebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.change_locale.SelectLocaleActivity;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.phrasebook.detail.PhraseBookDetailActivity;
import com.mivania.fifa.presentation.phrasebook.filter.PhraseBookFilterActivity;
import com.mivania.fifa.presentation.phrasebook.list.PhraseBookFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** J37: the translator tab: the phrase list, search, filter and a phrase's detail. */
public class PhrasebookTest extends AppTestBase {

    @Test
    public void aVolunteerOpensAPhraseAndReadsItInGerman() {
        MainActivity main = register("100001");
        tab(main, R.id.translateMenuItem);
        RecyclerView list = rows(main, 3);
        // sorted by the Russian text, shown in the chosen language
        assertEquals(List.of("Where is the entrance?", "Hello", "Thank you"), texts(list));

        // Position 1 is the phrase whose Russian text sorts second, Здравствуйте, which the list
        // shows in English as Hello.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        PhraseBookDetailActivity detail = next(PhraseBookDetailActivity.class);
        assertEquals("Здравствуйте", text(detail, R.id.sourceText));
        assertEquals("Hello", text(detail, R.id.destText));
        assertEquals("zdravstvuyte", text(detail, R.id.destTextTranscript));
        // The second language button switches the target text and its transcript to German.
        detail.findViewById(R.id.second).performClick();
        assertEquals("Hallo", text(detail, R.id.destText));
        assertEquals("sdrastwujte", text(detail, R.id.destTextTranscript));
    }

    @Test
    public void inRussianTheListShowsTheRussianText() {
        MainActivity main = register("100001");
        // The locale screen is launched on its own and its Russian button tapped before the tab
        // opens, so the list is built in the new language.
        launch(SelectLocaleActivity.class, null).findViewById(R.id.russianBtn).performClick();
        tab(main, R.id.translateMenuItem);
        assertEquals(List.of("Где вход?", "Здравствуйте", "Спасибо"), texts(rows(main, 3)));
    }

    @Test
    public void onceCachedThePhrasebookShowsWithoutTheServer() {
        MainActivity main = register("100001");
        tab(main, R.id.translateMenuItem);
        rows(main, 3);
        // The first load stores all three phrases in the local database.
        assertEquals(3, app.getDbDataSource().getPhrasebook().size());

        // With the server stopped, switching to the info tab and back makes the list load again,
        // so the same three rows must now come from that cache.
        server.stop();
        tab(main, R.id.infoMenuItem);
        tab(main, R.id.translateMenuItem);
        assertEquals(List.of("Where is the entrance?", "Hello", "Thank you"), texts(rows(main, 3)));
    }

    @Test
    public void searchNarrowsTheListByAPartOfTheText() {
        MainActivity main = register("100001");
        tab(main, R.id.translateMenuItem);
        RecyclerView list = rows(main, 3);
        EditText search = fragment(main).getView().findViewById(R.id.searchView);

        // Matching ignores case, so THANK finds Thank you. The list is laid out again after each
        // change because texts reads only the attached child rows.
        search.setText("THANK");
        assertEquals(List.of("Thank you"), texts(layout(list)));
        // A Russian fragment finds the row whose Russian source contains it, even though that row
        // shows English.
        search.setText("вход");
        assertEquals(List.of("Where is the entrance?"), texts(layout(list)));
        // No phrase contains bus, so the adapter count is checked directly; an empty list has no
        // children to read.
        search.setText("bus");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aChosenFilterNarrowsTheListAndClearingItShowsAll() {
        MainActivity main = register("100001");
        tab(main, R.id.translateMenuItem);
        RecyclerView list = rows(main, 3);

        // the choices come from the cached phrases; the second of them picked
        chooseFilter(main, filter -> {
            // The choices are the phrases lower-cased and without punctuation, in the list's
            // order.
            assertEquals(List.of("где вход", "здравствуйте", "спасибо"), filterTitles(filter));
            filter.findViewHolderForAdapterPosition(1).itemView.performClick();
        });
        assertEquals("здравствуйте", text(main, R.id.filter));
        assertEquals(List.of("Hello"), texts(layout(list)));

        // Picking the chosen entry again clears the filter: the label empties and all three rows
        // return.
        chooseFilter(main, filter -> filter.findViewHolderForAdapterPosition(1).itemView.performClick());
        assertEquals("", text(main, R.id.filter));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void afterSelectAllDeselectingOneOffersSelectAllAgain() {
        MainActivity main = register("100001");
        tab(main, R.id.translateMenuItem);
        rows(main, 3);
        chooseFilter(main, filter -> {
            // Select all, then deselecting the first row, turns the label back to select all; a
            // further tap selects all again and the label offers deselect all.
            View selectAll = filter.getRootView().findViewById(R.id.selectAllContainer);
            selectAll.performClick();
            layout(filter).findViewHolderForAdapterPosition(0).itemView.performClick();
            TextView label = filter.getRootView().findViewById(R.id.selectAll);
            assertEquals(app.getString(R.string.select_all), label.getText().toString());
            selectAll.performClick();
            assertEquals(app.getString(R.string.deselect_all), label.getText().toString());
        });
    }

    /** Opens the filter screen from the list, lets the user act on its rows, goes back with the choice. */
    private void chooseFilter(MainActivity main, java.util.function.Consumer<RecyclerView> choose) {
        fragment(main).getView().findViewById(R.id.filterContainer).performClick();
        // The request is captured before the filter opens, so that its intent, and the request
        // code Robolectric keeps with it, can route the result back to main.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        PhraseBookFilterActivity filter = next(PhraseBookFilterActivity.class);
        RecyclerView rows = filter.findViewById(R.id.recyclerView);
        // Three rows are expected, one choice per cached phrase.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        choose.accept(layout(rows));
        // Going back is what sets RESULT_OK and the chosen filter on the filter screen.
        filter.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Robolectric does not deliver the result by itself; receiveResult matches the request by
        // its intent and calls the main activity's result handling.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    /**
     * Reads the choice names of the attached rows only, so it needs a laid-out list.
     */
    private static List<String> filterTitles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return titles;
    }

    private static Fragment fragment(MainActivity main) {
        // Found by tag, so it is null until the translate tab has shown the fragment.
        return main.getSupportFragmentManager().findFragmentByTag(PhraseBookFragment.TAG);
    }

    private RecyclerView rows(MainActivity main, int count) {
        RecyclerView list = fragment(main).getView().findViewById(R.id.recyclerView);
        // Waits until the adapter holds exactly count items, then lays the list out, since before
        // layout it has no child views and no view holders.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return layout(list);
    }

    private static RecyclerView layout(RecyclerView list) {
        // Uses a fixed 1080 by 1920 exact size; row views exist only for positions that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a tab of the main screen; the app shows its fragment on the next looper turn. */
    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
