/*
 * Stand-in for the JSR-256 SensorConnection (see SensorManager): getData gives one Data a
 * channel, each holding bufferSize values.
 */
package javax.microedition.sensor;

public interface SensorConnection extends javax.microedition.io.Connection {

    Data[] getData(int bufferSize) throws java.io.IOException;
}
