/*
 * The BacklightController form for phones whose light a MIDlet sets through the Nokia UI API's
 * DeviceControl. The light keeps the profile's brightness; with a duration, it is turned off once
 * that time passes with no key press or touch, and the next input (reset) turns it on again. A
 * duration of 0 leaves the timing to the phone.
 */
package app.controller;

import com.nokia.mid.ui.DeviceControl;

public final class DeviceLight extends BacklightController implements Runnable {
	private int brightness;
	/** The level last handed to the phone; 0 while the light is off. */
	private int level;
	private long duration;
	private long lastInput;
	private Thread timer;

	public synchronized void turnOff() {
		level = 0;
		DeviceControl.setLights(0, 0);
	}

	public synchronized void setBrightness(int brightness) {
		this.brightness = brightness;
		level = brightness;
		DeviceControl.setLights(0, brightness);
	}

	public synchronized void setDuration(long milliseconds) {
		duration = milliseconds;
		reset();
	}

	public synchronized void reset() {
		lastInput = System.currentTimeMillis();
		if (level == 0) {
			setBrightness(brightness);
		}
		if (duration > 0 && timer == null) {
			timer = new Thread(this);
			timer.start();
		}
		notify();
	}

	/** The timer: turns the light off once the duration passes after the last input. */
	public synchronized void run() {
		while (duration > 0) {
			long left = lastInput + duration - System.currentTimeMillis();
			if (left <= 0 && level != 0) {
				turnOff();
			}
			try {
				wait(left > 0 ? left : 0);
			} catch (InterruptedException e) {
			}
		}
		timer = null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isSupported() {
		return true;
	}
}
