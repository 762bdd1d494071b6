/*
 * Adds clock-sport state to the basic two-team board and sends taps, refresh, new game, undo and
 * the published JSON through each element that the layout provides. The timeout and foul elements
 * share eventHistory with the board and record under the codes TA, TB, FA and FB, which undo()
 * matches on the last event. The chronometer is handed this board and the shot timer, and it ends
 * periods through onEndOfPeriod. The period element is the only one that always exists; the
 * accessors of the optional ones fall back to 0 or a fixed string, so callers and the JSON need no
 * null checks.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import it.belnodex.app.ActivityScoreboard;
import it.belnodex.lib.Device;
import it.belnodex.puntibasket.R;

/**
 * Scoreboard of the clock sports: besides the scores and names, the game clock and periods, the
 * shot clock, the possession arrow, timeouts and fouls per team. Those views are looked up in the
 * activity's layout and are optional: each element is null when its views are absent.
 */
public class Scoreboard extends ScoreboardBasic {

	/**
	 * elementPeriod is built without a layout check, so every method here uses it directly; the
	 * other elements below may be null.
	 */
	public ElementPeriod elementPeriod;
	public ElementShotTimer shotTimer;
	protected ElementChronometer elementChronometer;
	protected ElementTimeout elementTimeoutA;
	protected ElementTimeout elementTimeoutB;
	protected ElementFouls elementFoulsA;
	protected ElementFouls elementFoulsB;
	protected ElementServiceGame elementPossession;
	protected LinearLayout layPossession;
	protected Device device;

	/**
	 * 0 means no siren at the end of a period; any other value is passed as is to
	 * device.suonaSirena.
	 */
	private int sirena = 0;
	/**
	 * Defaults in seconds (600 = 10 minutes per period, 300 = 5 per overtime) until setParamPeriod
	 * replaces them; chronoActiveSec picks between the two.
	 */
	private int secPerPeriod = 600;
	private int secPerOvertime = 300;

	public Scoreboard(LinearLayout layScoreA, LinearLayout layScoreB, LinearLayout layNameA, LinearLayout layNameB,
			LinearLayout layRetroPanel, ImageView pulsanteMenu, ActivityScoreboard act) {
		super(layScoreA, layScoreB, layNameA, layNameB, layRetroPanel, pulsanteMenu);
		// The same Device drives the siren here and is handed to the shot timer.
		device = new Device(act);

		// Taps on the score panels come here, so the whole board refreshes after each point.
		layScoreA.setOnClickListener(this);
		layScoreB.setOnClickListener(this);

		elementPeriod = new ElementPeriod((TextView) act.findViewById(R.id.txtPeriod),
				(TextView) act.findViewById(R.id.txtPeriodName));

		LinearLayout lay = (LinearLayout) act.findViewById(R.id.layTimeoutA);
		// Each element gets the shared history and its undo code; undo() reverses only events
		// recorded under these four codes.
		if (lay != null) elementTimeoutA = new ElementTimeout(lay, ElementTimeout.SX, eventHistory, "TA");
		lay = (LinearLayout) act.findViewById(R.id.layTimeoutB);
		if (lay != null) elementTimeoutB = new ElementTimeout(lay, ElementTimeout.DX, eventHistory, "TB");

		lay = (LinearLayout) act.findViewById(R.id.layFoulsA);
		if (lay != null) elementFoulsA = new ElementFouls(lay, (TextView) act.findViewById(R.id.txtFoulsA), eventHistory, "FA");
		lay = (LinearLayout) act.findViewById(R.id.layFoulsB);
		if (lay != null) elementFoulsB = new ElementFouls(lay, (TextView) act.findViewById(R.id.txtFoulsB), eventHistory, "FB");

		TextView txtShotTimer = (TextView) act.findViewById(R.id.txtShotTimer);
		// Built before the chronometer, which takes it as an argument and receives null when
		// txtShotTimer is absent.
		if (txtShotTimer != null) shotTimer = new ElementShotTimer(txtShotTimer, device);

		lay = (LinearLayout) act.findViewById(R.id.layTime);
		// The chronometer receives this board so it can report the end of a period back to it.
		if (lay != null) elementChronometer = new ElementChronometer(lay, (TextView) act.findViewById(R.id.txtTime), this, shotTimer);

		layPossession = (LinearLayout) act.findViewById(R.id.layPossession);
		if (layPossession != null) {
			// Possession starts with A, the same side newGame restores with setServiceA.
			elementPossession = new ElementServiceGame((ImageView) act.findViewById(R.id.imgPossessionA),
					(ImageView) act.findViewById(R.id.imgPossessionB), "A");
			layPossession.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// A score panel's own element handles the tap first; super.onClick then runs for every
		// view, the possession panel included, so the parent's handling follows each point.
		if (v.getId() == layScoreA.getId()) elementScoreA.onClick(v);
		else if (v.getId() == layScoreB.getId()) elementScoreB.onClick(v);
		else if (layPossession != null && v.getId() == layPossession.getId()) elementPossession.changeSide();
		super.onClick(v);
	}

	@Override
	public int getPrefsResource() {
		return R.xml.basketprefs;
	}

	/**
	 * Only the stored lengths and the period count change; elapsed time is kept, and the clock is
	 * redrawn at once against the new length, e.g. 600 raised to 720 adds two minutes to what
	 * remains.
	 */
	public void setParamPeriod(int secPerPeriod, int secPerOvertime, int numOfPeriods) {
		this.secPerPeriod = secPerPeriod;
		this.secPerOvertime = secPerOvertime;
		elementPeriod.setNumOfPeriods(numOfPeriods);
		if (elementChronometer != null) elementChronometer.refresh();
	}

	public void setParamShotSeconds(int seconds) {
		if (shotTimer != null) shotTimer.setSeconds(seconds);
	}

	public void setSirena(int sirena) {
		this.sirena = sirena;
	}

	/**
	 * Called by the chronometer when the period's time runs out: siren, next period (overtime
	 * after the regular ones) with its full time, full possession seconds.
	 */
	void onEndOfPeriod() {
		// The period advances before elapsed is zeroed, so chronoActiveSec already answers with
		// the overtime length once next() passes the regular periods. The JSON is queued last,
		// after the board shows the new period. elementChronometer is not null-checked because it
		// is the caller.
		if (sirena != 0) device.suonaSirena(sirena);
		elementPeriod.next();
		elementChronometer.setElapsed(0);
		if (shotTimer != null) shotTimer.reset();
		refresh();
		eventHistory.updateScoreboardData();
	}

	public int getElementPeriod() {
		return elementPeriod.getPeriod();
	}

	public void setElementPeriod(int period) {
		elementPeriod.setPeriod(period);
		if (elementChronometer != null) elementChronometer.refresh();
	}

	public int getFoulsA() {
		// With no fouls layout the count is 0, which is also what getJSONScore publishes as
		// fouls_a.
		return elementFoulsA != null ? elementFoulsA.getValue() : 0;
	}

	public void setFoulsA(int value) {
		if (elementFoulsA != null) elementFoulsA.setValue(value);
	}

	public int getFoulsB() {
		return elementFoulsB != null ? elementFoulsB.getValue() : 0;
	}

	public void setFoulsB(int value) {
		if (elementFoulsB != null) elementFoulsB.setValue(value);
	}

	public int getElementTimeoutA() {
		return elementTimeoutA != null ? elementTimeoutA.getValue() : 0;
	}

	public void setElementTimeoutA(int value) {
		if (elementTimeoutA != null) elementTimeoutA.setValue(value);
	}

	public int getElementTimeoutB() {
		return elementTimeoutB != null ? elementTimeoutB.getValue() : 0;
	}

	public void setElementTimeoutB(int value) {
		if (elementTimeoutB != null) elementTimeoutB.setValue(value);
	}

	/**
	 * The show and hide methods switch both teams together and skip the absent side.
	 */
	public void setParamTimeoutShow() {
		if (elementTimeoutA != null) elementTimeoutA.show();
		if (elementTimeoutB != null) elementTimeoutB.show();
	}

	public void setParamTimeoutHide() {
		if (elementTimeoutA != null) elementTimeoutA.hide();
		if (elementTimeoutB != null) elementTimeoutB.hide();
	}

	public void setParamFoulsShow() {
		if (elementFoulsA != null) elementFoulsA.show();
		if (elementFoulsB != null) elementFoulsB.show();
	}

	public void setParamFoulsHide() {
		if (elementFoulsA != null) elementFoulsA.hide();
		if (elementFoulsB != null) elementFoulsB.hide();
	}

	public void setParamShotShow() {
		if (shotTimer != null) shotTimer.show();
	}

	public void setParamShotHide() {
		if (shotTimer != null) shotTimer.hide();
	}

	/**
	 * Elapsed ms of the current period (0 without a clock).
	 */
	public long getChrono() {
		return elementChronometer != null ? elementChronometer.getElapsed() : 0;
	}

	public void setChrono(long elapsedMs) {
		if (elementChronometer != null) elementChronometer.setElapsed(elapsedMs);
	}

	/**
	 * Length in seconds of the current period: the overtime length in overtime.
	 */
	public long chronoActiveSec() {
		// With the defaults, period 2 gives 600 and any overtime period gives 300.
		return elementPeriod.isOvertime() ? secPerOvertime : secPerPeriod;
	}

	public boolean chronoIsActive() {
		return elementChronometer != null && elementChronometer.isRunning();
	}

	public void stopChrono() {
		if (elementChronometer != null) elementChronometer.stop();
	}

	/**
	 * Elapsed time of the period as "mm:ss:cc".
	 */
	public String getChronoStringTrascorso() {
		// The fallback keeps the same shape as a running clock's string, so the timer key's format
		// does not depend on the layout.
		return elementChronometer != null ? elementChronometer.getChronoStringTrascorso() : "00:00:00";
	}

	/**
	 * Elapsed ms of the current possession (0 = full possession seconds left).
	 */
	public long getShotTime() {
		// Without a shot timer this reads 0, the same as a possession that has just started.
		return shotTimer != null ? shotTimer.getElapsed() : 0;
	}

	public void setShotTime(long elapsedMs) {
		if (shotTimer != null) shotTimer.setElapsed(elapsedMs);
	}

	/**
	 * The clock keeps running while the board is not visible; becoming visible redraws it.
	 */
	public void setVisibility(boolean visible) {
		// Hiding changes nothing here: the clock is neither stopped nor paused.
		if (visible) refresh();
	}

	@Override
	public void refresh() {
		super.refresh();
		elementPeriod.refresh();
		if (elementChronometer != null) elementChronometer.refresh();
		if (shotTimer != null) shotTimer.refresh();
	}

	@Override
	public void newGame() {
		// The parent resets first; each element then returns to its start (period 1, zero fouls
		// and timeouts, clocks reset, possession to A), and one refresh at the end redraws them
		// all.
		super.newGame();
		if (elementChronometer != null) elementChronometer.reset();
		elementPeriod.setPeriod(1);
		setFoulsA(0);
		setFoulsB(0);
		setElementTimeoutA(0);
		setElementTimeoutB(0);
		if (shotTimer != null) shotTimer.reset();
		if (elementPossession != null) elementPossession.setServiceA();
		refresh();
	}

	/**
	 * Reverses the last event when it is a timeout or foul change (one event per call), else
	 * leaves it to ScoreboardBasic (points).
	 */
	@Override
	public boolean undo() {
		// Only the last event is examined. Example: the last event is ("FA", 1), so fouls A drop
		// by 1 and the event is removed. A code whose element is absent, or any other code, sets
		// found to false and the same event goes to super.undo.
		if (eventHistory.firstEmptyEvent() > 0) {
			String action = eventHistory.getBackAction();
			int value = eventHistory.getBackValue();
			boolean found = true;
			if (action.equalsIgnoreCase("TA") && elementTimeoutA != null) elementTimeoutA.add(-value);
			else if (action.equalsIgnoreCase("TB") && elementTimeoutB != null) elementTimeoutB.add(-value);
			else if (action.equalsIgnoreCase("FA") && elementFoulsA != null) elementFoulsA.add(-value);
			else if (action.equalsIgnoreCase("FB") && elementFoulsB != null) elementFoulsB.add(-value);
			else found = false;
			if (found) {
				// Removing the event before queueing the JSON makes the published score match the
				// reversed value, and the next undo then sees the previous event.
				eventHistory.clearLast();
				eventHistory.updateScoreboardData();
				return true;
			}
		}
		return super.undo();
	}

	@Override
	public JSONObject getJSONScore(String uid) {
		// These keys are added to the parent's object. If a put throws, the trace is printed and
		// the object is returned with the keys put so far. Absent elements publish 0 for the
		// counts, "" for shot_time and possession, and "00:00:00" for timer.
		JSONObject json = super.getJSONScore(uid);
		try {
			json.put("fouls_a", getFoulsA());
			json.put("fouls_b", getFoulsB());
			json.put("timeout_a", getElementTimeoutA());
			json.put("timeout_b", getElementTimeoutB());
			json.put("timer", getChronoStringTrascorso());
			json.put("elementPeriod", getElementPeriod());
			json.put("overtime", elementPeriod.isOvertime());
			json.put("shot_time", shotTimer != null ? shotTimer.getShotString() : "");
			json.put("possession", elementPossession != null ? elementPossession.getService() : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
