/*
 * Applies the menu and book orientation settings (Foliant.handler): a fixed turn (0, 5, 3 or 6)
 * becomes the main canvas's orientation, which lays the shown screen out anew. 12345 follows the
 * accelerometer: each call reads one sample of the phone's acceleration through JSR-256 and turns
 * the canvas to the side the gravity points to; the profile's invertAccelerometer reads the axes
 * the other way round.
 */
package app.game.view;

import javax.microedition.io.Connector;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

import app.controller.AppContext;
import unnamed.Foliant;

public final class OrientationHandler {

    /** The acceleration sensor, opened at the first call that follows it. */
    private SensorConnection sensor;

    public final void handle(int code) {
        if (code != 12345) {
            Foliant.mainCanvas.setOrientation(code);
            return;
        }
        try {
            if (sensor == null) {
                SensorInfo[] infos = SensorManager.findSensors("acceleration", null);
                if (infos.length == 0) {
                    return;
                }
                sensor = (SensorConnection) Connector.open(infos[0].getUrl());
            }
            // one value of each channel: x, y, z
            Data[] data = sensor.getData(1);
            double x = data[0].getDoubleValues()[0];
            double y = data[1].getDoubleValues()[0];
            if (AppContext.instance.getProfile().invertAccelerometer == 1) {
                x = -x;
                y = -y;
            }
            if (Math.abs(y) >= Math.abs(x)) {
                Foliant.mainCanvas.setOrientation(y >= 0 ? 0 : 3);
            } else {
                Foliant.mainCanvas.setOrientation(x > 0 ? 5 : 6);
            }
        } catch (Exception e) {
            // a sensor that cannot be read leaves the screen as it is
        }
    }
}
