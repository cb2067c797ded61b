/*
 * Stand-in for the Nokia UI API's DirectUtils (a device API that no registry serves), so the
 * program compiles and runs on MicroEmulator. Only the member the program calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Font;

public class DirectUtils {

    /** Hands back the nearest MIDP font: the pixel height is mapped onto small, medium or large. */
    public static Font getFont(int face, int style, int height) {
        return Font.getFont(face, style,
                height <= 20 ? Font.SIZE_SMALL : (height >= 40 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM));
    }
}
