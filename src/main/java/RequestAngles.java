/*
 * Answers every data line by writing the current upper then lower angle arrays as doubles to the
 * client's stream, and on stop calls OrientationData.flushAngles.
 */
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestAngles implements ClientServiceThread.IOperator {



    private DataOutputStream out = null;
    /**
     * Twenty per array, so each operate writes 40 doubles, 320 bytes; a shorter array ends its
     * loop partway with the exception printed.
     */
    private int anglesLength = 20;

    public RequestAngles(DataOutputStream out) {
        this.out = out;
    }



    @Override
    public void operate(String data) {

        try {
            sendUpper();
            sendLower();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopOperating() {
        OrientationData.flushAngles();
        System.out.println("FLUSHED");

    }

    protected void sendUpper() throws IOException {
        try {
            double angles[] = OrientationData.getUpperAngles();

            for (int i=0;i<anglesLength;i++){
                out.writeDouble(angles[i]);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void sendLower() throws IOException {
        try {
        double angles[] = OrientationData.getLowerAngles();

        for (int i=0;i<anglesLength;i++){
            out.writeDouble(angles[i]);
        }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



}
