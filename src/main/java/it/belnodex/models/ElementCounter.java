/*
 * Holds one digit that the user changes with arrows: the constructor replaces the layout's views
 * with the counter, wires both arrows to onClick, and onClick wraps the value between 0 and max
 * and redraws it.
 */
package it.belnodex.models;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.belnodex.puntibasket.R;

/**
 * One digit that the user sets with an up and a down arrow; it wraps between 0 and max.
 */
public class ElementCounter implements View.OnClickListener {

	private int cifra;
	private int max;
	private TextView txtUp;
	private TextView txtCifra;
	private TextView txtDown;

	public ElementCounter(LinearLayout layout, int cifra) {
		// Without a max, the counter runs over the decimal digits 0 to 9.
		this(layout, cifra, 9);
	}

	public ElementCounter(LinearLayout layout, int cifra, int max) {
		this.cifra = cifra;
		this.max = max;
		// Clearing first leaves only this counter in the layout.
		layout.removeAllViews();
		View content = LayoutInflater.from(layout.getContext()).inflate(R.layout.element_counter, layout, true);
		txtUp = (TextView) content.findViewById(R.id.txtCounterUp);
		txtCifra = (TextView) content.findViewById(R.id.txtCounterCifra);
		txtDown = (TextView) content.findViewById(R.id.txtCounterDown);
		txtUp.setOnClickListener(this);
		txtDown.setOnClickListener(this);
		refresh();
	}

	@Override
	public void onClick(View v) {
		// With max 9, up from 9 gives 0 and down from 0 gives 9.
		if (v == txtUp) cifra = (cifra >= max) ? 0 : cifra + 1;
		if (v == txtDown) cifra = (cifra <= 0) ? max : cifra - 1;
		refresh();
	}

	public int getCifra() {
		return cifra;
	}

	private void refresh() {
		txtCifra.setText(String.valueOf(cifra));
	}
}
