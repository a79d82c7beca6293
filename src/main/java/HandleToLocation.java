import java.util.HashMap;

/**
 * Maps a hub's connection handle to its skeleton section, core or waist.
 */
public class HandleToLocation {

    private static HashMap<String, String> locations = new HashMap<>();

    public static String getHandleToLocation(String handle) {
        return locations.get(handle);
    }

    public static void setHandleToLocation(String handle, String location) {
        locations.put(handle, location);
    }
}
