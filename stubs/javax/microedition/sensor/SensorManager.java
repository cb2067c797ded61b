/*
 * Stand-in for the JSR-256 (Mobile Sensor API) SensorManager, which no registry serves: the phone
 * of the emulator has one sensor, its accelerometer (quantity "acceleration"), opened through
 * Connector by its URL (org.microemu.cldc.sensor.Connection).
 */
package javax.microedition.sensor;

public class SensorManager {

    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if (!"acceleration".equals(quantity)) {
            return new SensorInfo[0];
        }
        return new SensorInfo[] { new SensorInfo() {
            public String getUrl() {
                return "sensor:acceleration";
            }
        } };
    }
}
