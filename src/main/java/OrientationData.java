import java.util.Arrays;

/**
 * Each sensor's latest orientation, a quaternion w,x,y,z at slots sensor*4 .. sensor*4+3 of its hub's angles.
 */
public class OrientationData {

    private static double upperAngles[] = new double[20];
    private static double lowerAngles[] = new double[20];

    public static double[] getUpperAngles() {
        return upperAngles;
    }

    public static double[] getLowerAngles() {
        return lowerAngles;
    }

    public static void setAngles(String location, int sensor, double quaternion[]) {
        System.arraycopy(quaternion, 0, "core".equals(location) ? upperAngles : lowerAngles, sensor * 4, 4);
    }

    public static void flushAngles() {
        Arrays.fill(upperAngles, 0);
        Arrays.fill(lowerAngles, 0);
    }
}
