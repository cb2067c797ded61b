/*
 * The phone's backlight as the active profile sets it: its brightness and how long it stays on.
 * create gives DeviceLight where the phone has the Nokia UI API's DeviceControl, and NullRecord,
 * the form for phones whose light a MIDlet cannot control, elsewhere. The canvas calls reset on
 * every key press and touch.
 */
package app.controller;

import app.ui2.Platform;

public abstract class BacklightController {

	public abstract void turnOff();

	public abstract void setBrightness(int brightness);

	public abstract void setDuration(long milliseconds);

	public abstract boolean isEnabled();

	public abstract boolean isSupported();

	/** Starts the light's time anew after user input; a form that does not time the light ignores it. */
	public void reset() {
	}

	/** The backlight of this phone, set to a profile's brightness and duration (in minutes, 0 = the phone's own). */
	public static BacklightController create(int brightness, int duration) {
		BacklightController controller = Platform.hasDeviceControl() ? new DeviceLight() : new NullRecord();
		controller.setBrightness(brightness);
		controller.setDuration(duration * 60000L);
		return controller;
	}
}
