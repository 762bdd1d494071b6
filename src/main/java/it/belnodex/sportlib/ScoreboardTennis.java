/*
 * Keeps a tennis scoreboard on top of ScoreboardTable: taps on either score panel add points,
 * close games into the per-set game table and open new sets, and history events allow undo. Point
 * counts live in the score elements, games per set in elementTableScore and the current set in
 * elementPeriod; the is... predicates read all three, and isTieBreak also pushes the tie-break
 * flag into both score elements. A tap after a game ends only records that game, so a finished
 * game stays on screen until the next tap. Events "GA" store the final points as A*100+B, and "SE"
 * adds 10000 when A serves next.
 */
package it.belnodex.sportlib;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.belnodex.app.ActivityScoreboard;
import it.belnodex.models.ElementCifra;
import it.belnodex.models.ScoreboardTable;
import it.belnodex.puntibasket.R;

public class ScoreboardTennis extends ScoreboardTable  implements View.OnClickListener{
	/**
	 * When true, the deciding set (period equal to ActiveNumOfSet) can also go to a tie-break at
	 * 6-6; earlier sets always can.
	 */
	private boolean ActiveTieBreakForLastSet;
	protected ElementScoreTennis ScoreA;
	protected ElementScoreTennis ScoreB ;
	private ImageView AdvA;
	private ImageView AdvB;
	/**
	 * Sound ids passed to device.suonaSirena at the end of a game, a set and the match; filled by
	 * setSirena.
	 */
	private int sirenaGame, sirenaSet, sirenaMatch;
	/**
	 * 10000 when the serve after the set's last game is A, otherwise 0; it is added to the "SE"
	 * event value.
	 */
	private int  _ThisGameService;
	/**
	 * Side returned by elementServiceGame.getService after addGame changed the serve; compared
	 * with "A" when a set closes.
	 */
	private String ThisGameService;
	
	/**
	 * Costruttore
	 * @param layScoreA layout del riquadro punti di A
	 * @param layScoreB  layout del riquadro punti di B
	 * @param layNameA layout del riquadro nome di A
	 * @param layNameB layout del riquadro nome di B
	 * @param layTable layout del riquadro tabella punteggi
	 * @param layRetroPanel layout del riquadro menu retro
	 * @param PulsanteMenu icona display range
	 * @param AdvA elemento grafico di A
	 * @param AdvB elemento grafico di B
	 * @param act Context di riferimento
	 */
	public ScoreboardTennis(LinearLayout layScoreA,LinearLayout layScoreB,LinearLayout layNameA, LinearLayout layNameB,LinearLayout layTable,
			LinearLayout layRetroPanel,ImageView PulsanteMenu,ImageView AdvA, ImageView AdvB, ActivityScoreboard act) {
		super(layScoreA, layScoreB, layNameA, layNameB, layTable, layRetroPanel, PulsanteMenu, act);
		// Both score elements share eventHistory and are tagged "SA" and "SB".
		ScoreA= new ElementScoreTennis(layScoreA,eventHistory,"SA");
		this.elementScoreA = ScoreA;

		ScoreB= new ElementScoreTennis(layScoreB,eventHistory,"SB");
		this.elementScoreB = ScoreB;
		this.layScoreA = layScoreA;
		// Taps on both score panels come to onClick here; other views fall through to the base
		// onClick.
		layScoreA.setOnClickListener(this);
		
		this.layScoreB = layScoreB;
		layScoreB.setOnClickListener(this);
		this.layTable = layTable;
		this.AdvA = AdvA;
		this.AdvB = AdvB;
	}

	
	public void setParamTable(int ActiveNumOfSet,int ActivePointPerSet,int ActivePointPerLastSet, boolean ActiveTieBreakForLastSet) {
		super.setParamTable(ActiveNumOfSet, ActivePointPerSet, ActivePointPerLastSet);
		this.ActiveTieBreakForLastSet = ActiveTieBreakForLastSet;
	}
	
	@Override
	public String resultStringLong() {
		String Msg = getNameA()+" - "+getNameB()+": ";
		for(int xSet=1;xSet<=getElementPeriod();xSet++)
		{
			int punteggioA = getTable(0,xSet-1);
			int punteggioB = getTable(1,xSet-1);
			
			// Between the game-ending tap and the next one, the won game is not yet in the table,
			// so it is credited here to the current set's winner: table 5-3 with points 4-1 prints
			// "6-3". At match end addGame has already counted it.
			if (isEndOfGame() & (xSet==getElementPeriod()) & ! isEndOfMatch()) {
				if (getPuntiA()>getPuntiB()) punteggioA++;
				else punteggioB++;
			}
			Msg = Msg +punteggioA +"-"+punteggioB;
			if (xSet <= getElementPeriod() - 1 ) Msg = Msg +", ";
			
			
		}
	
		// The current game score is appended only while that game is still open.
		if (!isEndOfGame()) Msg = Msg + "\n" + layScoreA.getContext().getString(R.string.CurrentScore) +": "+getGameResult();
		return Msg+ "\n\n"+layScoreA.getContext().getString(R.string._Site);
	}
	
	public String getGameResult() {
		if (isTieBreak()) return getPuntiA() + " - " + getPuntiB();
		// Below four points each, tennis values are shown: 2-3 gives "30 - 40", and 3-3 already
		// gives "40 - 40" here.
		if ((getPuntiA() < 4 ) & (getPuntiB() < 4)) return getTennisValue(getPuntiA()) + " - " + getTennisValue(getPuntiB());
		// From four points on, the leader has the advantage, e.g. 5-4 gives "Adv " plus A's name;
		// equal counts are deuce.
		if (getPuntiA()>getPuntiB()) return "Adv "+getNameA();
		if (getPuntiA()<getPuntiB()) return "Adv "+getNameB();
		if (getPuntiA()==getPuntiB()) return "40 - 40";
		return "";
	}
	
	public String getTennisValue(int x) {
		String s;
		// Every count other than 0, 1 and 2 maps to "40".
		switch (x) { 
		case 0:
	      	s = "0";
	        break;
	      case 1: 
	      	s = "15";
	        break;
	      case 2: 
	      	s = "30";
	          break;
	      default: 
	      	s = "40";
	        break;
	    }
		
		return s;
	}
	
	@Override
	public int getPrefsResource() {
		return R.xml.tennisprefs;
	}

	
	
	@Override
	public void onClick(View v) {
		if ((v.getId()==layScoreA.getId()) || (v.getId()==layScoreB.getId())) {
		if (!isEndOfMatch()) {
			// The game was decided by the previous tap: this tap records it, starts a new set if
			// the set is over, and resets the points.
			if (isEndOfGame()) {
				addGame();
				if (isEndOfSet()) {
					_ThisGameService = 0;
					// Example: A serves next and the set ended on points 4-2, so the value is
					// 10402, which undo splits back into the serve flag and the points.
					if (ThisGameService.equalsIgnoreCase("A")) _ThisGameService = 10000;
					addEvento("SE", _ThisGameService+getPuntiA()*100+getPuntiB());
					newPeriod();
				}
				setPuntiA(0);
				setPuntiB(0);
			} else {
				if (v.getId() == layScoreA.getId()) ScoreA.onClick(v);
				else ScoreB.onClick(v);
				// In a tie-break the serve changes after each odd total: after the 1st, 3rd and
				// 5th point.
				if (isTieBreak() &((getPuntiA()+getPuntiB())%2 == 1)) elementServiceGame.changeSide();
				// The checks run from match down to game, so only one siren sounds. On match point
				// the game is added at once, because isEndOfMatch then turns further taps into
				// no-ops.
				if (isLastMatchPoint()) {
					addGame();
					device.suonaSirena(sirenaMatch);
				} else if (isLastSetPoint()) device.suonaSirena(sirenaSet);
				else if (isEndOfGame()) {
					device.suonaSirena(sirenaGame);
				}
			}
			
			refresh();
		}
		} else super.onClick(v);
	}
	
	
	/**
	 * Not a pure query: each call sets the tie-break flag on both score elements. It is called
	 * from many getters, including refresh.
	 */
	private boolean isTieBreak() {
		// A tie-break can happen in every set before the last, and in the last only with the
		// option on. It starts once both sides have six games in the current set and stays on at
		// 7-6, so that isEndOfSet can see the 7.
		boolean TieBreakValid = ActiveTieBreakForLastSet & (getElementPeriod() == ActiveNumOfSet);
		boolean tiebreak = false;
		if (((getElementPeriod() < ActiveNumOfSet) | (TieBreakValid)) ) {
			if ((elementTableScore.get(0,getElementPeriod()-1) >=6) & (elementTableScore.get(1,getElementPeriod()-1) >=6))
				{
				ScoreA.setTieBreak(true);
				ScoreB.setTieBreak(true);
				tiebreak = true;
				}
			else {
				ScoreA.setTieBreak(false);
				ScoreB.setTieBreak(false);
			}
			
		} else {
			ScoreA.setTieBreak(false);
			ScoreB.setTieBreak(false);
		}
		
		
		
		return tiebreak;
	}
	
	private boolean isLastMatchPoint() {
		// Sets needed to win: 3 of 5 or 2 of 3.
		int winset = (ActiveNumOfSet / 2)+1;
		boolean ultimopuntoset, ultimoset;
		
		
		int setA = elementTableScore.get(0,getElementPeriod()-1);
		int setB = elementTableScore.get(1,getElementPeriod()-1);
	
		// Counts the game being won now, but only for a side that already has five games, so the
		// set is judged as if that game were in the table.
		if ((setA>= 5) & (getPuntiA()-getPuntiB()>1)) setA++;
		if ((setB>= 5) & (getPuntiB()-getPuntiA()>1)) setB++;
		ultimopuntoset = isLastSetPoint(setA,setB);
		
	
		// The leader on points must be exactly one set short of the winning count.
		ultimoset = ((
					(winnedSet("A")+1==winset)
					&
					(getPuntiA()>getPuntiB())
					)
					|
				((
						(winnedSet("B")+1==winset)
						&
						(getPuntiB()>getPuntiA()))
				));

		
		return ultimopuntoset & ultimoset;
	}
	
	
	private int winnedSet(String Team) {
		int x = 0;
		if (Team.equalsIgnoreCase("A")) {
		// Counts only completed sets (indices before the current one); a set with equal games
		// counts for neither side.
		for(int i=0;i<getElementPeriod()-1;i++) if (elementTableScore.get(0,i)>elementTableScore.get(1,i)) x++;
		} else {
			for(int i=0;i<getElementPeriod()-1;i++) if (elementTableScore.get(1,i)>elementTableScore.get(0,i)) x++;
		}
		return x;
	}
	
	private boolean isLastSetPoint() {
		// The game just won is counted, as in isLastMatchPoint: 5-4 won by A is checked as 6-4.
		int setA = elementTableScore.get(0,getElementPeriod()-1);
		int setB = elementTableScore.get(1,getElementPeriod()-1);
		if ((setA>= 5) & (getPuntiA()-getPuntiB()>1)) setA++;
		if ((setB>= 5) & (getPuntiB()-getPuntiA()>1)) setB++;
		return isLastSetPoint(setA,setB);
	}
	
	private boolean isLastSetPoint(int setA, int setB) {
		boolean end = false;
		
		// Both branches need the current game to be over.
		if (isEndOfGame())   {
			if (isTieBreak()) {
				// Verifica ultimo punto di tiebreak
				end= ((getPuntiA()-getPuntiB()>1)
				| (
					(getPuntiB()-getPuntiA()>1)
					));
			} else {
				// Verifica l'ultimo punto di set
				end= (((setA>=5) & (getPuntiA()-getPuntiB()>1))
						|
						((setB>=5) & (getPuntiB()-getPuntiA()>1))
					)
					&
				
					((setB-setA>1)|(setA-setB>1))
					;
			}
		}
		return end;
	}
	
	private boolean isEndOfMatch() {
		int winset = (ActiveNumOfSet / 2)+1;
		boolean end = false;
		if (isEndOfSet()) {
			// The current set is credited to the side leading on points, added to the sets it has
			// already won.
			end=((winnedSet("A")+1>=winset)
					&
					(getPuntiA()>getPuntiB())
					)
					|
					(
					(winnedSet("B")+1>=winset)
					&
					(getPuntiB()>getPuntiA())
					)
					;
		} 
		
		return end;
	}
	
	private boolean isEndOfSet() {
		boolean end = false;
		// After 6-6 the tie-break game ends the set at 7 games for either side.
		if (isTieBreak()) {
			// Verifica ultimo punto di tiebreak
			end= ((elementTableScore.get(0,getElementPeriod()-1)>=7)
			| (
				(elementTableScore.get(1,getElementPeriod()-1)>=7)
				));
		} else {
			// Otherwise a side needs six games and a two-game lead, e.g. 6-4 or 7-5 but not 6-5.
			end= (
					(
					((elementTableScore.get(0,getElementPeriod()-1)-elementTableScore.get(1,getElementPeriod()-1)>1)
					|
					(elementTableScore.get(1,getElementPeriod()-1)-elementTableScore.get(0,getElementPeriod()-1)>1))
					&
					((elementTableScore.get(0,getElementPeriod()-1)>=6)
					|
					((elementTableScore.get(1,getElementPeriod()-1)>=6))
					)
				))
					;
		}
		
		return end;
	}
	
	
	
	private boolean isEndOfGame() {
		boolean  end;
		 // A game ends at maxPoints with a two-point lead: 4-2 ends it, 4-3 does not, and 7-5 ends
		 // a tie-break.
		 end = (
					((getPuntiA()>=maxPoints())
				|| 
					(getPuntiB()>=maxPoints()))					
				&
					((getPuntiA()-getPuntiB()>1)
				|| 
					(getPuntiB()-getPuntiA()>1)));
		return end;
	}
	
	@Override
	public void refresh(){
		super.refresh();
		//Riga ai colori
		if (elementTableScore != null) {
		boolean Decisiva = (getElementPeriod() == ActiveNumOfSet);
		boolean DecisivaInCorso = ((getPuntiA()>= maxPoints()) || (getPuntiB()>= maxPoints())) & Decisiva;
		boolean Terminata = (getPuntiA()-getPuntiB()>1)
				|| 
					(getPuntiB()-getPuntiA()>1);
		
		// In the deciding set with its game decided, both digits turn green and the table is
		// shown.
		if (DecisivaInCorso &Terminata) {
			elementTableScore.show(getElementPeriod());
			ScoreA.setColor(ElementCifra.COLOR_GREEN);
			ScoreB.setColor(ElementCifra.COLOR_GREEN);
		} else if (getElementPeriod() <= ActiveNumOfSet) {
			// Red while the game is open, green once a side has reached maxPoints with a two-point
			// lead.
			if (((getPuntiA()<maxPoints()) && (getPuntiB()<maxPoints())) |
				(!Terminata)
					) {
				ScoreA.setColor(ElementCifra.COLOR_RED);
				ScoreB.setColor(ElementCifra.COLOR_RED);
			} else {
				ScoreA.setColor(ElementCifra.COLOR_GREEN);
				ScoreB.setColor(ElementCifra.COLOR_GREEN);
				elementTableScore.show(getElementPeriod());
			}
		} 
		elementTableScore.show(getElementPeriod());
		}

		
		if (isTieBreak()) {
			AdvA.setImageResource(R.drawable.offpoint);
			AdvB.setImageResource(R.drawable.offpoint);
		} else {
			//Stasto partita dei vantaggi
			if ((getPuntiA()>=3) & (getPuntiB()>=3)) {
				
				// Stasto partita quando ci sono i vantaggi
				
				
				if (getPuntiA()==getPuntiB()) {
					AdvA.setImageResource(R.drawable.offpoint);
					AdvB.setImageResource(R.drawable.offpoint);
				
				} else if (getPuntiA()>getPuntiB()) {
					AdvA.setImageResource(R.drawable.redpoint);
					AdvB.setImageResource(R.drawable.offpoint);
				} else {
					AdvA.setImageResource(R.drawable.offpoint);
					AdvB.setImageResource(R.drawable.redpoint);
				}
			} else {
				AdvA.setImageResource(R.drawable.offpoint);
				AdvB.setImageResource(R.drawable.offpoint);
			}
		}
		
		//Nome squadre
		if (elementTableScore != null) {
		elementTableScore.setText(0, getNameA());
		elementTableScore.setText(1, getNameB());
		}
	}
	
	public void addGame()
	{
		// The game goes to the side ahead on points, so this must run before the points are reset.
		if (getPuntiA()>getPuntiB()) elementTableScore.add1(0,getElementPeriod());
		else elementTableScore.add1(1,getElementPeriod());
		elementTableScore.show(getElementPeriod());
		// Stores the final points, e.g. 4-2 as 402, so that undo can restore them.
		addEvento("GA",getPuntiA()*100+getPuntiB());
		// Cambia Battuta
		elementServiceGame.changeSide();
		// Saved so that a later set end can record who serves next.
		ThisGameService = elementServiceGame.getService();
	}
	
	@Override
	public void newPeriod() {
		// Se ci sono 6 giochi e ho 2 giochi di vantaggio vinco il set
		int GameA = elementTableScore.get(0,getElementPeriod()-1);
		int GameB = elementTableScore.get(1,getElementPeriod()-1);
		boolean tieBreak = isTieBreak();
		// Same test as isEndOfSet, and any tie-break state also opens a new set.
		if (((GameB-GameA>1) | (GameA-GameB>1))
				&
			((GameA>=6) | (GameB>=6)) |
			isTieBreak()
			) {
			addPeriod();
		}
		elementTableScore.show(getElementPeriod());
		// After a tie-break the player who served first in it receives first. addGame has changed
		// the serve once; in the tie-break (its points still set) it changed (points + 1) / 2 times,
		// so it changes once more when that count is odd: 7-5 (6 changes) no, 8-6 (7 changes) yes.
		if (tieBreak && ((getPuntiA()+getPuntiB()+1)/2)%2 == 1) elementServiceGame.changeSide();
	}
	
	@Override
	public int maxPoints() {
		// Tie-break games run to seven points and normal games to four; isEndOfGame also needs a
		// two-point margin.
		if (isTieBreak()) return 7;
		else return 4;
	}
	
	@Override
	public void newGame() {
		// The serve is reset to A before the base class starts the new match; refresh then redraws
		// the score, the table and the lights.
		elementServiceGame.setServiceA();
		super.newGame();
		refresh();
		
	}
	
	public void setSirena(int sirenaGame,int sirenaSet,int sirenaMatch) {
		this.sirenaGame=sirenaGame;
		this.sirenaSet=sirenaSet; 
		this.sirenaMatch=sirenaMatch;	
	}
	
	@Override
	public boolean undo() {
		boolean temp = false;
		if (eventHistory.firstEmptyEvent()>0) { 
				// A "GA" on top means the last tap closed a game: its encoded points are restored,
				// the game is taken off the winner and the serve changes back.
				if (eventHistory.getBackAction().equalsIgnoreCase("GA")) {
					// At match end the point and the game came from the same tap, so the GA entry
					// is cleared here and super.undo below also removes the point. Otherwise the
					// GA is cleared at the end.
					if (!isEndOfMatch()) temp = true; else temp = false;
					
					setPuntiA(eventHistory.getBackValue() /100);
					setPuntiB(eventHistory.getBackValue() %100);
					if (getPuntiA()> getPuntiB()) elementTableScore.sub1(0,getElementPeriod());
					else elementTableScore.sub1(1,getElementPeriod());

					
					elementServiceGame.changeSide();
					if (!temp)
					eventHistory.clearLast();
				}
				
				// An "SE" on top, with the "GA" of the same tap under it: go back one set, restore
				// the serve, the points and the game, then clear SE here and GA below.
				if (eventHistory.getBackAction().equalsIgnoreCase("SE")) {
					elementPeriod.setPeriod(elementPeriod.getPeriod()-1);
					
					// Example: 10402 gives flag 1, so the serve had moved to A and B served that
					// game; the points are 4-2.
					_ThisGameService = eventHistory.getBackValue() /10000;
					if (_ThisGameService==1) elementServiceGame.setServiceB();
					else elementServiceGame.setServiceA();
					int _GetBackValue = eventHistory.getBackValue() -_ThisGameService*10000;
					setPuntiA(_GetBackValue	 /100);
					setPuntiB(_GetBackValue %100);
					if (getPuntiA()> getPuntiB()) elementTableScore.sub1(0,getElementPeriod());
					else elementTableScore.sub1(1,getElementPeriod());
					
					eventHistory.clearLast();
					temp = true; 
				}	
				
				if (temp) eventHistory.clearLast(); else {
					temp = super.undo();
					// Reverses the tie-break serve change made in onClick: if the removed point
					// had made the total odd, the serve changes back.
					if ( isTieBreak() &((getPuntiA()+getPuntiB()+1)%2 == 1)) elementServiceGame.changeSide();
				}
		}
		return temp;
	}




}
