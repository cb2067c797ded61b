/*
 * Abstract holder for one integer value, with a getter and a setter.
 */
package app.controller;

/**
 * Abstract integer setting.
 */
public abstract class Settings {
  public abstract void setValue(int value);
  public abstract int getValue();
}
