/*
 * Robolectric tests of the inbox survey, driven through the app's screens. A registered
 * volunteer's MainActivity opens the inbox tab and taps the survey's row, or a survey push
 * notification is opened, to reach SurveyActivity. Each test then answers the questions by
 * clicking views in the survey's RecyclerView and reads the result from dialogs, text colours and
 * enabled states. Because replies arrive asynchronously, the helpers poll with waitUntil and force
 * a layout before rows are read, since a RecyclerView only has view holders for rows it has laid
 * out.
 */
package com.mivania.fifa.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.notifications.list.NotificationFragment;
import com.mivania.fifa.presentation.survey.SurveyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J38: a survey from the inbox: its three kinds of questions, the checks, sending, read-only. */
public class SurveyTest extends AppTestBase {

    @Test
    public void aVolunteerAnswersTheSurveyFromHerInboxAndThenSeesItReadOnly() {
        SurveyActivity survey = openFromInbox(register("100001"));
        // Five rows: the title at 0, single choice at 1, multiple choice at 2, the EditText found
        // by R.id.russianBtn at 3, and the row holding R.id.closeBtn at 4.
        RecyclerView rows = rows(survey, 5);
        assertEquals("First week", text(rows, 0, R.id.title));

        // The second argument is the child index in the row's container; the trailing comments
        // name the answers those children show.
        choose(rows, 1, 1);          // single choice: "Good"
        choose(rows, 2, 3);          // multiple choice: "The app"
        choose(rows, 2, 4);          // and "The team"
        ((EditText) row(rows, 3).findViewById(R.id.russianBtn)).setText("More water");
        row(rows, 4).findViewById(R.id.closeBtn).performClick();

        // Sending completes asynchronously, so this polls until an AlertDialog is showing;
        // checking the type skips any other Dialog that was shown last.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thank you! Your answers have been sent.", message(sent));
        sent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // opened again, the survey shows the sent answers and can't be sent again
        RecyclerView answered = rows(launch(SurveyActivity.class, survey.getIntent()), 4);
        ViewGroup single = row(answered, 1).findViewById(R.id.container);
        // Chosen answers have white text and the others black, so child 1 is white and child 2
        // black here.
        assertEquals(Color.WHITE, ((TextView) single.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) single.getChildAt(2)).getCurrentTextColor());
        ViewGroup multiple = row(answered, 2).findViewById(R.id.container);
        assertEquals(Color.BLACK, ((TextView) multiple.getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) multiple.getChildAt(3)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) multiple.getChildAt(4)).getCurrentTextColor());
        EditText text = row(answered, 3).findViewById(R.id.russianBtn);
        assertEquals("More water", text.getText().toString());
        // The disabled field is what makes the answered survey read-only.
        assertFalse(text.isEnabled());
    }

    @Test
    public void aSurveyWithAQuestionLeftOpenIsNotSent() {
        SurveyActivity survey = openFromInbox(register("100001"));
        RecyclerView rows = rows(survey, 5);
        choose(rows, 1, 2);
        choose(rows, 2, 2);
        row(rows, 4).findViewById(R.id.closeBtn).performClick();

        // There is no wait because the check dialog is expected at once from the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please answer all the questions.", message((AlertDialog) dialog));
        assertFalse(survey.isFinishing());
        // nothing reached the server: opened again, the survey still takes answers
        rows(launch(SurveyActivity.class, survey.getIntent()), 5);
    }

    @Test
    public void theSurveyPushOpensTheSurvey() {
        register("100001");
        server.announceSurvey("301");
        deliverPushes();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted after the push is handled, so this polls until the manager
        // holds one.
        waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New survey", shadowOf(notification).getContentText().toString());

        // The notification's saved intent starts MainActivity, and the next activity started from
        // there is expected to be the survey.
        launch(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("First week", text(rows(next(SurveyActivity.class), 5), 0, R.id.title));
    }

    /** The inbox tab, then the survey's row in it. */
    private SurveyActivity openFromInbox(MainActivity main) {
        tab(main, R.id.notificationMenuItem);
        RecyclerView inbox = main.getSupportFragmentManager().findFragmentByTag(NotificationFragment.TAG)
                .getView().findViewById(R.id.recyclerView);
        // A one-element array lets the lambda hand the found row out, because a lambda can only
        // capture effectively final locals.
        View[] surveyRow = new View[1];
        // Each poll lays the inbox out again, since its rows only appear after its data arrives.
        waitUntil(() -> (surveyRow[0] = find(layout(inbox), "First week")) != null);
        surveyRow[0].performClick();
        return next(SurveyActivity.class);
    }

    private static View find(RecyclerView list, String title) {
        // Only laid-out children are searched; a title containing the text matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.title);
            if (text != null && text.getText().toString().contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private RecyclerView rows(SurveyActivity survey, int count) {
        RecyclerView rows = survey.findViewById(R.id.recyclerView);
        // The wait ends only at the exact count, so a list still loading or one with a different
        // number of rows keeps polling.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        return layout(rows);
    }

    /** Taps an answer of a choice question: the container's child at that index. */
    private static void choose(RecyclerView rows, int position, int child) {
        ((ViewGroup) row(rows, position).findViewById(R.id.container)).getChildAt(child).performClick();
        // The click changes the selection, so the list is laid out again before later reads.
        layout(rows);
    }

    private static View row(RecyclerView rows, int position) {
        // Returns null for a row without a view holder, so the list must have been laid out first.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static RecyclerView layout(RecyclerView list) {
        // An exact 1080 by 4000 size is large enough for every row here to get a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Taps a tab of the main screen; the app shows its fragment on the next looper turn. */
    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs the pending work that shows the tab's fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
