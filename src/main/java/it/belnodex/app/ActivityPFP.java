/*
 * Lets the user review and save the live-publication details of the current sport's game. onCreate
 * wires the views and buttons but leaves Publish disabled; onBound fills the fields from that
 * sport's stored values and enables it. After a phone sign-in, onBound also opens
 * DialogEditProfile, using the shared AppInfo.currentUser. onActivityResult and
 * onRequestPermissionsResult route image picking back into that dialog, and updateUi stores the
 * account once the dialog has produced a name.
 */
package it.belnodex.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import it.belnodex.lib.ActivityWithService;
import it.belnodex.lib.AppInfo;
import it.belnodex.lib.ImageCropHelper;
import it.belnodex.models.PersonPFP;
import it.belnodex.puntibasket.R;

import java.util.UUID;

/**
 * Publish-live screen (request 6, boolean extra "NewGame"): shows the sign-in state and the game
 * details (official, category, competition, phase) of the current sport. Publish stores them,
 * gives the game an id when it has none and answers RESULT_OK; Cancel answers RESULT_CANCELED.
 * After a phone sign-in without a profile it opens DialogEditProfile to complete it.
 */
public class ActivityPFP extends ActivityWithService {

    private TextView textViewSignIn;
    private TextView textViewUser;
    private CheckBox checkBoxOfficial;
    private EditText editTextCategory;
    private EditText editTextCompetitionName;
    private EditText editTextPhase;
    private Button buttonPublish;
    /**
     * Set only while a phone-login profile is being completed. updateUi clears it once the user
     * has a name, and crop results are forwarded only while it is set.
     */
    private DialogEditProfile dialogEditProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pfp);
        setTitle(R.string.pfp_title);

        textViewSignIn = (TextView) findViewById(R.id.textViewPFPSignIn);
        textViewUser = (TextView) findViewById(R.id.textViewPFPUser);
        checkBoxOfficial = (CheckBox) findViewById(R.id.checkBoxPFPOfficial);
        editTextCategory = (EditText) findViewById(R.id.editTextPFPCategory);
        editTextCompetitionName = (EditText) findViewById(R.id.editTextPFPCompetitionName);
        editTextPhase = (EditText) findViewById(R.id.editTextPFPPhase);
        buttonPublish = (Button) findViewById(R.id.buttonPFPPublish);
        Button buttonCancel = (Button) findViewById(R.id.buttonPFPCancel);

        // NewGame only changes the button label; the save logic below is the same either way.
        if (getIntent().getBooleanExtra("NewGame", false))
            buttonPublish.setText(R.string.PFPShareButton);
        else
            buttonPublish.setText(R.string.pfp_button_save);
        // Enabled once the service (and so the preferences) is bound.
        buttonPublish.setEnabled(false);

        buttonPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // service is non-null here because the button is enabled only in onBound. The
                // sport is read at click time.
                int sport = service.getCurrentSportNum();
                preferences.setPFP_Official(sport, checkBoxOfficial.isChecked());
                preferences.setPFP_Category(sport, editTextCategory.getText().toString());
                preferences.setPFP_CompetitionName(sport, editTextCompetitionName.getText().toString());
                preferences.setPFP_Phase(sport, editTextPhase.getText().toString());
                // An existing id is kept, so saving again updates the same game; a new one is made
                // only when none is stored.
                if (preferences.getPFP_GameUUID(sport).isEmpty())
                    preferences.setPFP_GameUUID(sport, UUID.randomUUID().toString());
                // The result carries no data; the caller reads the saved values from preferences.
                setResult(RESULT_OK);
                finish();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onBound() {
        super.onBound();
        // Shows the values stored for this sport index only, so each sport keeps its own details.
        int sport = service.getCurrentSportNum();
        checkBoxOfficial.setChecked(preferences.isPFP_Official(sport));
        editTextCategory.setText(preferences.getPFP_Category(sport));
        editTextCompetitionName.setText(preferences.getPFP_CompetitionName(sport));
        editTextPhase.setText(preferences.getPFP_Phase(sport));
        buttonPublish.setEnabled(true);

        // dialogEditProfile is still null here, so this call only shows the sign-in state and
        // stores no account.
        updateUi();

        AppInfo appInfo = AppInfo.getInstance();
        // Only a phone sign-in opens the profile dialog. A stored account is used if there is one;
        // otherwise a new profile holding just the Firebase user's email is created.
        if (appInfo.getLoginStatus() == Finals.LoginStatus.PHONE_LOGIN) {
            PersonPFP account = service.preferences.getPFP_CurrentAccount();
            if (account == null)
                account = new PersonPFP(FirebaseAuth.getInstance().getCurrentUser().getEmail());
            appInfo.currentUser = account;
            dialogEditProfile = new DialogEditProfile(this, false);
            dialogEditProfile.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image-crop results are passed on only while the profile dialog is open.
        if (dialogEditProfile != null)
            ImageCropHelper.manageResultImageCrop(requestCode, resultCode, data, this, dialogEditProfile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ImageCropHelper asked for camera and storage instead of opening the picker: open it now.
        if (requestCode == Finals.INTENTS.PERMISSION_CAMERA.ordinal() && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) return;
            }
            ImageCropHelper.getImage(AppInfo.getInstance().lastRequestedImage, null, this);
        }
    }

    /**
     * Shows the sign-in state. DialogEditProfile calls it when it closes: the completed profile
     * (it has a name) is then stored as the current account.
     */
    @Override
    public void updateUi() {
        AppInfo appInfo = AppInfo.getInstance();
        // Clearing dialogEditProfile before storing makes this run once per dialog.
        // setCurrentAccount with true also queues the user row and pushes it.
        if (dialogEditProfile != null && appInfo.currentUser != null
                && !Utils.isNullOrWhiteSpaces(appInfo.currentUser.getName())) {
            dialogEditProfile = null;
            service.setCurrentAccount(appInfo.currentUser, true);
        }

        PersonPFP user = appInfo.currentUser;
        // With no session user, the stored account is used, but only after binding, since service
        // is null before then.
        if (user == null && service != null)
            user = service.preferences.getPFP_CurrentAccount();
        // The signed-in text also shows for a stored account without a live login. A login with no
        // account shows an empty name.
        if (appInfo.isLoggedIn() || user != null) {
            textViewSignIn.setText(R.string.pfp_signed_in);
            textViewUser.setText(user != null ? user.getName() : "");
        } else {
            textViewSignIn.setText(R.string.pfp_not_signed_in);
            textViewUser.setText("");
        }
    }
}
