/*
 * Part of the JSR-256 stand-in (javax.microedition.sensor): MicroEmulator's Connector opens a
 * "sensor:" URL through the class of this name. The emulator has no accelerometer; this one
 * reports a phone held upright: the channels x, y, z in m/s2 are 0, 9.81 (gravity's reaction
 * along the screen's upward y axis) and 0.
 */
package org.microemu.cldc.sensor;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, SensorConnection {

    private static final double[] UPRIGHT = { 0, 9.81, 0 };

    public javax.microedition.io.Connection open(String name) {
        return this;
    }

    public Data[] getData(int bufferSize) {
        Data[] data = new Data[UPRIGHT.length];
        for (int channel = 0; channel < data.length; channel++) {
            final double[] values = new double[bufferSize];
            java.util.Arrays.fill(values, UPRIGHT[channel]);
            data[channel] = new Data() {
                public double[] getDoubleValues() {
                    return values;
                }
            };
        }
        return data;
    }

    public void close() {
    }
}
