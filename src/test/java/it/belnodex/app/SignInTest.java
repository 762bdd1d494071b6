/*
 * Robolectric tests of signing in from the main screen's drawer, of signing out, and of publishing
 * a game as the signed-in user. A click on the auth button makes ActivityMain start a sign-in
 * activity for result, and signIn fills that screen and hands its result back to main. sync() then
 * drains the background and main-thread work that follows, and the tests check the drawer rows,
 * the login status and the JSON state held by ResultsServer. setUp and tearDown both sign out and
 * clear AppInfo's current user, so each test begins and ends with no user. The static helpers each
 * take main's next started activity for result, so they must be called in the same order as main
 * issues its requests.
 */
package it.belnodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.SignInStandInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonObject;

import it.belnodex.Host;
import it.belnodex.lib.AppInfo;
import it.belnodex.puntibasket.R;
import it.belnodex.stubserver.ResultsServer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Created fresh in setUp for each test, after the server is running and the accounts
     * permission is granted.
     */
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        // FirebaseAuth and AppInfo are reached through getInstance and so outlive a single test,
        // which is why any user left from an earlier test is cleared here first.
        FirebaseAuth.getInstance().signOut();
        AppInfo.getInstance().currentUser = null;
        ResultsServer.start(8089);
        // With the permission granted, a click on the auth button goes straight to the sign-in
        // request; the second test revokes it to reach the permission-request path instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        main = Host.start(ActivityMain.class, null).get();
    }

    @After
    public void tearDown() {
        ResultsServer.stop();
        FirebaseAuth.getInstance().signOut();
        AppInfo.getInstance().currentUser = null;
    }

    /**
     * Each round waits up to 10 seconds for SerialAsyncTask's background work and fails the test
     * on a timeout, then runs the main looper. The four rounds cover results posted back to the
     * main thread that queue further background work, up to four levels deep.
     */
    static void sync() throws Exception {
        for (int i = 0; i < 4; i++) {
            assertTrue(SerialAsyncTask.awaitBackground(10, TimeUnit.SECONDS));
            Host.idle();
        }
    }

    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Fills in and returns the sign-in stand-in's screen that main asked for last. */
    static void signIn(ActivityMain main, String name, String email) {
        // The request code must equal the ordinal of SIGNIN_REQUESTED, so a click that makes main
        // start that request has to come first. The method then builds the sign-in screen from
        // main's own intent, fills the phone, name and email fields and presses its button. It
        // returns nothing; the screen's result code and result intent go back through main's
        // shadow, which matches the intent to the request.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Finals.INTENTS.SIGNIN_REQUESTED.ordinal(), request.requestCode);
        SignInStandInActivity screen = Robolectric.buildActivity(SignInStandInActivity.class, request.intent).setup().get();
        ((EditText) screen.findViewById(R.id.signin_standin_phone)).setText("+39 333 1234567");
        ((EditText) screen.findViewById(R.id.signin_standin_name)).setText(name);
        ((EditText) screen.findViewById(R.id.signin_standin_email)).setText(email);
        screen.findViewById(R.id.signin_standin_button).performClick();
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Opens the publish screen, for a new game, that main asked for last. */
    static ActivityPFP openPublishScreen(ActivityMain main) {
        // Expects request code 6 with a NewGame extra set to true. Running the main looper after
        // setup lets anything the publish screen posts on creation, such as its profile dialog,
        // appear before the caller looks for it.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, request.requestCode);
        assertTrue(request.intent.getBooleanExtra("NewGame", false));
        ActivityPFP pfp = Robolectric.buildActivity(ActivityPFP.class, request.intent).setup().get();
        Host.idle();
        return pfp;
    }

    /** Opens the publish screen that main asked for last; a new user completes the profile there. */
    static ActivityPFP publishScreen(ActivityMain main, String profileName) {
        // For a user with no profile yet, the latest dialog must be a showing DialogEditProfile.
        // Its OK button saves the given name and a fixed motto, and the publish screen must then
        // show that name.
        ActivityPFP pfp = openPublishScreen(main);
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile instanceof DialogEditProfile && profile.isShowing());
        ((EditText) profile.findViewById(R.id.editTextUsername)).setText(profileName);
        ((EditText) profile.findViewById(R.id.editTextMotto)).setText("Forza");
        profile.findViewById(R.id.buttonOK).performClick();
        Host.idle();
        assertEquals(profileName, ((TextView) pfp.findViewById(R.id.textViewPFPUser)).getText().toString());
        return pfp;
    }

    /** Publishes from the publish screen and hands its answer back to main. */
    static String publish(ActivityMain main, ActivityPFP pfp) throws Exception {
        // The publish screen's result code goes back to main with null data under the screen's own
        // intent. After sync the service must report that it is publishing, and the first game
        // UUID stored in its preferences (index 0) is returned.
        pfp.findViewById(R.id.buttonPFPPublish).performClick();
        shadowOf(main).receiveResult(pfp.getIntent(), shadowOf(pfp).getResultCode(), null);
        sync();
        assertTrue(main.getService().isPublishing());
        return main.getService().preferences.getPFP_GameUUID(0);
    }

    @Test
    public void signInThroughTheDrawerShowsTheAccountAndSignOutRestoresTheRows() throws Exception {
        assertEquals(View.VISIBLE, shown(R.id.auth_button));
        main.findViewById(R.id.auth_button).performClick();
        signIn(main, "Mario Rossi", "mario@example.com");
        // The progress bar is visible right after the sign-in result and before the background
        // work ends; sync then hides it.
        assertEquals(View.VISIBLE, shown(R.id.progressBar));
        sync();

        assertEquals(View.GONE, shown(R.id.progressBar));
        assertEquals("Mario Rossi", text(R.id.textViewUser));
        assertEquals("mario@example.com", text(R.id.textViewEmail));
        assertEquals(View.VISIBLE, shown(R.id.layoutUser));
        assertEquals(View.GONE, shown(R.id.auth_button));
        assertEquals(View.VISIBLE, shown(R.id.linearLayoutPFP));
        // The server keeps users under their email address, so the sign-in reached it before the
        // assertion.
        assertTrue(ResultsServer.state().getAsJsonObject("users").has("mario@example.com"));
        main.findViewById(R.id.linearLayoutPFP).performClick();
        // The first user's publish screen closes without publishing, and the sign-out below is
        // accepted.
        publishScreen(main, "Mario").finish();
        sync();

        main.findViewById(R.id.imageViewLogout).performClick();
        Host.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // After sign-out the login status returns to FIRST_TIME and the drawer shows the sign-in
        // button again, with the user and publish rows hidden.
        assertEquals(Finals.LoginStatus.FIRST_TIME, AppInfo.getInstance().getLoginStatus());
        assertEquals(View.VISIBLE, shown(R.id.auth_button));
        assertEquals(View.GONE, shown(R.id.layoutUser));
        assertEquals(View.GONE, shown(R.id.linearLayoutPFP));

        main.findViewById(R.id.auth_button).performClick();
        signIn(main, "Luigi Verdi", "luigi@example.com");
        sync();
        main.findViewById(R.id.linearLayoutPFP).performClick();
        // A second user signs in and publishes. The server then holds that user's profile name and
        // a game, keyed by the returned UUID, that carries the user's email.
        String uid = publish(main, publishScreen(main, "Luigi"));
        JsonObject state = ResultsServer.state();
        assertEquals("Luigi", state.getAsJsonObject("users").getAsJsonObject("luigi@example.com").get("name").getAsString());
        assertEquals("luigi@example.com", state.getAsJsonObject("games").getAsJsonObject(uid).get("email").getAsString());
    }

    @Test
    public void withoutThePermissionItAsksAndSignOutIsRefusedWhileDataWaitsOrAGameIsPublished() throws Exception {
        // With the permission denied, the click asks for it with request code 3333. The only
        // activity started is the platform's permission request; no sign-in screen follows.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        main.findViewById(R.id.auth_button).performClick();
        assertEquals(3333, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // The server is stopped before this sign-in, so the work that follows it cannot reach the
        // server.
        ResultsServer.stop();
        main.findViewById(R.id.auth_button).performClick();
        // The user is set directly and RESULT_OK is delivered for the started sign-in intent,
        // which skips the form in signIn.
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("u1", "+393331234567", "Mario Rossi", "mario@example.com"));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        sync();
        main.findViewById(R.id.imageViewLogout).performClick();
        // Sign-out is refused with the wait-for-data toast, and the user row stays visible.
        assertEquals(main.getString(R.string.toast_wait_for_data_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(R.id.layoutUser));

        ResultsServer.start(8089);
        // With the server back, the result for request code 6 is delivered straight to main. After
        // sync no local records remain, yet sign-out is now refused with the end-publishing toast
        // and the user stays signed in.
        main.onActivityResult(6, Activity.RESULT_OK, null);
        sync();
        assertEquals(0, main.getService().sqlmanager.getRecordCount());
        main.findViewById(R.id.imageViewLogout).performClick();
        assertEquals(main.getString(R.string.toast_please_end_publishing_game), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(R.id.layoutUser));
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
    }
}
