package it.belnodex.models;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A team's fouls. A tap adds one and a long press resets them to zero; each change is logged in
 * the history under the undo code with the amount added (negative for a reset).
 */
public class ElementFouls implements View.OnClickListener, View.OnLongClickListener {

	private int value = 0;
	private LinearLayout lay;
	private TextView txtFouls;
	private EventHistory eventHistory;
	private String undo;

	public ElementFouls(LinearLayout layout, TextView txtFouls, EventHistory eventhist, String undoEvent) {
		lay = layout;
		this.txtFouls = txtFouls;
		eventHistory = eventhist;
		undo = undoEvent;
		lay.setOnClickListener(this);
		lay.setOnLongClickListener(this);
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

	@Override
	public void onClick(View v) {
		add(1);
		eventHistory.addEvento(undo, 1);
	}

	@Override
	public boolean onLongClick(View v) {
		int oldValue = value;
		setValue(0);
		eventHistory.addEvento(undo, -oldValue);
		return true;
	}

	public void show() {
		lay.setVisibility(View.VISIBLE);
	}

	public void hide() {
		lay.setVisibility(View.INVISIBLE);
	}

	private void refresh() {
		if (txtFouls != null) txtFouls.setText(String.valueOf(value));
	}
}
