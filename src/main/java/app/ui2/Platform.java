/*
 * Reports whether optional device APIs are present; each answer is cached in a static Boolean that
 * stays null until the first query, so each probe runs once.
 */
package app.ui2;

import app.ui.list.ItemList;

/**
 * Runtime information about platform APIs availability.
 */

public final class Platform {

    private static Boolean hasNui;

    public static boolean hasNokiaUi() {
        if (hasNui == null) {
            // Cached as false before probing, so a missing property or one that Double cannot
            // parse still leaves false; "1.1" gives false, "1.2" true, and "1.2.1" throws and
            // stays false.
            hasNui = new Boolean(false);
            try {
                String key = "com.nokia.mid.ui.version";
                String versionString = System.getProperty(key);
                if (versionString != null &&
                    Double.valueOf(versionString).doubleValue() >= 1.2) {
                    hasNui = new Boolean(true);
                }
            } catch (Exception e) {
            }
        }
        return hasNui.booleanValue();
    }

    private static Boolean hasVibration;

    public static boolean hasVibration() {
        if (hasVibration == null) {
            // Presence is judged by ItemList.isClassAvailable on the class name, the same way as
            // the three probes below.
            hasVibration = new Boolean(ItemList.isClassAvailable("com.samsung.util.Vibration"));
        }
        return hasVibration.booleanValue();
    }

    private static Boolean hasDevCtrl;

    public static boolean hasDeviceControl() {
        if (hasDevCtrl == null) {
            hasDevCtrl = new Boolean(ItemList.isClassAvailable("com.nokia.mid.ui.DeviceControl"));
        }
        return hasDevCtrl.booleanValue();
    }

    private static Boolean hasSensor;

    public static boolean hasSensor() {
        if (hasSensor == null) {
            hasSensor = new Boolean(ItemList.isClassAvailable("javax.microedition.sensor.SensorConnection"));
        }
        return hasSensor.booleanValue();
    }

    private static Boolean hasTactile;

    public static boolean hasTactileFeedback() {
        if (hasTactile == null) {
            hasTactile = new Boolean(ItemList.isClassAvailable("com.nokia.mid.ui.TactileFeedback"));
        }
        return hasTactile.booleanValue();
    }

    private static Boolean backKeyMapped;

    // Nokia touch phones whose only key is Back ("OnekeyBack" keyboard) deliver that key as the
    // right soft key, -7, which then means Back.
    public static boolean isBackKeyMapped() {
        if (backKeyMapped == null) {
            backKeyMapped = new Boolean("OnekeyBack".equals(System.getProperty("com.nokia.keyboard.type")));
        }
        return backKeyMapped.booleanValue();
    }

    private static Boolean emulator;

    // Emulators name themselves in microedition.platform ("MicroEmulator-2.0", the WTK's "j2me"
    // or "SunMicrosystems_wtk"); a phone gives its make and model.
    public static boolean isEmulator() {
        if (emulator == null) {
            String platform = System.getProperty("microedition.platform");
            emulator = new Boolean(platform == null || platform.toLowerCase().indexOf("emulator") >= 0
                    || platform.indexOf("wtk") >= 0 || platform.equals("j2me"));
        }
        return emulator.booleanValue();
    }
}
