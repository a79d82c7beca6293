import java.util.HashMap;

/**
 * Maps a hub's connection handle to the hub's address.
 */
public class HandleToAddress {

    private static HashMap<String, String> addresses = new HashMap<>();

    public static String getHandleToAddress(String handle) {
        return addresses.get(handle);
    }

    public static void setHandleToAddress(String handle, String address) {
        addresses.put(handle, address);
    }
}
