package it.belnodex.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import it.belnodex.lib.ServiceWithActivity;
import it.belnodex.models.Comment;
import it.belnodex.models.PersonPFP;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Background service of the live publication: it queues the account, the game and the comments in
 * SQLite (rows 5, 10, 40; EventHistory queues the scores, row 30) and has PFPSync send them to the
 * results service. Started and bound by the scoreboard (ActivityWithService) and started by the
 * sync alarm (BroadcastReceiverPFPSyncStart); every start runs a push.
 */
public class ServicePFP extends ServiceWithActivity {

    public PreferencesManager preferences;
    public SqlManager sqlmanager;
    public PFPSync pfpSync;
    public Notification notification;
    public NotificationManager notificationManager;
    public PendingIntent contentIntent;

    private GoogleApiClient currentGoogleApiClient;
    private ImageView pulsanteMenu;
    private boolean loginButtonPressed;
    private boolean notificationIsGreen;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new PreferencesManager();
        preferences.readFromDevice(this);
        sqlmanager = new SqlManager(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, ActivityMain.class),
                PendingIntent.FLAG_IMMUTABLE);
        // A push can report its status before any scoreboard is bound (a start by the alarm, or
        // the start that comes before the binding): the menu button and the listener that PFPSync
        // updates are then ones that nobody shows, until the activity hands over its own.
        pulsanteMenu = new ImageView(this);
        pfpSync = new PFPSync(this);
        pfpSync.setInterfaceListener(new PFPSync.InterfacePFPSync() {
            @Override
            public void onUpdatePublishingBar(Finals.PublishingStatus status, int recordCount) {
            }

            @Override
            public void onUpdateWebId(String webKey) {
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pushPFPData();
        return START_STICKY;
    }

    public PreferencesManager getPreferences() {
        return preferences;
    }

    /** Whether the current sport's game is published live. */
    public boolean isPublishing() {
        return preferences.isPFP_IsPublishedOnPFP(getCurrentSportNum());
    }

    public void setPublishing(boolean publishing) {
        preferences.setPFP_IsPublishedOnPFP(getCurrentSportNum(), publishing);
    }

    /**
     * true: gives the current sport's game an id when it has none, marks it published and queues
     * the game (row 10). false: queues the game marked ended and marks it no longer published.
     * Either way a push follows.
     */
    public void publishGame(boolean publish) {
        int sport = getCurrentSportNum();
        String uid = preferences.getPFP_GameUUID(sport);
        if (publish) {
            if (uid.isEmpty()) {
                uid = UUID.randomUUID().toString();
                preferences.setPFP_GameUUID(sport, uid);
            }
            setPublishing(true);
            sqlmanager.insert(10, gameRow(sport, uid, false));
        } else {
            // Without a game id nothing was published, so there is no game to end.
            if (!uid.isEmpty())
                sqlmanager.insert(10, gameRow(sport, uid, true));
            setPublishing(false);
        }
        pushPFPData();
    }

    /** The game row: its keys are those of PFPGamePostApi, plus temp_gameupdated_at (ms). */
    private JSONObject gameRow(int sport, String uid, boolean ended) {
        JSONObject game = new JSONObject();
        try {
            game.put("uid", uid);
            game.put("sport", PreferencesManager.getSportSlug(sport));
            game.put("team_a", preferences.getKilledNameA(sport));
            game.put("team_b", preferences.getKilledNameB(sport));
            game.put("official", preferences.isPFP_Official(sport));
            game.put("category", preferences.getPFP_Category(sport));
            game.put("competition_name", preferences.getPFP_CompetitionName(sport));
            game.put("phase", preferences.getPFP_Phase(sport));
            PersonPFP account = preferences.getPFP_CurrentAccount();
            if (account != null)
                game.put("email", account.getEmail());
            game.put("ended", ended);
            game.put("temp_gameupdated_at", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return game;
    }

    public void pushPFPData() {
        pfpSync.pushPFPData();
    }

    /**
     * Stores the account (null when signed out). A complete account (profile and friends loaded)
     * is also queued for the results service (row 5). A push follows.
     */
    public void setCurrentAccount(PersonPFP account, boolean complete) {
        preferences.setPFP_CurrentAccount(account);
        if (complete && account != null) {
            try {
                JSONObject user = new JSONObject(new Gson().toJson(account));
                // Api reads email, name and created_source in this order: each must be there.
                user.put("email", Utils.coalesce(account.getEmail(), ""));
                user.put("name", Utils.coalesce(account.getName(), ""));
                user.put("created_source", Utils.getCreatedSource(this));
                sqlmanager.insert(5, user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        pushPFPData();
    }

    /** Queues a live comment on the current game (row 40) and pushes it. */
    public void addComment(Comment comment) {
        try {
            JSONObject json = new JSONObject(new Gson().toJson(comment));
            json.put("uid", preferences.getPFP_GameUUID(getCurrentSportNum()));
            sqlmanager.insert(40, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pushPFPData();
    }

    public GoogleApiClient getCurrentGoogleApiClient() {
        return currentGoogleApiClient;
    }

    public void setCurrentGoogleApiClient(GoogleApiClient currentGoogleApiClient) {
        this.currentGoogleApiClient = currentGoogleApiClient;
    }

    public int getCurrentSportNum() {
        return preferences.getCurrentSportNum();
    }

    /** Makes the sport (its index in SportList, as text) the current one and saves it. */
    public void setCurrentSport(String sportNumAsText) {
        preferences.setCurrentSport(sportNumAsText);
        preferences.writeToDevice();
    }

    public void setLoginButtonPressed(boolean loginButtonPressed) {
        this.loginButtonPressed = loginButtonPressed;
    }

    /** The menu button whose colour shows the sync status (PFPSync tints it). */
    public ImageView getPulsanteMenu() {
        return pulsanteMenu;
    }

    public void setPulsanteMenu(ImageView pulsanteMenu) {
        this.pulsanteMenu = pulsanteMenu;
    }

    public void setnotificationIsGreen(boolean notificationIsGreen) {
        this.notificationIsGreen = notificationIsGreen;
    }
}
