/*
 * Variant of RequestAngles that answers each data line with only the twenty upper angles, keeping
 * the inherited stop behaviour.
 */
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestUpper extends RequestAngles {


    public RequestUpper(DataOutputStream out) {
        super(out);
    }


    @Override
    public void stopOperating() {
        super.stopOperating();
    }



    @Override
    public void operate(String data) {
        try {
            sendUpper();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
