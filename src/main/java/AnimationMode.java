/**
 * What the animation program is sent: 0 nothing mapped, 1 upper body (core), 2 lower body (waist), 3 both.
 */
public class AnimationMode {

    private static int mode = 0;

    public static int getMode() {
        return mode;
    }

    public static void addLocation(String location) {
        if (location.equals("core"))
            mode |= 1;
        else if (location.equals("waist"))
            mode |= 2;
    }
}
