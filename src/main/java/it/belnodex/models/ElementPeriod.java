package it.belnodex.models;

import android.widget.TextView;

import it.belnodex.puntibasket.R;

/**
 * Current period (1-based): the regular periods first, then overtimes. The views are optional.
 */
public class ElementPeriod {

	private int period = 1;
	private int numOfPeriods = 4;
	private TextView txtPeriod;
	private TextView txtPeriodName;

	public ElementPeriod(TextView txtPeriod, TextView txtPeriodName) {
		this.txtPeriod = txtPeriod;
		this.txtPeriodName = txtPeriodName;
		refresh();
	}

	public int getPeriod() {
		return period;
	}

	/**
	 * Values below 1 read as 1.
	 */
	public void setPeriod(int period) {
		this.period = Math.max(1, period);
		refresh();
	}

	public void next() {
		setPeriod(period + 1);
	}

	public void setNumOfPeriods(int numOfPeriods) {
		this.numOfPeriods = numOfPeriods;
		refresh();
	}

	public boolean isOvertime() {
		return period > numOfPeriods;
	}

	/**
	 * "1st", "2nd", "3rd", "4th"... for regular periods, "OT1", "OT2"... for overtimes.
	 */
	public String getPeriodString() {
		if (isOvertime()) return "OT" + (period - numOfPeriods);
		String suffix = "th";
		if (period % 100 < 11 || period % 100 > 13) {
			if (period % 10 == 1) suffix = "st";
			if (period % 10 == 2) suffix = "nd";
			if (period % 10 == 3) suffix = "rd";
		}
		return period + suffix;
	}

	public void refresh() {
		if (txtPeriod != null) txtPeriod.setText(getPeriodString());
		if (txtPeriodName != null)
			txtPeriodName.setText(isOvertime() ? R.string.models_overtime : R.string.models_period);
	}
}
