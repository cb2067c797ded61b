/*
 * Stand-in for the Nokia UI API's TactileFeedback (a device API that no registry serves), so the
 * program compiles and runs on MicroEmulator. The emulator has no vibra: feedback does nothing.
 */
package com.nokia.mid.ui;

public class TactileFeedback {

    public void directFeedback(int style) {
    }
}
