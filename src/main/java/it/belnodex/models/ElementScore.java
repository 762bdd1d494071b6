package it.belnodex.models;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A team's points shown with ElementCifra digits. A tap adds the progression and logs it in the
 * history under the undo code ("SA" / "SB").
 */
public class ElementScore implements View.OnClickListener {

	protected LinearLayout lay;
	protected EventHistory eventHistory;
	protected String undo;

	private int value;
	private int progression = 1;
	private int cifreVisibili = 2;
	private int color = ElementCifra.COLOR_RED;
	private ArrayList<ElementCifra> cifre = new ArrayList<ElementCifra>();

	public ElementScore(LinearLayout layout, EventHistory eventhist, String undoEvent) {
		lay = layout;
		eventHistory = eventhist;
		undo = undoEvent;
		// The layout holds only this element's digits; an earlier element on it is replaced.
		lay.removeAllViews();
		lay.setOnClickListener(this);
		refresh();
	}

	@Override
	public void onClick(View v) {
		add(progression);
		eventHistory.addEvento(undo, progression);
	}

	public void setParamProgression(int valore) {
		progression = valore;
	}

	public void setParamCifreVisibili(int valore) {
		cifreVisibili = valore;
		refresh();
	}

	public int getValue() {
		return value;
	}

	public void setValue(int valore) {
		value = valore;
		refresh();
	}

	public void add(int valore) {
		value = value + valore;
		refresh();
	}

	public void setColor(int color) {
		this.color = color;
		for (ElementCifra cifra : cifre) cifra.setColor(color);
	}

	/**
	 * Shows the value, zero-padded to the visible digits.
	 */
	protected void refresh() {
		String s = String.valueOf(value);
		while (s.length() < cifreVisibili) s = "0" + s;
		showText(s);
	}

	/**
	 * Shows the text right-aligned on at least cifreVisibili digits; leading digits stay blank.
	 */
	protected void showText(String text) {
		int n = Math.max(cifreVisibili, text.length());
		while (cifre.size() < n) {
			ElementCifra cifra = new ElementCifra(lay);
			cifra.setColor(color);
			cifre.add(cifra);
		}
		while (cifre.size() > n) {
			cifre.remove(cifre.size() - 1);
			lay.removeViewAt(lay.getChildCount() - 1);
		}
		int blank = n - text.length();
		for (int i = 0; i < n; i++) {
			cifre.get(i).setCifra(i < blank ? ' ' : text.charAt(i - blank));
		}
	}
}
