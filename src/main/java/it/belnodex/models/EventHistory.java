package it.belnodex.models;

import java.util.ArrayList;

import it.belnodex.app.ServicePFP;
import it.belnodex.app.SqlManager;

/**
 * Ordered list of the scoreboard's events (an undo code and a value each). The last one is what
 * Back undoes. While the game is being published, every change queues the scoreboard's JSON.
 */
public class EventHistory {

	private ServicePFP service;
	private SqlManager sqlmanager;
	private ScoreboardBasic scoreboard;

	private ArrayList<String> actions = new ArrayList<String>();
	private ArrayList<Integer> values = new ArrayList<Integer>();

	public EventHistory(ServicePFP service, SqlManager sqlmanager, ScoreboardBasic scoreboard) {
		this.service = service;
		this.sqlmanager = sqlmanager;
		this.scoreboard = scoreboard;
	}

	public void addEvento(String code, int value) {
		actions.add(code);
		values.add(value);
		updateScoreboardData();
	}

	/**
	 * Number of events recorded; 0 means none.
	 */
	public int firstEmptyEvent() {
		return actions.size();
	}

	/**
	 * Code of the last event, "" when there is none.
	 */
	public String getBackAction() {
		if (actions.isEmpty()) return "";
		return actions.get(actions.size() - 1);
	}

	/**
	 * Value of the last event, 0 when there is none.
	 */
	public int getBackValue() {
		if (values.isEmpty()) return 0;
		return values.get(values.size() - 1);
	}

	public void clearLast() {
		if (!actions.isEmpty()) {
			actions.remove(actions.size() - 1);
			values.remove(values.size() - 1);
		}
	}

	public void clear() {
		actions.clear();
		values.clear();
	}

	public void setService(ServicePFP service) {
		this.service = service;
	}

	public ScoreboardBasic getScoreboard() {
		return scoreboard;
	}

	public void updateScoreboardData() {
		if (service != null && service.isPublishing()) {
			sqlmanager.insert(30, scoreboard.getJSONScore(
					service.preferences.getPFP_GameUUID(service.getCurrentSportNum())));
			service.pushPFPData();
		}
	}

	/**
	 * While publishing, stores the team names where the game row reads them and queues the game
	 * again under its id.
	 */
	public void updateGameData() {
		if (service != null && service.isPublishing()) {
			int sport = service.getCurrentSportNum();
			service.preferences.setKilledNameA(sport, scoreboard.getNameA());
			service.preferences.setKilledNameB(sport, scoreboard.getNameB());
			service.publishGame(true);
		}
	}
}
