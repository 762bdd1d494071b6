/*
 * Robolectric tests of completing a user profile. From ActivityMain the drawer opens ActivityPFP,
 * which shows DialogEditProfile when no current user is set. The dialog's avatar picker chains an
 * image chooser and a crop activity before OK saves and uploads. setUp clears AppInfo's current
 * user, signs in a Firebase user with a phone number, starts a ResultsServer on port 8089, grants
 * the account, camera and storage permissions and starts ActivityMain. tearDown undoes each piece
 * because AppInfo is a singleton whose fields would otherwise carry into the next test.
 * openPublishScreen must run first, since pickAvatar and ok use the pfp and dialog fields it sets.
 */
package it.belnodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageStandInActivity;

import it.belnodex.Host;
import it.belnodex.lib.AppInfo;
import it.belnodex.puntibasket.R;
import it.belnodex.stubserver.ResultsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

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
public class ProfileTest {
    private ActivityMain main;
    private ActivityPFP pfp;
    private DialogEditProfile dialog;

    @Before
    public void setUp() throws Exception {
        AppInfo.getInstance().currentUser = null;
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("u1", "+393331234567", "Mario Rossi", "mario@example.com"));
        ResultsServer.start(8089);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Host.start(ActivityMain.class, null).get();
        SignInTest.sync();
    }

    @After
    public void tearDown() {
        ResultsServer.stop();
        FirebaseAuth.getInstance().signOut();
        AppInfo.getInstance().currentUser = null;
        AppInfo.getInstance().lastOutputFileUri = null;
        AppInfo.getInstance().lastRequestedImage = null;
    }

    private void openPublishScreen() {
        main.findViewById(R.id.linearLayoutPFP).performClick();
        pfp = SignInTest.openPublishScreen(main);
        // dialog stays null when the latest dialog is anything other than DialogEditProfile, which
        // the second test uses to tell that no edit dialog was opened.
        dialog = ShadowDialog.getLatestDialog() instanceof DialogEditProfile
                ? (DialogEditProfile) ShadowDialog.getLatestDialog() : null;
    }

    /**
     * Walks the two-step avatar flow by hand, since Robolectric only records started activities.
     * The chooser request is answered with a 240 by 160 PNG written to the cache directory, which
     * makes ActivityPFP request the crop activity. That activity is then actually built from its
     * intent, and whatever result it sets is passed back.
     */
    private void pickAvatar() throws Exception {
        dialog.findViewById(R.id.imageViewUserEdit).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pfp).getNextStartedActivityForResult();
        assertEquals(CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, pick.requestCode);
        File photo = new File(pfp.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // Quality 100 has no effect for PNG, which is lossless.
        Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(pfp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(pfp).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageStandInActivity cropper = Robolectric.buildActivity(CropImageStandInActivity.class, crop.intent).setup().get();
        shadowOf(pfp).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private void ok(String name, String motto) {
        ((EditText) dialog.findViewById(R.id.editTextUsername)).setText(name);
        ((EditText) dialog.findViewById(R.id.editTextMotto)).setText(motto);
        dialog.findViewById(R.id.buttonOK).performClick();
        Host.idle();
    }

    @Test
    public void phoneSignInCompletesTheProfileWithACroppedAvatarUploaded() throws Exception {
        openPublishScreen();
        assertTrue(dialog.isShowing());
        // The motto field starts hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.editTextMotto).getVisibility());

        // An empty motto is refused: the dialog stays open and the motto field carries an error.
        ok("Mario", "");
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.editTextMotto)).getError());

        pickAvatar();
        // The typed name survives the chooser and crop round trip.
        assertEquals("Mario", ((EditText) dialog.findViewById(R.id.editTextUsername)).getText().toString());
        ok("Mario", "Forza");
        assertFalse(dialog.isShowing());
        String avatar = AppInfo.getInstance().currentUser.getAvatar_url();
        // The avatar URL becomes a file: URI pointing at an existing file. The cropped output at
        // lastOutputFileUri measures 160 by 160 from the 240 by 160 source.
        assertTrue(avatar, avatar.startsWith("file:"));
        assertTrue(new File(Uri.parse(avatar).getPath()).isFile());
        Bitmap cropped = BitmapFactory.decodeStream(new FileInputStream(AppInfo.getInstance().lastOutputFileUri.getPath()));
        assertEquals(160, cropped.getWidth());
        assertEquals(160, cropped.getHeight());
        assertEquals("Forza", AppInfo.getInstance().currentUser.getMotto());
        assertEquals("Mario", ((TextView) pfp.findViewById(R.id.textViewPFPUser)).getText().toString());
        assertEquals(Finals.LoginStatus.COMPLETED, AppInfo.getInstance().getLoginStatus());
        SignInTest.sync();
        // The server keys users by e-mail address.
        assertEquals("Mario", ResultsServer.state().getAsJsonObject("users")
                .getAsJsonObject("mario@example.com").get("name").getAsString());
    }

    /**
     * The login status decides whether the dialog appears at all. With a current user loaded from
     * stored preferences, openPublishScreen finds no edit dialog, and pfp.finish() closes that
     * screen before the second attempt with no current user.
     */
    @Test
    public void theLoginStatusDecidesTheDialogAndAFailedUploadStopsTheSave() throws Exception {
        AppInfo.getInstance().currentUser = main.getService().preferences.getPFP_CurrentAccount();
        openPublishScreen();
        assertEquals(null, dialog);
        pfp.finish();

        AppInfo.getInstance().currentUser = null;
        openPublishScreen();
        pickAvatar();
        // A plain file named storage in the files directory is what makes the avatar upload fail
        // here. The save then stops with an error toast, the dialog stays open, and the current
        // user keeps the Firebase display name instead of the typed one.
        assertTrue(new File(pfp.getFilesDir(), "storage").createNewFile());
        ok("Mario", "Forza");
        assertEquals("Error uploading image", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("Mario Rossi", AppInfo.getInstance().currentUser.getName());
    }
}
