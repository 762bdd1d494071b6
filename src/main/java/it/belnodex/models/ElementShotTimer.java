package it.belnodex.models;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import it.belnodex.lib.Device;

/**
 * Possession clock: counts the possession seconds down while the game clock runs (the
 * chronometer starts, stops and ticks it). A tap gives back the full seconds. At zero it sounds
 * the buzzer once and stays at zero until the next tap.
 */
public class ElementShotTimer implements View.OnClickListener {

	private TextView txtShotTimer;
	private Device device;
	private int buzzer = 0;
	private int seconds = 24;
	private long elapsed = 0;
	private long startedAt = 0;
	private boolean running = false;
	private boolean shown = true;

	public ElementShotTimer(TextView txtShotTimer, Device device) {
		this.txtShotTimer = txtShotTimer;
		this.device = device;
		txtShotTimer.setOnClickListener(this);
		refresh();
	}

	@Override
	public void onClick(View v) {
		reset();
	}

	public void setBuzzer(int buzzer) {
		this.buzzer = buzzer;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
		refresh();
	}

	/**
	 * Gives back the full possession seconds; keeps counting if the game clock runs.
	 */
	public void reset() {
		setElapsed(0);
	}

	/**
	 * Elapsed ms of the current possession (0 = full seconds left).
	 */
	public long getElapsed() {
		if (running) return Math.min(elapsed + SystemClock.uptimeMillis() - startedAt, seconds * 1000L);
		return elapsed;
	}

	public void setElapsed(long ms) {
		elapsed = Math.max(0, ms);
		startedAt = SystemClock.uptimeMillis();
		refresh();
	}

	public void start() {
		if (!running) {
			startedAt = SystemClock.uptimeMillis();
			running = true;
		}
	}

	public void stop() {
		if (running) {
			elapsed = getElapsed();
			running = false;
			refresh();
		}
	}

	/**
	 * Called by the running game clock: updates the display and sounds the buzzer at zero.
	 */
	public void tick() {
		if (!running) return;
		long now = getElapsed();
		boolean wasRunningDown = elapsed < seconds * 1000L;
		elapsed = now;
		startedAt = SystemClock.uptimeMillis();
		if (wasRunningDown && elapsed >= seconds * 1000L && shown && seconds > 0) {
			device.suonaSirena(buzzer);
		}
		refresh();
	}

	public long getRemainingMillis() {
		return Math.max(0, seconds * 1000L - getElapsed());
	}

	/**
	 * Whole seconds left, rounded up: "24" at the start, "0" when expired.
	 */
	public String getShotString() {
		return String.valueOf((getRemainingMillis() + 999) / 1000);
	}

	public void show() {
		shown = true;
		txtShotTimer.setVisibility(View.VISIBLE);
	}

	public void hide() {
		shown = false;
		txtShotTimer.setVisibility(View.INVISIBLE);
	}

	public void refresh() {
		txtShotTimer.setText(getShotString());
	}
}
