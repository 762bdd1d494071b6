/*
 * Robolectric tests of live publishing: a game created from the drawer's publish screen is sent by
 * ServicePFP to a ResultsServer on port 8089. The server's state() JSON holds users, games, scores
 * and comments, and the last three are keyed by the game uid that publish() returns. setUp signs
 * in one Firebase user, seeds AppInfo.currentUser with a PersonPFP for the same address, starts
 * the server and ActivityMain, and keeps its controller and service so a test can destroy the
 * board and still drive the service. The message bar, the ongoing notification and the sqlmanager
 * record count are checked against whether the server is reachable. Green with nothing queued
 * means it is, red means not logged, and yellow shows a count of rows still waiting.
 */
package it.belnodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import it.belnodex.Host;
import it.belnodex.lib.AppInfo;
import it.belnodex.models.PersonPFP;
import it.belnodex.puntibasket.R;
import it.belnodex.stubserver.ResultsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * One static user, so the last test can sign the same account back in after logging out.
     */
    private static final FirebaseUser USER = new FirebaseUser("u1", "+393331234567", "Mario Rossi", "mario@example.com");
    private ActivityController<ActivityMain> controller;
    private ActivityMain main;
    private ServicePFP service;

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.getInstance().setCurrentUser(USER);
        AppInfo.getInstance().currentUser = new PersonPFP("mario@example.com");
        ResultsServer.start(8089);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        controller = Host.start(ActivityMain.class, null);
        main = controller.get();
        service = main.getService();
        SignInTest.sync();
    }

    @After
    public void tearDown() {
        ResultsServer.stop();
        FirebaseAuth.getInstance().signOut();
        AppInfo.getInstance().currentUser = null;
    }

    /**
     * Sets the category to U18 before publishing, which the first test reads back from the server.
     */
    private String publish() throws Exception {
        main.findViewById(R.id.linearLayoutPFP).performClick();
        ActivityPFP pfp = SignInTest.openPublishScreen(main);
        ((EditText) pfp.findViewById(R.id.editTextPFPCategory)).setText("U18");
        return SignInTest.publish(main, pfp);
    }

    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * The bar's background is a ColorDrawable, so its colour can be compared with the resource
     * colour. The text must match exactly, for example "3 " followed by the waiting-rows message.
     */
    private void assertBar(int colour, String text) {
        TextView bar = (TextView) main.findViewById(R.id.textViewMessage);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(main.getResources().getColor(colour), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(text, bar.getText().toString());
    }

    /**
     * Gson returns null for a missing member, so this is null until the server holds the game.
     */
    private JsonObject game(String uid) {
        return ResultsServer.state().getAsJsonObject("games").getAsJsonObject(uid);
    }

    @Test
    public void aGamePublishedFromTheDrawerReachesTheServerWithItsScoresUntilStopped() throws Exception {
        String uid = publish();
        // Three taps on team A's score, so the last score row on the server must then show score_a
        // 3.
        for (int i = 0; i < 3; i++)
            main.findViewById(R.id.layScoreA).performClick();
        SignInTest.sync();

        assertEquals("U18", game(uid).get("category").getAsString());
        assertEquals("GUEST", game(uid).get("team_b").getAsString());
        // Renaming team B goes through the name editor and is applied when layRetroPanel is
        // tapped. Team A keeps its default HOME.
        main.findViewById(R.id.layNameB).performClick();
        ((EditText) main.findViewById(R.id.txtEditSquadraB)).setText("Hawks");
        main.findViewById(R.id.layRetroPanel).performClick();
        SignInTest.sync();
        assertEquals("Hawks", game(uid).get("team_b").getAsString());
        assertEquals("HOME", game(uid).get("team_a").getAsString());
        JsonArray scores = ResultsServer.state().getAsJsonObject("scores").getAsJsonArray(uid);
        assertEquals(3, scores.get(scores.size() - 1).getAsJsonObject().get("score_a").getAsInt());
        // With the server up nothing stays queued, and the web entry is shown instead of the
        // new-game entry. Both the bar and the notification carry the OK text.
        assertEquals(0, service.sqlmanager.getRecordCount());
        assertEquals(View.VISIBLE, shown(R.id.linearLayoutWeb));
        assertEquals(View.GONE, shown(R.id.linearLayoutNewGame));
        assertBar(R.color.green_background, main.getString(R.string.NotificationTextOK));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(main.getString(R.string.NotificationTextOK),
                shadowOf(notifications).getNotification(Finals.NOTIFICATION_CODE).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Stopping needs the confirmation dialog's positive button. Afterwards the server game is
        // marked ended, the board returns to the new-game state, the bar and notification are
        // gone, and the last team name is kept.
        main.findViewById(R.id.linearLayoutStopPublishing).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignInTest.sync();
        assertFalse(service.isPublishing());
        assertTrue(game(uid).get("ended").getAsBoolean());
        assertEquals(View.VISIBLE, shown(R.id.linearLayoutNewGame));
        assertEquals(View.GONE, shown(R.id.linearLayoutStopPublishing));
        assertEquals(View.GONE, shown(R.id.textViewMessage));
        assertEquals(null, shadowOf(notifications).getNotification(Finals.NOTIFICATION_CODE));
        assertEquals("Hawks", game(uid).get("team_b").getAsString());
    }

    /**
     * The server is down while publishing, so no web key can come back then. After the activity is
     * destroyed the server restarts and pushPFPData is called on the service directly. The key it
     * receives is still stored in preferences although no board is open.
     */
    @Test
    public void aWebKeyThatArrivesAfterTheBoardIsClosedIsKept() throws Exception {
        ResultsServer.stop();
        String uid = publish();
        controller.pause().stop().destroy();
        ResultsServer.start(8089);
        service.pushPFPData();
        SignInTest.sync();
        assertTrue(game(uid) != null);
        assertFalse(service.preferences.getPfp_WebKeyPartita().isEmpty());
    }

    @Test
    public void aLiveCommentIsPostedForTheChosenTeamAndAnEmptyOneSavesNothing() throws Exception {
        // The add-comment item is hidden until a game is published.
        Toolbar bar = (Toolbar) main.findViewById(R.id.action_bar);
        assertFalse(bar.getMenu().findItem(MenuScoreboard.MENUITEM_Add_Comment).isVisible());
        String uid = publish();
        SignInTest.sync();
        MenuItem item = bar.getMenu().findItem(MenuScoreboard.MENUITEM_Add_Comment);
        assertTrue(item.isVisible());
        main.onOptionsItemSelected(item);
        // The first comment asks for a team through an alert, and the negative button picks the
        // team later posted as user_team "1". Confirming an empty comment only closes the dialog;
        // the single posted entry checked below shows it saved nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        Dialog comment = ShadowDialog.getLatestDialog();
        comment.findViewById(R.id.buttonPositive).performClick();
        assertFalse(comment.isShowing());

        main.onOptionsItemSelected(item);
        // The second selection is taken straight from the latest dialog, with no team alert
        // answered.
        comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.editTextComment)).setText("Gran canestro");
        comment.findViewById(R.id.buttonPositive).performClick();
        SignInTest.sync();
        JsonArray posted = ResultsServer.state().getAsJsonObject("comments").getAsJsonArray(uid);
        assertEquals(1, posted.size());
        assertEquals("Gran canestro", posted.get(0).getAsJsonObject().get("text").getAsString());
        assertEquals("1", posted.get(0).getAsJsonObject().get("user_team").getAsString());
    }

    /**
     * Covers the offline path end to end. Signing in again while the server is down makes
     * thereIsSomething(5) true and shows the red not-logged bar. Publishing then leaves 3 rows and
     * a yellow bar with that count. With the server back, a single score tap registers the user
     * but sends no game and leaves the 3 rows.
     */
    @Test
    public void rowsWaitWhileTheServerIsDownGoUserFirstAndTheAlarmRetriesAnOldPublicationIsOfferedToClose() throws Exception {
        ResultsServer.stop();
        main.findViewById(R.id.imageViewLogout).performClick();
        main.findViewById(R.id.auth_button).performClick();
        FirebaseAuth.getInstance().setCurrentUser(USER);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        SignInTest.sync();
        assertTrue(service.sqlmanager.thereIsSomething(5));
        assertBar(R.color.red_background, main.getString(R.string.NotificationTextNotLogged));

        String uid = publish();
        SignInTest.sync();
        assertEquals(3, service.sqlmanager.getRecordCount());
        assertBar(R.color.yellow_background, "3 " + main.getString(R.string.NotificationTextYet));

        ResultsServer.start(8089);
        main.findViewById(R.id.layScoreA).performClick();
        SignInTest.sync();
        assertTrue(ResultsServer.state().getAsJsonObject("users").has("mario@example.com"));
        assertEquals(0, ResultsServer.state().getAsJsonObject("games").size());
        assertEquals(3, service.sqlmanager.getRecordCount());

        // The retry alarm repeats every 5 * 60 * 1000 = 300000 ms, five minutes. Firing its
        // PendingIntent only records a service start under Robolectric, so the test checks that
        // the intent targets ServicePFP and calls onStartCommand itself.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(5 * 60 * 1000, alarm.interval);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        alarm.operation.send();
        Host.idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServicePFP.class.getName(), start.getComponent().getClassName());
        service.onStartCommand(start, 0, 1);
        SignInTest.sync();
        // After the retry the queue is empty and two score rows reached the server. The game's
        // _seq is lower than the first score's, so the game was stored before its scores.
        assertEquals(0, service.sqlmanager.getRecordCount());
        JsonArray scores = ResultsServer.state().getAsJsonObject("scores").getAsJsonArray(uid);
        assertEquals(2, scores.size());
        assertTrue(game(uid).get("_seq").getAsInt() < scores.get(0).getAsJsonObject().get("_seq").getAsInt());
        assertBar(R.color.green_background, main.getString(R.string.NotificationTextOK));

        // Moving the start time back 5 * 3600 * 1000 = 18,000,000 ms, five hours, makes a freshly
        // started ActivityMain offer to close the old publication. Accepting it stops publishing.
        service.preferences.setPFP_StartPublishing(System.currentTimeMillis() - 5 * 3600 * 1000L);
        Robolectric.buildActivity(ActivityMain.class).setup();
        Host.idle();
        AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.DialogTitleTerminoPubblicazioneVecchia), shadowOf(old).getTitle().toString());
        old.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(service.isPublishing());
    }
}
