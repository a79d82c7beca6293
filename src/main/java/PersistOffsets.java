/*
 * Writes the device list as one serialized object to offsets.ser and reads it back. RealTime's
 * constructor loads it, so a calibration must have been saved first.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Saves the calibrated devices to offsets.ser, replacing the earlier file, and reads them back.
 */
public class PersistOffsets implements Calibration.ISaveOffsets {

    private static final String FILE = "offsets.ser";

    @Override
    public void saveOffsets(ArrayList<BleDevice> data) {
        try (ObjectOutputStream _out = new ObjectOutputStream(new FileOutputStream(FILE))) {
            _out.writeObject(data);
        } catch (IOException e) {
            // A write failure is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<BleDevice> loadOffsets() throws IOException, ClassNotFoundException {
        try (ObjectInputStream _in = new ObjectInputStream(new FileInputStream(FILE))) {
            // The cast is unchecked; a file holding another type fails later.
            return (ArrayList<BleDevice>) _in.readObject();
        }
    }
}
