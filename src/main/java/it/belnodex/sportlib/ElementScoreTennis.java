package it.belnodex.sportlib;

import android.widget.LinearLayout;

import it.belnodex.models.ElementScore;
import it.belnodex.models.EventHistory;
import it.belnodex.models.ScoreboardBasic;

/**
 * Tennis points: the value stays the raw count of points won in the game, shown as 0, 15, 30, 40
 * or Adv (ahead of an opponent who has 40 too), or as the raw count in a tie-break.
 */
public class ElementScoreTennis extends ElementScore {

	private boolean tieBreak;

	public ElementScoreTennis(LinearLayout layout, EventHistory eventhist, String undoEvent) {
		super(layout, eventhist, undoEvent);
	}

	public void setTieBreak(boolean tieBreak) {
		if (this.tieBreak != tieBreak) {
			this.tieBreak = tieBreak;
			refresh();
		}
	}

	@Override
	protected void refresh() {
		int value = getValue();
		if (tieBreak) {
			showText(String.valueOf(value));
			return;
		}
		ScoreboardBasic scoreboard = eventHistory.getScoreboard();
		int opponent = undo.equalsIgnoreCase("SA") ? scoreboard.getPuntiB() : scoreboard.getPuntiA();
		if (value >= 3 && opponent >= 3 && value > opponent) showText("Adv");
		else if (value <= 0) showText("0");
		else if (value == 1) showText("15");
		else if (value == 2) showText("30");
		else showText("40");
	}
}
