/*
 * Holds one sensor's calibration state: raw samples queued first in, first out by addData and
 * drained with getFirstAndRemove, the mount location and sensor index from setLimb, and the axis
 * map, signs and iron offsets that RealTime applies. Being Serializable, the whole object, queue
 * included, is what PersistOffsets writes.
 */
import java.io.Serializable;
import java.util.ArrayDeque;

/**
 * One sensor of a hub: its raw samples while calibrating, where and how it is mounted, and its iron offsets.
 */
public class BleDevice implements Serializable {

    private ArrayDeque<String> data = new ArrayDeque<>();
    private String handle, uniqueID, location;
    private int sensor;
    /**
     * Body axis k reads raw axis orientation[k] of a three-value group; the default keeps x, y, z
     * in place.
     */
    private int orientation[] = {0, 1, 2};
    private int sign[] = {1, 1, 1};
    /**
     * Hard 0 and soft 1 leave an uncalibrated device's values unchanged.
     */
    private double hardOffsets[] = {0, 0, 0};
    private double softOffsets[] = {1, 1, 1};

    public void addData(String sample) {
        data.add(sample);
    }

    public int getDataLength() {
        return data.size();
    }

    public String getFirstAndRemove() {
        // Returns null once the queue is empty, rather than throwing.
        return data.poll();
    }

    // the right side's sensors (3, 4) are mounted mirrored
    public void setLimb(String location, String sensor) {
        this.location = location;
        // A non-numeric sensor throws NumberFormatException.
        this.sensor = Integer.parseInt(sensor);
        // Sensor 3 gets sign {-1, -1, 1}, negating x and y.
        if (this.sensor > 2)
            sign = new int[]{-1, -1, 1};
    }

    // the key that lasts across connections, unlike the handle
    public void setUniqueID(String address, String sensor) {
        // Address "AA:01" and sensor "0" give "AA:01-0", the key RealTime rebuilds from a handle.
        uniqueID = address + "-" + sensor;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getHandle() {
        return handle;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public String getLocation() {
        return location;
    }

    public int getSensor() {
        return sensor;
    }

    /**
     * Returns the array itself, so a caller's change alters the device.
     */
    public int[] getOrientation() {
        return orientation;
    }

    public int[] getSign() {
        return sign;
    }

    public void setHardOffsets(double hardOffsets[]) {
        this.hardOffsets = hardOffsets;
    }

    public double[] getHardOffsets() {
        return hardOffsets;
    }

    public void setSoftOffsets(double softOffsets[]) {
        this.softOffsets = softOffsets;
    }

    public double[] getSoftOffsets() {
        return softOffsets;
    }
}
