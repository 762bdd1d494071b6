package it.belnodex.models;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.belnodex.puntibasket.R;

/**
 * One digit panel of a score: a character (a digit, a letter or a blank) in one colour.
 */
public class ElementCifra {

	public static final int COLOR_RED = 0xFFFF3030;
	public static final int COLOR_GREEN = 0xFF30E030;

	private TextView txtCifra;

	/**
	 * Adds the digit panel at the end of the layout.
	 */
	public ElementCifra(LinearLayout layout) {
		txtCifra = (TextView) LayoutInflater.from(layout.getContext())
				.inflate(R.layout.element_cifra, layout, false);
		layout.addView(txtCifra);
	}

	public void setCifra(char c) {
		txtCifra.setText(String.valueOf(c));
	}

	public void setColor(int color) {
		txtCifra.setTextColor(color);
	}
}
