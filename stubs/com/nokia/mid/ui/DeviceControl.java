/*
 * Stand-in for the Nokia UI API's DeviceControl (a device API that no registry serves), so the
 * program compiles and runs on MicroEmulator. The emulator has no backlight: setting it does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
