/*
 * Runs the main scoreboard screen. It saves score, fouls, timeouts, clock, period and team names
 * to preferences on pause and reads them back after a restart. It wires the bound ServicePFP into
 * the drawer, the menu and the event history, and handles the drawer's game actions: new game,
 * publishing, sharing, settings, sport change and exit. Google sign-in builds the current account,
 * then fills it with the user's profile and visible contacts. Child screens report back through
 * onActivityResult by request code: 1 for sport change, 2 for settings and 6 for the publishing
 * screen. The toBeUpdate flag ties these paths together, so event history is flushed only once per
 * marked change.
 */
package it.belnodex.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.presage.IADHandler;
import io.presage.Presage;

import it.belnodex.lib.ActivityGoogle;
import it.belnodex.lib.AdsManager;
import it.belnodex.lib.Device;
import it.belnodex.lib.FlurryLib;
import it.belnodex.models.ElementChronometer;
import it.belnodex.models.PersonPFP;
import it.belnodex.models.Scoreboard;
import it.belnodex.puntibasket.R;

/**
 * Acts as the chronometer listener for manual clock edits and as the drawer listener. Most service
 * work waits until onBound, because the service and preferences are used there without further
 * setup.
 */
public class ActivityScoreboard extends ActivityGoogle
        implements Finals.OnChronometerInterface, FragmentDrawer.InterfaceNavigationDrawer {
    public AdsManager adsManager;
    protected Device device = new Device(this);
    protected View baseLayout;
    protected View progressBar;
    public Scoreboard scoreboard;
    MenuScoreboard menuscoreboard;
    /**
     * Set to true only when the free-mode banner and interstitial are created in showInterstitial.
     */
    public boolean flagExitBanner;
    protected EditText txtEditSquadraA, txtEditSquadraB;
    protected TextView txtSquadraA, txtSquadraB, txtLittleSquadraA, txtLittleSquadraB,
            txtPeriodName, txtPeriod, txtShotTimer,
            txtTimeoutA, txtTimeoutB, txtFoulsA, txtFoulsB;
    protected LinearLayout layRetroPanel, layScoreA, layScoreB, layNameA, layNameB, layScreen,
            layTimeoutB, layTimeoutA, layPossession, layPeriod, layFoulsA, layFoulsB, layTime,
            layTable;
    protected ImageView pulsanteMenu;
    protected String FlurryIDCode, isFree, SportNum;
    protected FragmentDrawer fragmentDrawer;
    protected SqlManager sqlmanager;
    protected FlurryLib flurryLib;
    /**
     * Marks that the event history must push scoreboard data. Several paths set it, and
     * updateScoreboardData consumes it and clears it, so repeated calls flush only once.
     */
    protected boolean toBeUpdate = false;
    /**
     * Chrono running state captured in onPause. resumeFromKill reads it to decide whether the
     * saved clock and shot time should overwrite the live ones.
     */
    protected boolean wasChronoON = false;

    /**
     * Full-screen state captured in onPause while bound, and re-applied in onBound.
     */
    private boolean isFullScreen = false;
    /**
     * Set when sign-in was started from a dialog. updateUI consumes it to open the publishing
     * screen once after the connection succeeds.
     */
    private boolean isLoggingFromDialog = false;
    private Bundle bundle;

    /**
     * Limits ad setup in showInterstitial to a single run per activity instance.
     */
    private boolean isFirstTime = true;

    @Override
    protected void onPlusClientSignIn() {
        // Stores the connected client on the service first, so the account and people calls below
        // can read it back from there.
        service.setCurrentGoogleApiClient(getGoogleApiClient());
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.GET_ACCOUNTS);
        // Without the accounts permission, the account name cannot be read. The request uses code
        // 3333, and nothing else happens until sign-in runs again.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS},
                    3333);
        } else {
            PersonPFP currentAccount = new PersonPFP(Plus.AccountApi.getAccountName(service.getCurrentGoogleApiClient()));
            // The country comes from the device locale, not from the Google profile.
            currentAccount.setCountry(getResources().getConfiguration().locale.getCountry());
            service.setCurrentAccount(currentAccount, false);

            // Two nested asynchronous loads run here. First the signed-in profile ("me") is
            // loaded. Only if its buffer is present are the visible people loaded, and their ids
            // are added to the account's friend list.
            Plus.PeopleApi.load(getGoogleApiClient(), "me")
                    .setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                        @Override
                        public void onResult(People.LoadPeopleResult loadPeopleResult) {
                            if (loadPeopleResult.getPersonBuffer() != null) {
                                // Only the first person in the buffer is used as the signed-in
                                // profile.
                                currentPerson = loadPeopleResult.getPersonBuffer().get(0);
                                currentAccount.setPerson(currentPerson);
                                service.setCurrentAccount(currentAccount, false);
                                updateUI();
                                Plus.PeopleApi.loadVisible(service.getCurrentGoogleApiClient(), null)
                                        .setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                                            @Override
                                            public void onResult(People.LoadPeopleResult peopleData) {
                                                if (peopleData.getStatus().getStatusCode()
                                                        == CommonStatusCodes.SUCCESS) {
                                                    PersonBuffer personBuffer = peopleData
                                                            .getPersonBuffer();
                                                    // The try/finally closes the buffer after the ids
                                                    // are copied, even if the copying fails.
                                                    try {
                                                        int count = personBuffer.getCount();
                                                        for (int i = 0; i < count; i++) {
                                                            currentAccount.getUser_friends()
                                                                    .add(personBuffer.get(i).getId());
                                                        }
                                                    } finally {
                                                        personBuffer.close();
                                                    }
                                                    // The earlier setCurrentAccount calls pass false.
                                                    // This one, made only after the friend list is
                                                    // filled, passes true.
                                                    service.setCurrentAccount(currentAccount, true);
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    @Override
    protected void onPlusClientBlockingUI(boolean show) {
        showProgress(baseLayout, progressBar, show);
    }

    @Override
    protected void updateUI() {
        // On connect, a pending dialog-started login opens the publishing screen. On disconnect,
        // the drawer shows logged out and the service account is cleared. Both cases then refresh
        // the menu icons and rebuild the options menu.
        boolean connected = getGoogleApiClient().isConnected();
        if (connected) {
            if (isLoggingFromDialog()) {
                // Clearing the flag before starting the activity makes later updateUI calls skip
                // this branch.
                setLoggingFromDialog(false);
                Bundle bundle = new Bundle();
                bundle.putBoolean("NewGame", true);
                Intent pfpIntent = new Intent(this, ActivityPFP.class);
                pfpIntent.putExtras(bundle);
                // Request code 6 sends the result to the publishing case in onActivityResult.
                startActivityForResult(pfpIntent, 6);
                onLoginClick();
            }
            fragmentDrawer.setLoggedIn(preferences.getPFP_CurrentAccount());
        } else {
            // The account is cleared only when the drawer exists; before onSetupDrawer has run, a
            // disconnect leaves it as it is.
            if (fragmentDrawer != null) {
                fragmentDrawer.setLoggedOut();
                service.setCurrentAccount(null, false);
            }
        }
        if (menuscoreboard != null) {
            menuscoreboard.setLoggedIcons(connected, service.isPublishing(), getCurrentSportNum());
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The service intent is set before super.onCreate, so it already exists while the
        // superclass runs its own creation code.
        intentMyService = new Intent(getBaseContext(), ServicePFP.class);
        super.onCreate(savedInstanceState);

        FlurryIDCode = getString(R.string.__FlurryIDCode);
        isFree = getString(R.string.__isFree);
        sqlmanager = new SqlManager(this);

        // Analytics and the Presage SDK start only in the free build.
        if (isFree()) {
            /*
                Setup Firebase
             */
            FirebaseAnalytics.getInstance(this);

            /*
                Init Presage
             */
            Presage.getInstance().setContext(getBaseContext());
            Presage.getInstance().start();
        }
    }

    protected void init() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        flurryLib.start();
    }

    @Override
    protected void onStop() {
        flurryLib.stop();
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Hides the board before anything else, even when the service is not bound. onBound makes
        // it visible again.
        scoreboard.setVisibility(false);
        // Saving and flushing need the service. Unbound pauses only hide the board.
        if (bound) {
            savePrefs();
            wasChronoON = scoreboard.chronoIsActive();
            // Setting the flag just before updateScoreboardData forces a flush here, whatever its
            // earlier value was.
            toBeUpdate = true;
            updateScoreboardData();
            isFullScreen = device.isFullScreen();
        }
        super.onPause();
    }

    /**
     * Writes the snapshot that resumeFromKill reads back. Names are stored per sport number, so
     * each sport keeps its own team names.
     */
    public void savePrefs() {
        if (preferences != null) {
            preferences.setKilledScoreA(scoreboard.getPuntiA());
            preferences.setKilledScoreB(scoreboard.getPuntiB());
            preferences.setKilledFoulsA(scoreboard.getFoulsA());
            preferences.setKilledFoulsB(scoreboard.getFoulsB());
            preferences.setKilledTimeoutA(scoreboard.getElementTimeoutA());
            preferences.setKilledTimeoutB(scoreboard.getElementTimeoutB());
            preferences.setKilledTimer(scoreboard.getChrono());
            preferences.setKilledPeriod(scoreboard.getElementPeriod());
            preferences.setKilledSecPerPossession(scoreboard.getShotTime());
            preferences.setKilledNameA(getCurrentSportNum(), scoreboard.getNameA());
            preferences.setKilledNameB(getCurrentSportNum(), scoreboard.getNameB());
        }
    }

    protected void updateScoreboardData() {
        if (toBeUpdate) {
            scoreboard.eventHistory.updateScoreboardData();
            toBeUpdate = false;
        }
    }

    /**
     * Each request code matches one launcher: 1 is onChangeSport, 2 is onSettings, and 6 is
     * startActivityPFP or updateUI. Whatever the code, the pending history flush and a UI refresh
     * run afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent DataResult) {
        super.onActivityResult(requestCode, resultCode, DataResult);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The returned intent's action string carries the chosen sport. It is passed
                    // on together with the current sport's name.
                    String xSport = DataResult.getAction();
                    ChangeSport changeSport = new ChangeSport(this);
                    changeSport.goTo(xSport, PreferencesManager.getSportName(this, getCurrentSportNum()));
                }
                break;

            // Settings return is handled whatever the result code. The service is restarted and
            // re-bound, and the timeout, fouls and shot-clock panels are re-read from preferences.
            case 2:
                startService(intentMyService);
                onBound();
                if (service != null) {
                    service.pushPFPData();
                }
                refresh();
                toBeUpdate = true;
                break;

            case 6:
                if (resultCode == RESULT_OK) {
                    service.publishGame(true);

                    toBeUpdate = true;
                    // The start time recorded here is what onBound compares against to offer
                    // ending a publication that has run too long.
                    preferences.setPFP_StartPublishing(System.currentTimeMillis());
                    fragmentDrawer.setUp(
                            (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout),
                            service.preferences.getCurrentSportNum(),
                            isFree(),
                            service.isPublishing(),
                            preferences.getPfp_WebKeyPartita()
                    );
                }
                // Names are reloaded even when the publishing screen was cancelled.
                getNames();
                break;

            default:
                break;
        }
        updateScoreboardData();
        updateUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (preferences != null) {
            // The menu is built only once preferences exist, and onOptionsItemSelected hands every
            // item to it.
            menuscoreboard = new MenuScoreboard(
                    menu,
                    isFree(),
                    this,
                    scoreboard,
                    service,
                    getGoogleApiClient().isConnected(),
                    getCurrentSportNum()
            );
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuscoreboard.itemSelected(item.getItemId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        // Back undoes the last recorded event while history has entries. When firstEmptyEvent is 0
        // or less, the app goes to the background instead of closing, so the running game is kept.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (scoreboard.eventHistory.firstEmptyEvent() <= 0)
                moveTaskToBack(true);
            else {
                scoreboard.undo();
                scoreboard.refresh();
            }
            flag = true;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            // Below Honeycomb, the Menu key opens the scoreboard's own menu button. On newer versions
            // it only leaves full-screen when the action bar is hidden, and flag stays false so
            // the superclass also gets the key.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                scoreboard.menubutton.onClick(null);
                flag = true;
            } else if (!getSupportActionBar().isShowing())
                device.setNoFullScreen();
        }

        if (!flag) {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Shows or hides the optional timeout, fouls and shot-clock panels to match the current
     * preferences.
     */
    protected void refresh() {
        if (scoreboard != null) {
            if (preferences.isActiveTimeoutOn())
                scoreboard.setParamTimeoutShow();
            else
                scoreboard.setParamTimeoutHide();

            if (preferences.isActiveFoulsOn())
                scoreboard.setParamFoulsShow();
            else
                scoreboard.setParamFoulsHide();

            if (preferences.isActiveSecondsPerPossessionON())
                scoreboard.setParamShotShow();
            else
                scoreboard.setParamShotHide();
        }
    }

    /**
     * Team names come from the service's preferences for the current sport, so names saved by
     * savePrefs or by the publishing screen show up.
     */
    protected void getNames() {
        if (service != null) {
            scoreboard.setNameA(service.getPreferences().getKilledNameA(getCurrentSportNum()));
            scoreboard.setNameB(service.getPreferences().getKilledNameB(getCurrentSportNum()));
            service.pushPFPData();
        }
    }

    protected void resumeFromKill() {
        // names are not restored here

        scoreboard.setPuntiA(preferences.getKilledScoreA());
        scoreboard.setPuntiB(preferences.getKilledScoreB());
        scoreboard.setFoulsA(preferences.getKilledFoulsA());
        scoreboard.setFoulsB(preferences.getKilledFoulsB());
        scoreboard.setElementTimeoutA(preferences.getKilledTimeoutA());
        scoreboard.setElementTimeoutB(preferences.getKilledTimeoutB());
        scoreboard.setElementPeriod(preferences.getKilledPeriod());
        // A chrono that was running at pause keeps its live value; only a stopped clock takes the
        // saved timer and shot time.
        if (!wasChronoON) {
            scoreboard.setChrono(preferences.getKilledTimer());
            scoreboard.setShotTime(preferences.getKilledSecPerPossession());
        }
        // The cap applies to the chrono value on the board, restored or kept. For example, 600 s
        // per period caps it at 600000 ms.
        if (scoreboard.getChrono() > preferences.getActiveSecPerPeriod() * 1000) {
            scoreboard.setChrono(preferences.getActiveSecPerPeriod() * 1000);
        }
    }

    public boolean isFree() {
        // Free mode unless the build's isFree resource equals one fixed marker string.
        return !(isFree.contentEquals("OkJonny"));
    }

    public ServicePFP getService() {
        return service;
    }

    public SqlManager getSQLManager() {
        return sqlmanager;
    }

    @Override
    protected void onBound() {
        super.onBound();
        if (preferences != null) {
            // The cookies dialog has only an accept button. It reappears on each bind until that
            // button is pressed.
            if (preferences.isCookiesToBeAccepted()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_cookies_title)
                        .setMessage(R.string.dialog_cookies_message)
                        .setNeutralButton(R.string.dialog_cookies_accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                preferences.setCookiesToBeAccepted(false);
                            }
                        })
                        .show();
            }

            // On first run the help dialog is shown and the current version's news is marked seen.
            // On later runs, the new-version dialog appears once per version name while its news
            // flag is "NO".
            if (preferences.isFirstTime()) {
                preferences.setFirstTime(false);
                preferences.setPrefNews(Device.getVersionName(this), "SI");
                new DialogHelp(this).show();
            } else if (preferences.getPrefNews(Device.getVersionName(this)).equals("NO")) {
                preferences.setPrefNews(Device.getVersionName(this), "SI");
                new DialogNewVer(this).show();
            }
        }
        // Service wiring follows: current sport, drawer, history and menu service references, then
        // restoring full screen, visibility and UI state.
        service.setCurrentSport(SportNum);
        onSetupDrawer();
        if (service != null) {
            service.pushPFPData();
            if (preferences != null) {
                fragmentDrawer.setSport(
                        service.preferences.getCurrentSportName().toUpperCase()
                );
            }
        }
        service.pushPFPData();
        scoreboard.eventHistory.setService(service);
        if (menuscoreboard != null) {
            menuscoreboard.setService(service);
        }
        // Restores the full-screen state that onPause captured.
        if (isFullScreen)
            device.setFullScreen();
        scoreboard.setVisibility(true);
        updateUI();
        service.setPulsanteMenu(pulsanteMenu);
        if (service.isPublishing()) {
            // The check uses milliseconds: 5 h × 3600 s × 1000 = 18000000. A game published at
            // 09:00 triggers the prompt at a bind at 14:00 or later.
            long currentTime = System.currentTimeMillis();
            long startTime = preferences.getPFP_StartPublishing();
            // publishing started 5 hours ago or more
            if (currentTime - startTime >= 18000000L) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(R.string.DialogTitleTerminoPubblicazioneVecchia);
                alertDialog.setMessage(getString(R.string.DialogTerminoPubblicazioneVecchia));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.DialogTerminoPubblicazioneVecchiaOK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming stops publishing, clears the sport's game UUID and starts a
                        // fresh game. The web key is left as is here, unlike in onNewGame.
                        service.setPublishing(false);
                        onSetupDrawer();
                        FlurryAgent.logEvent("Nuova Partita");
                        service.preferences.setPFP_GameUUID(service.getCurrentSportNum(), "");
                        scoreboard.newGame();
                        service.pushPFPData();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.DialogTerminoPubblicazioneVecchiaCancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        }

        /*
            Carico l'interstizial
         */
        showInterstitial();

    }

    private void showInterstitial() {
        /*
            Se sono in free mostro l'interstiziale
             */
        if (isFree() && isFirstTime) {

            isFirstTime = false;

            LinearLayout layBanner = (LinearLayout) findViewById(R.id.LinearLayoutADS);
            adsManager = new AdsManager(this);
            adsManager.adsBanner(layBanner, AdSize.SMART_BANNER, getString(R.string.__AdmobIDCode));
            adsManager.adsInterstitial(getString(R.string.__AdmobIDCodeInterstitial));
            flagExitBanner = true;

            Presage.getInstance().adToServe(new IADHandler() {
                @Override
                public void onAdAvailable() {
                    Log.i("PRESAGE", "ad available");
                }

                @Override
                public void onAdNotAvailable() {
                    Log.i("PRESAGE", "no ad available");
                }

                @Override
                public void onAdLoaded() {
                    Log.i("PRESAGE", "an ad in loaded, ready to be shown");
                }

                @Override
                public void onAdDisplayed() {
                    Log.i("PRESAGE", "ad displayed");
                }

                @Override
                public void onAdClosed() {
                    Log.i("PRESAGE", "ad closed");
                }

                @Override
                public void onAdError(int code) {
                    Log.i("PRESAGE", String.format("error with code %d", code));
                }
            });
        }
    }

    protected int getCurrentSportNum() {
        return preferences.getCurrentSportNum();
    }

    /**
     * The end-of-period sound is passed as buzzer code 1 and the end-of-possession sound as 4, or
     * 0 when disabled. The shot timer is skipped when the sport has none.
     */
    protected void setSirene() {
        int sirena = 0;
        if (preferences.isActiveSoundEndOfPeriod())
            sirena = 1;
        scoreboard.setSirena(sirena);
        sirena = 0;
        if (scoreboard.shotTimer != null) {
            if (preferences.isActiveSoundEndPossession())
                sirena = 4;
            scoreboard.shotTimer.setBuzzer(sirena);
        }
    }

    @Override
    public void onChronoManualChange(
            ElementChronometer elementChronometer,
            long resultChronoInMillis,
            long originalChronoInMillis
    ) {
        // A manual edit of a zeroed clock in period 1 or in the first overtime (period = periods +
        // 1) sets the period or overtime length in whole minutes; for example, 720000 ms gives 12.
        // Other edits store the active length minus the entered time: 600 s and 150000 ms give
        // 450000. The single & and | evaluate both sides.
        toBeUpdate = true;
        if (((scoreboard.getElementPeriod() == 1)
                | (scoreboard.getElementPeriod() == (preferences.getActiveNumOfPeriod() + 1)))
                & (originalChronoInMillis == 0)) {
            int minprefs = (int) (resultChronoInMillis / 60000);
            if (scoreboard.getElementPeriod() == 1)
                preferences.setActiveMinutesPerPeriod(minprefs);
            else
                preferences.setActiveMinutesPerOvertime(minprefs);

            // After the new length is saved, the chronometer is reset and the pause/bind cycle is
            // run by hand. This saves state, writes preferences and re-applies them.
            elementChronometer.reset();
            onPause();
            preferences.writeToDevice();
            onBound();
        } else {
            scoreboard.setChrono(scoreboard.chronoActiveSec() * 1000 - resultChronoInMillis);
        }
    }

    @Override
    public void onCreateOptMenu(Menu menu) {
    }

    public void onSetupDrawer() {
        fragmentDrawer = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        if (fragmentDrawer != null) {
            fragmentDrawer.setInterfaceListener(this);
            fragmentDrawer.setUp(
                    (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout),
                    service.preferences.getCurrentSportNum(),
                    isFree(),
                    service.isPublishing(),
                    preferences.getPfp_WebKeyPartita()
            );
            service.pfpSync.setInterfaceListener(fragmentDrawer);
            service.pushPFPData();
        }
        updateUI();
    }

    @Override
    public void onNewGame() {
        // Everything happens in the OK handler; the neutral button only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.MenuNuovaPartita);
        alertDialog
                .setMessage(getString(R.string.DialogSeiSicuroNuovaPartita));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        /*
                         *  Mostro l'interstiziale
                         */
                        if (isFree())
                            adsManager.adsInterstitialShow();

                        FlurryAgent.logEvent("Nuova Partita");
                        // Clears the game UUID and the web key, ends publishing and resets the
                        // board, then pushes the empty state, so the next share starts a new
                        // publication.
                        service.preferences.setPFP_GameUUID(service.getCurrentSportNum(), "");
                        preferences.setPfp_WebKeyPartita("");
                        fragmentDrawer.setWebID("");
                        service.setPublishing(false);
                        scoreboard.newGame();
                        service.pushPFPData();
                        // The suggestion is offered only for sport number 0. Each cancel raises
                        // the refusal count, so after three cancels it is no longer shown;
                        // accepting does not change the count.
                        if ((getCurrentSportNum() == 0)
                                & (preferences.getNewAppRefused() < 3)) {
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    ActivityScoreboard.this).create();
                            alertDialog.setTitle(R.string.DialogSuggestionTitle);
                            alertDialog.setMessage(getString(R.string.DialogSuggestionDescription));
                            alertDialog.setButton(
                                    DialogInterface.BUTTON_POSITIVE,
                                    getString(R.string.OK),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse(
                                                            "https://app-link.example/suggestion"
                                                    )
                                            )
                                            );
                                        }
                                    }
                            );
                            alertDialog.setButton(
                                    DialogInterface.BUTTON_NEGATIVE,
                                    getString(R.string.Cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            preferences.setNewAppRefused(
                                                    preferences.getNewAppRefused() + 1
                                            );
                                        }
                                    }
                            );
                            alertDialog.show();
                        }

                    }
                }
        );
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                }
        );

        alertDialog.show();
    }

    @Override
    public void onStopPublishing() {
        // Does nothing unless the service exists and is publishing.
        if (service != null && service.isPublishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(R.string.MenuTerminaPubblicazione);
            alertDialog
                    .setMessage(getString(R.string.DialogSeiSicuroTerminaPubblicazione));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            FlurryAgent.logEvent("Partita Terminata");
                            // The history push runs before publishGame(false), so the final board
                            // state is sent first.
                            scoreboard.eventHistory.updateScoreboardData();
                            service.publishGame(false);
                            service.setPublishing(false);
                            service.pushPFPData();
                            onSetupDrawer();
                            service.preferences.setPFP_GameUUID(service.getCurrentSportNum(), "");
                        }
                    });
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                    getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });
            alertDialog.show();
        }
    }

    @Override
    public void onNoLoggedShare() {
        FlurryAgent.logEvent("Share with....");

        DialogShare dialogShare = new DialogShare(this);
        dialogShare.setScoreboard(scoreboard);
        dialogShare.show();
    }

    @Override
    public void onLoggedShare() {
        // While not publishing, an existing web key means this game was already published. The
        // dialog lets the user drop that key and publish again, or start a new game. When
        // publishing, or with no key, the publishing screen opens directly.
        if (!service.isPublishing()) {
            if (preferences.getPfp_WebKeyPartita() != null
                    && !preferences.getPfp_WebKeyPartita().isEmpty()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_already_published_title)
                        .setMessage(R.string.dialog_already_published_message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        preferences.setPfp_WebKeyPartita("");
                                        startActivityPFP();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.MenuNuovaPartita,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onNewGame();
                                    }
                                }
                        )
                        .show();
            } else {
                startActivityPFP();
            }
        } else {
            startActivityPFP();
        }
    }

    /**
     * The NewGame extra is true only when nothing is being published, so the screen opened during
     * publishing gets false. Request code 6 returns to the publishing case in onActivityResult.
     */
    private void startActivityPFP() {
        if (!service.isPublishing())
            FlurryAgent.logEvent("Share with playfairplay");
        bundle = new Bundle();
        bundle.putBoolean("NewGame", !service.isPublishing());
        Intent pfpIntent = new Intent(this, ActivityPFP.class);
        pfpIntent.putExtras(bundle);
        startActivityForResult(pfpIntent, 6);
    }

    @Override
    public void onLoginClick() {
        service.setLoginButtonPressed(true);
    }

    @Override
    public void onLogoutClick() {
        if (canExit())
            signOut();
    }

    @Override
    public void onSettings() {
        FlurryAgent.logEvent("Opzioni");
        bundle = new Bundle();
        // Passes the scoreboard's own preference resource so the settings screen fits the current
        // sport. Code 2 re-applies settings on return.
        bundle.putInt("prefResource", scoreboard.getPrefsResource());
        Intent settingsActivity = new Intent(
                this,
                ActivityPreferences.class
        );
        settingsActivity.putExtras(bundle);
        startActivityForResult(settingsActivity, 2);
    }

    @Override
    public void onExit() {
        FlurryAgent.logEvent("Exit");
        // Stops the chrono before sending the task to the background.
        scoreboard.stopChrono();
        moveTaskToBack(true);
    }

    @Override
    public void onChangeSport() {
        // A sport change only starts when canExit allows it. The result returns with code 1.
        if (canExit())
            startActivityForResult(
                    new Intent(this, ActivityChangeSport.class),
                    1
            );
    }

    public void setIsLoggingFromDialog(boolean isLoggingFromDialog) {
        this.isLoggingFromDialog = isLoggingFromDialog;
    }

    public boolean isLoggingFromDialog() {
        return isLoggingFromDialog;
    }

    public void setLoggingFromDialog(boolean loggingFromDialog) {
        isLoggingFromDialog = loggingFromDialog;
    }

    /**
     * Returns true only when the sync queue reports nothing pending for 0 and no game is being
     * published. Each blocking case shows its own toast and returns false.
     */
    public Boolean canExit() {
        if (service.pfpSync.sqlmanager.thereIsSomething(0)) {
            Toast.makeText(this,
                    getString(R.string.toast_wait_for_data_empty), Toast.LENGTH_LONG)
                    .show();
        } else {
            if (!service.isPublishing()) {
                return true;
            } else {
                Toast.makeText(this,
                        getString(R.string.toast_please_end_publishing_game), Toast.LENGTH_LONG)
                        .show();
            }
        }
        return false;
    }

}
