package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import it.belnodex.app.ActivityScoreboard;
import it.belnodex.puntibasket.R;

/**
 * Scoreboard of the sports played in sets: the table of each set's result, the serve, and the
 * current set as elementPeriod. The score panels here follow volleyball: a set ends at
 * maxPoints() with a two-point lead; the finished set stays on screen until the next tap, which
 * stores it in the table and starts the next set (no point is added by that tap).
 */
public class ScoreboardTable extends Scoreboard {

	public ElementServiceGame elementServiceGame;
	protected ElementTableScore elementTableScore;
	protected LinearLayout layTable;
	protected int ActiveNumOfSet = 5;
	protected int ActivePointPerSet = 25;
	protected int ActivePointPerLastSet = 15;

	public ScoreboardTable(LinearLayout layScoreA, LinearLayout layScoreB, LinearLayout layNameA, LinearLayout layNameB,
			LinearLayout layTable, LinearLayout layRetroPanel, ImageView pulsanteMenu, ActivityScoreboard act) {
		super(layScoreA, layScoreB, layNameA, layNameB, layRetroPanel, pulsanteMenu, act);
		this.layTable = layTable;
		elementTableScore = new ElementTableScore(layTable, ActiveNumOfSet);
		elementPeriod.setNumOfPeriods(ActiveNumOfSet);

		// The board is built before the service binds: A serves until resumeFromKill restores the
		// saved serve.
		elementServiceGame = new ElementServiceGame((ImageView) act.findViewById(R.id.imgServiceA),
				(ImageView) act.findViewById(R.id.imgServiceB), "A");
	}

	public void setParamTable(int numOfSets, int pointsPerSet, int pointsPerLastSet) {
		ActiveNumOfSet = numOfSets;
		ActivePointPerSet = pointsPerSet;
		ActivePointPerLastSet = pointsPerLastSet;
		elementTableScore.setNumOfSets(numOfSets);
		elementPeriod.setNumOfPeriods(numOfSets);
	}

	/**
	 * @param row 0 = team A, 1 = team B
	 * @param col 0-based set
	 */
	public int getTable(int row, int col) {
		return elementTableScore.get(row, col);
	}

	public void setTable(int row, int col, int value) {
		elementTableScore.set(row, col, value);
	}

	/**
	 * Points needed to win the current set: the last set has its own.
	 */
	public int maxPoints() {
		if (getElementPeriod() >= ActiveNumOfSet) return ActivePointPerLastSet;
		return ActivePointPerSet;
	}

	/**
	 * Stores the current set's points in the table and moves to the next set.
	 */
	public void newPeriod() {
		setTable(0, getElementPeriod() - 1, getPuntiA());
		setTable(1, getElementPeriod() - 1, getPuntiB());
		addPeriod();
	}

	public void addPeriod() {
		elementPeriod.setPeriod(getElementPeriod() + 1);
	}

	private boolean isSetOver() {
		return ((getPuntiA() >= maxPoints()) || (getPuntiB() >= maxPoints()))
				&& ((getPuntiA() - getPuntiB() > 1) || (getPuntiB() - getPuntiA() > 1));
	}

	/**
	 * True once a side has won most of the sets (the finished current set included), or the last
	 * set is over.
	 */
	private boolean isMatchOver() {
		int winset = (ActiveNumOfSet / 2) + 1;
		int setA = 0;
		int setB = 0;
		for (int i = 0; i < getElementPeriod() - 1; i++) {
			if (getTable(0, i) > getTable(1, i)) setA++;
			if (getTable(1, i) > getTable(0, i)) setB++;
		}
		if (isSetOver()) {
			if (getPuntiA() > getPuntiB()) setA++;
			else setB++;
		}
		return (setA >= winset) || (setB >= winset) || ((getElementPeriod() >= ActiveNumOfSet) && isSetOver());
	}

	@Override
	public void onClick(View v) {
		if ((v.getId() == layScoreA.getId()) || (v.getId() == layScoreB.getId())) {
			if (isSetOver()) {
				if (!isMatchOver()) {
					int value = getPuntiA() * 100 + getPuntiB();
					newPeriod();
					elementScoreA.setValue(0);
					elementScoreB.setValue(0);
					addEvento("ST", value);
				}
			} else {
				if (v.getId() == layScoreA.getId()) elementScoreA.onClick(v);
				else elementScoreB.onClick(v);
			}
			refresh();
		} else super.onClick(v);
	}

	/**
	 * Hook run by undo() after an event has been undone and cleared, so the history's last event
	 * is the one before it. ScoreboardVolley restores the serve from it.
	 */
	public void undoService() {
	}

	/**
	 * Undoes the start of a set ("ST": the finished set comes back on screen) or, through
	 * Scoreboard, any other event; then runs undoService().
	 */
	@Override
	public boolean undo() {
		boolean done;
		if ((eventHistory.firstEmptyEvent() > 0) && eventHistory.getBackAction().equalsIgnoreCase("ST")) {
			elementPeriod.setPeriod(getElementPeriod() - 1);
			elementScoreA.setValue(getTable(0, getElementPeriod() - 1));
			elementScoreB.setValue(getTable(1, getElementPeriod() - 1));
			setTable(0, getElementPeriod() - 1, 0);
			setTable(1, getElementPeriod() - 1, 0);
			eventHistory.clearLast();
			eventHistory.updateScoreboardData();
			refresh();
			done = true;
		} else {
			done = super.undo();
		}
		if (done) undoService();
		return done;
	}

	@Override
	public void newGame() {
		super.newGame();
		elementTableScore.clear();
		refresh();
	}

	@Override
	public void refresh() {
		super.refresh();
		elementTableScore.setText(0, getNameA());
		elementTableScore.setText(1, getNameB());
		elementTableScore.showLive(getElementPeriod(), getPuntiA(), getPuntiB());
	}

	@Override
	public JSONObject getJSONScore(String uid) {
		JSONObject json = super.getJSONScore(uid);
		StringBuilder tableScore = new StringBuilder();
		for (int col = 0; col < getElementPeriod() && col < ActiveNumOfSet; col++) {
			if (col > 0) tableScore.append(",");
			tableScore.append(getTable(0, col)).append("-").append(getTable(1, col));
		}
		try {
			json.put("TableScore", tableScore.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
