/*
 * A BacklightController that ignores every setting and reports the backlight as neither supported
 * nor enabled.
 */
package app.controller;

public final class NullRecord extends BacklightController {
	public void turnOff() {

	}

	public void setBrightness(int brightness) {
	}

	public void setDuration(long milliseconds) {
	}

	public boolean isEnabled() {
		return false;
	}	

	public boolean isSupported() {
		return false;
	}
}
