/*
 * Loads the saved devices keyed by unique ID. Each raw line is matched to its device through the
 * hub address, mapped into body axes and corrected for iron offsets. Roll, pitch and
 * tilt-compensated yaw are computed, turned into a quaternion and stored in OrientationData. With
 * recording on, each quaternion is appended to recording.csv, which stopOperating closes.
 */
import com.enflx.stringmethods.EnflxStringMethods;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

/**
 * The realtime operation: turns each calibrated sensor's raw stream into its orientation, recorded when asked.
 */
public class RealTime implements ClientServiceThread.IOperator {

    private HashMap<String, BleDevice> devices = new HashMap<>();
    private FileWriter recording = null;

    public RealTime(boolean record) throws Exception {
        // Throws when offsets.ser is missing or unreadable, so no realtime session starts without
        // saved offsets.
        for (BleDevice device : PersistOffsets.loadOffsets())
            devices.put(device.getUniqueID(), device);
        if (record)
            recording = new FileWriter("recording.csv", true);
    }

    @Override
    public void operate(String data) {
        String _parsedData[] = StreamParse.parseEnflxRawStream(data);
        String handle[] = _parsedData[0].split("-");
        // Key "1-0", with handle 1 mapped to AA:01, looks up "AA:01-0"; an unmapped handle gives
        // "null-0" and the error branch.
        BleDevice device = devices.get(HandleToAddress.getHandleToAddress(handle[0]) + "-" + handle[1]);
        if (device == null) {
            System.out.println("Error, no offsets for handle: " + _parsedData[0]);
            return;
        }
        double _sample[] = EnflxStringMethods.StringArraytoDoubleArray(_parsedData[1].split(","));
        // The accelerometer starts at index 1 and the magnetometer at index 7 of the sample;
        // indices 0 and 4-6 are not read.
        double a[] = toBodyAxes(device, _sample, 1), m[] = toBodyAxes(device, _sample, 7);
        for (int k = 0; k < 3; k++)
            m[k] = (m[k] - device.getHardOffsets()[k]) * device.getSoftOffsets()[k];

        // A level sample (0, 0, 1) gives roll 0, and a rolled one (0, 1, 0) gives pi/2.
        double roll = Math.atan2(a[1], a[2]);
        double pitch = Math.atan2(-a[0], a[1] * Math.sin(roll) + a[2] * Math.cos(roll));
        double yaw = Math.atan2(m[2] * Math.sin(roll) - m[1] * Math.cos(roll),
                m[0] * Math.cos(pitch) + (m[1] * Math.sin(roll) + m[2] * Math.cos(roll)) * Math.sin(pitch));
        double cr = Math.cos(roll / 2), sr = Math.sin(roll / 2), cp = Math.cos(pitch / 2), sp = Math.sin(pitch / 2);
        double cy = Math.cos(yaw / 2), sy = Math.sin(yaw / 2);
        // These are w, x, y, z from the Euler angles; roll pi/2 alone gives (sqrt 0.5, sqrt 0.5,
        // 0, 0).
        double quaternion[] = {cr * cp * cy + sr * sp * sy, sr * cp * cy - cr * sp * sy,
                cr * sp * cy + sr * cp * sy, cr * cp * sy - sr * sp * cy};
        OrientationData.setAngles(device.getLocation(), device.getSensor(), quaternion);

        if (recording != null) {
            try {
                recording.write(_parsedData[0] + "," + quaternion[0] + "," + quaternion[1] + ","
                        + quaternion[2] + "," + quaternion[3] + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopOperating() {
        try {
            if (recording != null)
                recording.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private double[] toBodyAxes(BleDevice device, double sample[], int first) {
        double _values[] = new double[3];
        for (int k = 0; k < 3; k++)
            _values[k] = device.getSign()[k] * sample[first + device.getOrientation()[k]];
        return _values;
    }
}
