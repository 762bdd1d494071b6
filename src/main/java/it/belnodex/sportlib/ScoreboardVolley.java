/*
 * Keeps a volleyball scoreboard on ScoreboardTable. A tap on a side's score panel gives that side
 * the serve before the base class handles the tap, and the match summary counts sets from the
 * per-set table. A set counts as won once a side is at maxPoints with a two-point lead.
 */
package it.belnodex.sportlib;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.belnodex.app.ActivityScoreboard;
import it.belnodex.models.ScoreboardTable;
import it.belnodex.puntibasket.R;

public class ScoreboardVolley extends ScoreboardTable  implements View.OnClickListener{


	/**
	 * Costruttore
	 * @param layScoreA layout del riquadro punti di A
	 * @param layScoreB  layout del riquadro punti di B
	 * @param layNameA layout del riquadro nome di A
	 * @param layNameB layout del riquadro nome di B
	 * @param layTable layout del riquadro tabella punteggi
	 * @param layRetroPanel layout del riquadro menu retro
	 * @param PulsanteMenu display range
	 * @param act Context di riferimento
	 */
	public ScoreboardVolley(LinearLayout layScoreA,LinearLayout layScoreB,LinearLayout layNameA, LinearLayout layNameB,
			LinearLayout layTable,LinearLayout layRetroPanel,ImageView PulsanteMenu, ActivityScoreboard act) {
		super(layScoreA, layScoreB, layNameA, layNameB, layTable, layRetroPanel, PulsanteMenu, act);

		this.layScoreA = layScoreA;
		this.layScoreB = layScoreB;
		this.layTable = layTable;
	}
	
	@Override
	public String resultStringLong() {
		int punteggioA = 0;
		int punteggioB = 0;
		// Sets won, taken from the completed sets only: a set counts for A only when A has more
		// points, and every other set goes to B.
		for(int xSet=1;xSet<getElementPeriod();xSet++)
		{
			if (getTable(0,xSet-1)>getTable(1,xSet-1)) punteggioA++;
			else punteggioB++;
		}
		
		// The current set is open when both sides are below maxPoints or the lead is at most one;
		// the empty branch keeps the counts, otherwise the current set is credited.
		if (((getPuntiA()<maxPoints()) && (getPuntiB()<maxPoints())) |
				((getPuntiA()-getPuntiB()<=1) && (getPuntiB()-getPuntiA()<=1))
					) {
			
		} else {
			if (getPuntiA()>getPuntiB()) punteggioA++;
			else punteggioB++;
		}
		
		
		
		String Msg = getNameA()+" - "+getNameB()+": "+punteggioA +" - "+punteggioB;
		
		// The per-set scores in parentheses appear when at least one set is complete or the
		// current set is decided. A decided current set is appended as the last entry: e.g. "A -
		// B: 2 - 1 (25-20, 18-25, 25-23)".
		if ((getElementPeriod() > 1) || !(((getPuntiA()<maxPoints()) && (getPuntiB()<maxPoints())) |
				((getPuntiA()-getPuntiB()<=1) && (getPuntiB()-getPuntiA()<=1))
				)) {
		Msg = Msg +" (";
		for(int xSet=1;xSet<getElementPeriod();xSet++)
		{

			Msg = Msg +getTable(0,xSet-1) +"-"+getTable(1,xSet-1);
			if (xSet < getElementPeriod() - 1 ) Msg = Msg +", ";
			
			
		}
		
		}
		
		if (!(((getPuntiA()<maxPoints()) && (getPuntiB()<maxPoints())) |
				((getPuntiA()-getPuntiB()<=1) && (getPuntiB()-getPuntiA()<=1)))
					) {
	
		if (getElementPeriod()>1)  Msg = Msg + ", ";
		 Msg = Msg + getPuntiA() + "-" +getPuntiB();
		}
		if ((getElementPeriod() > 1) || !(((getPuntiA()<maxPoints()) && (getPuntiB()<maxPoints())) |
				((getPuntiA()-getPuntiB()<=1) && (getPuntiB()-getPuntiA()<=1))
				)) Msg = Msg + ")";
		// The current set line appears only while the set is open and at least one point has been
		// played.
		if ((getPuntiA()+getPuntiB()!=0) & (((getPuntiA()<maxPoints()) && (getPuntiB()<maxPoints())) |
				((getPuntiA()-getPuntiB()<=1) && (getPuntiB()-getPuntiA()<=1))
				)) Msg = Msg + "\n" + layScoreA.getContext().getString(R.string.SetName) +
				" "+getElementPeriod()+" "+layScoreA.getContext().getString(R.string.CurrentScore) +": "+getPuntiA()+ " - "+getPuntiB();
		return Msg+ "\n\n"+layScoreA.getContext().getString(R.string._Site);
	}
	
	
	
	@Override
	public int getPrefsResource() {
		return R.xml.volleyprefs;
	}


	/**
	 * Sets the serve from the top history action: "SA" gives A, "SB" gives B, and anything else
	 * leaves it unchanged.
	 */
	public void undoService() {
		if (eventHistory.getBackAction().equalsIgnoreCase("SA")) elementServiceGame.setServiceA(); 
		if (eventHistory.getBackAction().equalsIgnoreCase("SB")) elementServiceGame.setServiceB();   	
	}
	
	@Override
	public void onClick(View v) {
		
		// The serve is set before super.onClick, so the base handling already sees the new server.
		if (v.getId()==layScoreA.getId()) elementServiceGame.setServiceA();
		if (v.getId()==layScoreB.getId()) elementServiceGame.setServiceB();
		super.onClick(v);
	}

	@Override
	public void newGame() {
		// Each new match starts with A serving.
		elementServiceGame.setServiceA();
		super.newGame();
	}
	

}
