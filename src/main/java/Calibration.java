/*
 * Buffers raw stream lines per device handle while operating, then on stop turns each device's
 * lines into magnetometer samples, computes hard and soft iron offsets and hands the devices that
 * succeeded to an offset saver. operate splits each line into handle and payload, addData files
 * the payload under that handle, and stopOperating runs the calculation once over every buffered
 * device.
 */
import com.enflx.ironoffsets.IronCompensation;
import com.enflx.stringmethods.EnflxStringMethods;

import java.util.ArrayList;
import java.util.HashMap;

public class Calibration implements ClientServiceThread.IOperator {

    private HashMap<String, BleDevice> devices = new HashMap<>();
    private ISaveOffsets offset_saver = new PersistOffsets();

    /**
     * Creates the device on the first line seen for a handle, so each handle maps to exactly one
     * BleDevice.
     */
    private void addData(String handle, String data) {

        if (devices.containsKey(handle))
            devices.get(handle).addData(data);
        else {
            BleDevice _device = new BleDevice();
            _device.addData(data);
            _device.setHandle(handle);
            devices.put(handle, _device);
        }

    }

    private void stopHandler() {

        ArrayList<BleDevice> _calibrated = new ArrayList<>();

        for (BleDevice device : devices.values()) {

            // Need handle and uniqueID
            int dataSetLength = device.getDataLength();
            System.out.println("DATA SET LENGTH " + dataSetLength);
            // The first dash-separated part selects location and address; the second part is
            // passed along with both.
            String handle[] = device.getHandle().split("-");
            try {
                String limbLocation = HandleToLocation.getHandleToLocation(handle[0]);
                // Only core and waist devices are calibrated; any other location, or a failed
                // lookup, is printed and that device is skipped and never saved.
                if(limbLocation.equals("core") || limbLocation.equals("waist")){
                    device.setLimb(limbLocation, handle[1]);}
                else{
                    throw new Exception("Error, incorrect skeleton section found: "+ limbLocation);
                }
            }
            catch (Exception e){
                e.printStackTrace();
                continue;
            }
            device.setUniqueID(HandleToAddress.getHandleToAddress(handle[0]), handle[1]);

            double magData[][] = new double[dataSetLength][3]; // x,y,z

            IronCompensation offsets = new IronCompensation();

            // Convert the data
            for (int dts = 0; dts < dataSetLength; dts++) {
                String _entry[] = device.getFirstAndRemove().split(",");
                String sub_entry[] = new String[3];
                // Fields 7, 8 and 9 of each comma-separated record are taken as x, y and z, so a
                // record needs at least ten fields.
                System.arraycopy(_entry, /*array offset*/7, sub_entry, 0, 3);
                double convert_entry[] = EnflxStringMethods.StringArraytoDoubleArray(sub_entry);
                System.arraycopy(convert_entry, 0, magData[dts], 0, 3);
            }

            // A result below 1 counts as success; only then are offsets stored and the device
            // queued.
            if (offsets.calcOffsets(magData, device.getOrientation(), device.getSign()) < 1) {
                device.setHardOffsets(offsets.getHardResults());
                device.setSoftOffsets(offsets.getSoftResults());

                // Added as available for serialization
                _calibrated.add(device);
            } else
                System.out.println("Error, unable to calculate offsets for handle: " + device.getHandle());
        }

        // Runs even when nothing succeeded, with an empty list.
        offset_saver.saveOffsets(_calibrated);
    }

    @Override
    public void operate(String data) {
        String _parsedData[] = StreamParse.parseEnflxRawStream(data);
        addData(_parsedData[0], _parsedData[1]);
    }

    @Override
    public void stopOperating() {
        stopHandler();
    }

    public interface ISaveOffsets {
        void saveOffsets(ArrayList<BleDevice> data);
    }
}
