package it.belnodex.models;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.belnodex.app.DialogChrono;
import it.belnodex.app.Finals;
import it.belnodex.puntibasket.R;

/**
 * Game clock: shows the time left in the period (the period length comes from the scoreboard).
 * A tap starts or stops it; a long press opens DialogChrono with the time shown, and OK passes
 * the new value to the activity's onChronoManualChange. At zero the scoreboard ends the period.
 * It also drives the shot clock, which runs only while the game clock runs.
 */
public class ElementChronometer implements View.OnClickListener, View.OnLongClickListener {

	private static final long TICK_MS = 100;

	private LinearLayout layTime;
	private TextView txtTime;
	private Scoreboard scoreboard;
	private ElementShotTimer shotTimer;

	private long elapsed = 0;
	private long startedAt = 0;
	private boolean running = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public ElementChronometer(LinearLayout layTime, TextView txtTime, Scoreboard scoreboard, ElementShotTimer shotTimer) {
		this.layTime = layTime;
		this.txtTime = txtTime;
		this.scoreboard = scoreboard;
		this.shotTimer = shotTimer;
		layTime.setOnClickListener(this);
		layTime.setOnLongClickListener(this);
		refresh();
	}

	@Override
	public void onClick(View v) {
		if (running) stop();
		else start();
	}

	@Override
	public boolean onLongClick(View v) {
		stop();
		final long elapsedBeforeEdit = getElapsed();
		final DialogChrono dialog = new DialogChrono(layTime.getContext(), getRemaining());
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, layTime.getContext().getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						((Finals.OnChronometerInterface) layTime.getContext()).onChronoManualChange(
								ElementChronometer.this, dialog.getChronoInMillis(), elapsedBeforeEdit);
						refresh();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, layTime.getContext().getString(R.string.Cancel),
				(DialogInterface.OnClickListener) null);
		dialog.show();
		return true;
	}

	private long getLength() {
		return scoreboard.chronoActiveSec() * 1000L;
	}

	public void start() {
		if (running || getElapsed() >= getLength()) return;
		startedAt = SystemClock.uptimeMillis();
		running = true;
		if (shotTimer != null) shotTimer.start();
		handler.postDelayed(ticker, TICK_MS);
		refresh();
	}

	public void stop() {
		if (!running) return;
		elapsed = getElapsed();
		running = false;
		handler.removeCallbacks(ticker);
		if (shotTimer != null) shotTimer.stop();
		refresh();
	}

	/**
	 * Stops the clock and sets it to the start of the period.
	 */
	public void reset() {
		stop();
		elapsed = 0;
		refresh();
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Elapsed ms of the current period.
	 */
	public long getElapsed() {
		if (running) return Math.min(elapsed + SystemClock.uptimeMillis() - startedAt, getLength());
		return elapsed;
	}

	/**
	 * Sets the elapsed ms of the period (negative values read as 0); a running clock goes on
	 * from there.
	 */
	public void setElapsed(long ms) {
		elapsed = Math.max(0, ms);
		startedAt = SystemClock.uptimeMillis();
		refresh();
	}

	public long getRemaining() {
		return Math.max(0, getLength() - getElapsed());
	}

	private void tick() {
		if (!running) return;
		elapsed = getElapsed();
		startedAt = SystemClock.uptimeMillis();
		if (shotTimer != null) shotTimer.tick();
		if (elapsed >= getLength()) {
			running = false;
			if (shotTimer != null) shotTimer.stop();
			refresh();
			scoreboard.onEndOfPeriod();
		} else {
			handler.postDelayed(ticker, TICK_MS);
			refresh();
		}
	}

	/**
	 * Time left: "mm:ss" from one minute up (seconds rounded up), "ss.d" below.
	 */
	public String getChronoString() {
		long remaining = getRemaining();
		if (remaining >= 60000) {
			long sec = (remaining + 999) / 1000;
			return String.format("%02d:%02d", sec / 60, sec % 60);
		}
		return String.format("%02d.%d", remaining / 1000, (remaining % 1000) / 100);
	}

	/**
	 * Elapsed time as "mm:ss:cc" (minutes, seconds, hundredths).
	 */
	public String getChronoStringTrascorso() {
		long ms = getElapsed();
		return String.format("%02d:%02d:%02d", ms / 60000, (ms / 1000) % 60, (ms % 1000) / 10);
	}

	public void refresh() {
		txtTime.setText(getChronoString());
	}
}
