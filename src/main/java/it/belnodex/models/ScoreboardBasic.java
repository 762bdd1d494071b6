/*
 * Runs a two-team scoreboard built from the layouts it is given. It creates the score and team
 * name elements, an EventHistory that they all share, and the menu button. The panel's context
 * must be an ActivityScoreboard, because that activity supplies the service and SQL manager that
 * the history uses. Score changes go through ElementScore and then refresh, which sets how many
 * digits are shown. undo reverses the latest score event. The class also builds share text and a
 * JSON snapshot of the score.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.belnodex.app.ActivityScoreboard;
import it.belnodex.app.MenuButton;
import it.belnodex.puntibasket.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreboardBasic implements View.OnClickListener{
	
	public ActivityScoreboard activityScoreboard; 
	
	protected LinearLayout retroPanel;
	
	protected LinearLayout layScoreA;
	protected LinearLayout layScoreB;
	private ElementTeamName NameA;
	private ElementTeamName NameB;
	
	protected ElementScore elementScoreA;
	protected ElementScore elementScoreB;
	
	public EventHistory eventHistory;
	
	/**
	 * Minimum number of digits that refresh shows. setParamCifreVisibili passes its value to the
	 * elements and leaves this field unchanged.
	 */
	private int cifreVisibili = 2;
	
	public MenuButton menubutton;
	
	public ScoreboardBasic(LinearLayout layScoreA,LinearLayout layScoreB,LinearLayout layNameA, LinearLayout layNameB, LinearLayout layRetroPanel,ImageView pulsanteMenu) {
		
		//Scoreboard
		retroPanel = layRetroPanel;
		retroPanel.setOnClickListener(this);
		// The panel starts hidden, and a tap on it hides it again.
		retroPanel.setVisibility(LinearLayout.GONE);
		
		this.layScoreA = layScoreA;
		layScoreA.setOnClickListener(this);
		
		this.layScoreB = layScoreB;
		layScoreB.setOnClickListener(this);	
		
		// If the view's context is not an ActivityScoreboard, this cast throws.
		activityScoreboard = (ActivityScoreboard) retroPanel.getContext();
		
		//Riepilogo eventi
		eventHistory = new EventHistory(activityScoreboard.getService(), activityScoreboard.getSQLManager(), this);
		
		// "SA" and "SB" are the action codes that undo matches.
		elementScoreA = new ElementScore(layScoreA,eventHistory,"SA");
		elementScoreB = new ElementScore(layScoreB,eventHistory,"SB");
		
		NameA = new ElementTeamName(layNameA, this, eventHistory,"Team event - Used for refreshing GAME");
		NameB = new ElementTeamName(layNameB, this, eventHistory,"Team event - Used for refreshing GAME");
		
		
		menubutton = new MenuButton(pulsanteMenu,activityScoreboard);
		
		
	}
	
	public void setParamProgression(int valore) {	
		elementScoreA.setParamProgression(valore);
		elementScoreB.setParamProgression(valore);
		
	}
	public void setParamCifreVisibili(int valore) {
		elementScoreA.setParamCifreVisibili(valore);
		elementScoreB.setParamCifreVisibili(valore);
	}
	
	public int getPuntiA() {
		// Returns 0 while the score element is not yet built.
		return elementScoreA!=null?elementScoreA.getValue():0;
	}
	public void setPuntiA(int puntini) {
		elementScoreA.setValue(puntini);
		refresh();
	}
	public void addPuntiA(int puntini) {
		elementScoreA.add(puntini);
		refresh();
	}
	public int getPuntiB() {
		return elementScoreB!=null?elementScoreB.getValue():0;
	}
	public void setPuntiB(int puntini) {
		elementScoreB.setValue(puntini);
		refresh();
	}
	public void addPuntiB(int puntini) {
		elementScoreB.add(puntini);
		refresh();
		
	}
	public boolean undo() {
		boolean lastEventFound= false;
		boolean returnValue= false;
		// The last event is read only when firstEmptyEvent() is positive.
		if(eventHistory.firstEmptyEvent()>0){
			if(eventHistory.getBackAction().equalsIgnoreCase("SA")){
				// A score is reversed by adding the negated value. For example, a last SA event of
				// +2 calls addPuntiA(-2).
				addPuntiA(-1*eventHistory.getBackValue());
				lastEventFound = true;
			}			
			if(eventHistory.getBackAction().equalsIgnoreCase("SB")){
				addPuntiB(-1*eventHistory.getBackValue());
				lastEventFound = true;
			}			
		}
		// This runs whether or not an event was undone.
		eventHistory.updateScoreboardData();
		
		// Only SA or SB events are removed. If the last event has any other code, it stays in the
		// history and undo returns false.
		if(lastEventFound){
			eventHistory.clearLast();
			returnValue = true;
		}
		return returnValue;
	}
	
	public void clearHistory(){
		eventHistory.clear();
	}
	public void addEvento(String codice,int value) {
		eventHistory.addEvento(codice, value);
	}
	public void newGame(){
		eventHistory.clear();
		setPuntiA(0);
		setPuntiB(0);
	}
	/**
	 * Resets the history and both scores to zero, then sets the default team names from resources.
	 */
	public void firstGame(){
		newGame();
		setNameA(retroPanel.getContext().getString(R.string.NomeSquadraA));
		setNameB(retroPanel.getContext().getString(R.string.NomeSquadraB));
	}
	/**
	 * The digit count comes from the higher score: above 9 gives 2, above 95 gives 3, above 990
	 * gives 4. cifreVisibili is the lower bound. For example, 100 against 50 gives 3, and 7
	 * against 3 still gives 2.
	 */
	private int activeCifreVisibili() {
		int cifre;
		int max=getPuntiA();
		if(getPuntiB()>max) max= getPuntiB();
		cifre=1;
		if(max>9) cifre=2;
		if(max>95) cifre=3;
		if(max>990) cifre=4;
		if(cifreVisibili>cifre)cifre=cifreVisibili;
		return cifre;
	}
	
	public String getNameA() {
		return NameA.getName().toString();
	}
	public void setNameA(String text) {
		NameA.setName(text,false);
		refresh();
	}
	public String getNameB() {
		return NameB.getName().toString();
	}
	public void setNameB(String text) {
		NameB.setName(text,false);
		refresh();
	}
	public String resultStringShort(){
		return retroPanel.getContext().getString(R.string.ShareResult)+" "+getNameA()+" "+retroPanel.getContext().getString(R.string.ShareVs)+" "+getNameB();
	}
	public String resultStringLong(){
		return getNameA() + " " + getPuntiA() + " - " + getNameB() + " " + getPuntiB() +"\n";
	}
	public int getPrefsResource() {
		return 0;
	}
	public void refresh() {
		elementScoreA.setParamCifreVisibili(activeCifreVisibili());
		elementScoreB.setParamCifreVisibili(activeCifreVisibili());
		
	}
	
	public void onClick(View v) {
		// A tap on the panel also puts both names back in view mode. Every click, including one on
		// a score layout, ends with refresh.
		if(v.getId() == retroPanel.getId()){
			retroPanel.setVisibility(LinearLayout.GONE);
			NameA.setMode(ElementTeamName.MODE_VIEW);
			NameB.setMode(ElementTeamName.MODE_VIEW);
		}
		refresh();
		
	}
	public void retroPanel(int value) {
		retroPanel.setVisibility(value);
		
	}
	public JSONObject getJSONScore(String uid) {
		JSONObject jsonScore = new JSONObject();
		try {
			jsonScore.put("uid",uid);
			jsonScore.put("score_a",getPuntiA() );
			jsonScore.put("score_b",getPuntiB() );
			// The timestamp is the device's current time in milliseconds.
			jsonScore.put("gameupdated_at", System.currentTimeMillis());
		} catch (JSONException e) {
			// If put fails, the partly filled object is still returned.
			e.printStackTrace();
		}
		return jsonScore;
	}
}
