/*
 * Stand-in for the JSR-256 SensorInfo (see SensorManager): a sensor's URL for Connector.open.
 */
package javax.microedition.sensor;

public interface SensorInfo {

    String getUrl();
}
