/*
 * Stand-in for the JSR-256 Data (see SensorManager): the values of one channel.
 */
package javax.microedition.sensor;

public interface Data {

    double[] getDoubleValues();
}
