/*
 * Stores an integer and, on every set, also passes it to the main canvas as brightness.
 */
package app.controller;

import unnamed.Foliant;

/**
 * Integer setting that forwards its value to the Foliant canvas.
 */
public final class DefaultSettings extends Settings {
  private int value = 0;

  public final void setValue(int value) {
    this.value = value;
    Foliant.backlight.setBrightness(value);
  }

  public final int getValue() {
    return this.value;
  }
}
