package it.belnodex.models;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.belnodex.puntibasket.R;

/**
 * Table of the result of each set (games in tennis, points in volleyball): row 0 is team A, row
 * 1 team B, one column per set. get/set take the 0-based column, add1/sub1/show the 1-based set.
 */
public class ElementTableScore {

	private LinearLayout layTable;
	private int[][] table = new int[2][0];
	private TextView[] txtNames = new TextView[2];
	private TextView[][] txtCells = new TextView[2][0];
	private int shownPeriods = 0;

	public ElementTableScore(LinearLayout layTable, int numOfSets) {
		this.layTable = layTable;
		setNumOfSets(numOfSets);
	}

	/**
	 * Rebuilds the table with one column per set; values of columns that remain are kept.
	 */
	public void setNumOfSets(int numOfSets) {
		int[][] newTable = new int[2][numOfSets];
		for (int row = 0; row < 2; row++)
			for (int col = 0; col < Math.min(numOfSets, table[row].length); col++)
				newTable[row][col] = table[row][col];
		table = newTable;
		CharSequence[] names = new CharSequence[2];
		for (int row = 0; row < 2; row++) names[row] = txtNames[row] != null ? txtNames[row].getText() : "";

		layTable.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(layTable.getContext());
		txtCells = new TextView[2][numOfSets];
		for (int row = 0; row < 2; row++) {
			LinearLayout layRow = (LinearLayout) inflater.inflate(R.layout.element_table_row, layTable, false);
			layTable.addView(layRow);
			txtNames[row] = (TextView) layRow.findViewById(R.id.txtTableName);
			txtNames[row].setText(names[row]);
			for (int col = 0; col < numOfSets; col++) {
				txtCells[row][col] = (TextView) inflater.inflate(R.layout.element_table_cell, layRow, false);
				layRow.addView(txtCells[row][col]);
			}
		}
		show(shownPeriods);
	}

	public int get(int row, int col) {
		if (col < 0 || col >= table[row].length) return 0;
		return table[row][col];
	}

	public void set(int row, int col, int value) {
		if (col < 0 || col >= table[row].length) return;
		table[row][col] = value;
		show(shownPeriods);
	}

	public void add1(int row, int period) {
		set(row, period - 1, get(row, period - 1) + 1);
	}

	public void sub1(int row, int period) {
		set(row, period - 1, get(row, period - 1) - 1);
	}

	public void clear() {
		for (int row = 0; row < 2; row++)
			for (int col = 0; col < table[row].length; col++) table[row][col] = 0;
		show(shownPeriods);
	}

	/**
	 * Shows the values of sets 1 to period; the later columns stay blank.
	 */
	public void show(int period) {
		shownPeriods = period;
		for (int row = 0; row < 2; row++)
			for (int col = 0; col < txtCells[row].length; col++)
				txtCells[row][col].setText(col < period ? String.valueOf(table[row][col]) : "");
	}

	/**
	 * Shows the stored values of the sets before period, and valueA / valueB (the live points)
	 * in the column of period.
	 */
	public void showLive(int period, int valueA, int valueB) {
		show(period - 1);
		if (period >= 1 && period <= txtCells[0].length) {
			txtCells[0][period - 1].setText(String.valueOf(valueA));
			txtCells[1][period - 1].setText(String.valueOf(valueB));
		}
	}

	public void setText(int row, String name) {
		txtNames[row].setText(name);
	}
}
