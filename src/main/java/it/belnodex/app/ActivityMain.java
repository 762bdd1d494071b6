/*
 * Opens the scoreboard for one sport. onCreate resolves the sport index, and init picks the
 * matching layout and scoreboard class. Once the service is bound, onBound sets the periods, shot
 * clock and set table from preferences, then restores the names and the paused game. savePrefs and
 * resumeFromKill are mirror images: both walk the same per-set keys, and for table sports they
 * also store and restore which team serves.
 */
package it.belnodex.app;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.belnodex.lib.AppInfo;
import it.belnodex.lib.FlurryLib;
import it.belnodex.models.Scoreboard;
import it.belnodex.models.ScoreboardTable;
import it.belnodex.puntibasket.R;
import it.belnodex.sportlib.ScoreboardTennis;
import it.belnodex.sportlib.ScoreboardVolley;

/**
 * Launcher: opens the board of the current sport (the intent's "SportNum", else the last sport)
 * and, once the service is bound, applies the settings and restores the game saved at the last
 * pause.
 */
public class ActivityMain extends ActivityScoreboard {
    /**
     * Static, so it survives the activity being recreated and resets only when the process starts
     * again.
     */
    private static boolean persistersLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SportNum holds the sport's ordinal in Finals.Sports as text; ChangeSport passes it as
        // String.valueOf(index).
        SportNum = getIntent().getStringExtra("SportNum");
        if (SportNum == null) {
            // The service isn't bound yet, so a throwaway PreferencesManager reads the last sport
            // straight from the device.
            PreferencesManager lastSport = new PreferencesManager();
            lastSport.readFromDevice(this);
            SportNum = lastSport.getCurrentSport();
        }
        flurryLib = new FlurryLib(this, FlurryIDCode);
        init();
        // App settings are loaded once per process.
        if (!persistersLoaded) {
            persistersLoaded = true;
            AppInfo.getInstance().loadPersisters(this, null);
        }
    }

    @Override
    protected void init() {
        // SportNum must be a decimal integer in text form, otherwise parseInt throws.
        int sport = Integer.parseInt(SportNum);
        boolean volley = sport == Finals.Sports.VOLLEY.ordinal();
        boolean tennis = sport == Finals.Sports.TENNIS.ordinal();
        // Only volley and tennis have their own layouts; every other sport ordinal falls through
        // to the generic scoreboard layout.
        setContentView(volley ? R.layout.scoreboard_volley
                : tennis ? R.layout.scoreboard_tennis : R.layout.scoreboard);
        // Each of the three layouts must define these ids. Only the tennis layout also needs
        // imgAdvA and imgAdvB.
        baseLayout = findViewById(R.id.baseLayout);
        progressBar = findViewById(R.id.progressBar);
        layScoreA = (LinearLayout) findViewById(R.id.layScoreA);
        layScoreB = (LinearLayout) findViewById(R.id.layScoreB);
        layNameA = (LinearLayout) findViewById(R.id.layNameA);
        layNameB = (LinearLayout) findViewById(R.id.layNameB);
        layRetroPanel = (LinearLayout) findViewById(R.id.layRetroPanel);
        layTable = (LinearLayout) findViewById(R.id.layTable);
        pulsanteMenu = (ImageView) findViewById(R.id.pulsanteMenu);
        // The volley and tennis boards get layTable for their per-set table; the generic
        // Scoreboard is built without it.
        if (volley) {
            scoreboard = new ScoreboardVolley(layScoreA, layScoreB, layNameA, layNameB, layTable,
                    layRetroPanel, pulsanteMenu, this);
        } else if (tennis) {
            scoreboard = new ScoreboardTennis(layScoreA, layScoreB, layNameA, layNameB, layTable,
                    layRetroPanel, pulsanteMenu, (ImageView) findViewById(R.id.imgAdvA),
                    (ImageView) findViewById(R.id.imgAdvB), this);
        } else {
            scoreboard = new Scoreboard(layScoreA, layScoreB, layNameA, layNameB, layRetroPanel,
                    pulsanteMenu, this);
        }
    }

    @Override
    protected void onBound() {
        // The base class's binding work runs first; everything below reads preferences and drives
        // the scoreboard built in init.
        super.onBound();
        refresh();
        setSirene();
        scoreboard.setParamProgression(1);
        // Overtime is stored in minutes and converted to seconds; the default "5" gives 5 * 60 =
        // 300.
        scoreboard.setParamPeriod(preferences.getActiveSecPerPeriod(),
                preferences.getValue("prefMinutesPerOvertime", "5") * 60,
                preferences.getActiveNumOfPeriod());
        scoreboard.setParamShotSeconds(preferences.getValue("prefSecondsPerPossession", "24"));
        if (scoreboard instanceof ScoreboardTennis) {
            // sirena is 1 or 0, so the three siren values are 3, 2, 1 with the end-of-period sound
            // on and all 0 with it off. The two zeros in setParamTable stand where other table
            // sports pass points per set, and the tie-break flag defaults to true.
            int sirena = preferences.isActiveSoundEndOfPeriod() ? 1 : 0;
            ((ScoreboardTennis) scoreboard).setSirena(3 * sirena, 2 * sirena, sirena);
            ((ScoreboardTennis) scoreboard).setParamTable(preferences.getMaxNumOfSets(), 0, 0,
                    preferences.getBoolean("prefTieBreakLastSet", true));
        } else if (scoreboard instanceof ScoreboardTable) {
            ((ScoreboardTable) scoreboard).setParamTable(preferences.getMaxNumOfSets(),
                    preferences.getValue("prefPointsPerSet", "25"),
                    preferences.getValue("prefPointsPerLastSet", "15"));
        }
        getNames();
        // Restoring runs last, after every parameter is set; its table branch ends with a refresh.
        resumeFromKill();
    }

    @Override
    public void savePrefs() {
        super.savePrefs();
        // preferences may still be null if saving happens before binding. Only table sports store
        // per-set scores.
        if (preferences != null && scoreboard instanceof ScoreboardTable) {
            ScoreboardTable table = (ScoreboardTable) scoreboard;
            preferences.setKilledServiceGame(table.elementServiceGame.getService());
            for (int set = 0; set < preferences.getMaxNumOfSets(); set++) {
                // Keys are "A" or "B" plus the set index, where table row 0 is team A and row 1 is
                // team B; with 5 sets that gives A0..A4 and B0..B4.
                preferences.setKilledTable("A" + set, table.getTable(0, set));
                preferences.setKilledTable("B" + set, table.getTable(1, set));
            }
        }
    }

    @Override
    protected void resumeFromKill() {
        super.resumeFromKill();
        if (scoreboard instanceof ScoreboardTable) {
            ScoreboardTable table = (ScoreboardTable) scoreboard;
            // Reads back the same keys savePrefs writes, using the set count from preferences.
            for (int set = 0; set < preferences.getMaxNumOfSets(); set++) {
                table.setTable(0, set, preferences.getKilledTable("A" + set));
                table.setTable(1, set, preferences.getKilledTable("B" + set));
            }
            // Any saved text other than "A", in any case, gives the serve to B.
            if (preferences.getKilledServiceGame().equalsIgnoreCase("A"))
                table.elementServiceGame.setServiceA();
            else
                table.elementServiceGame.setServiceB();
            // Redraws after the table and serve were written directly.
            scoreboard.refresh();
        }
    }
}
