/*
 * Answers each call by running the inherited sendLower and ignores the data. An IOException is
 * printed, not rethrown.
 */
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestLower extends RequestAngles {


    public RequestLower(DataOutputStream out) {
        super(out);
    }


    @Override
    public void operate(String data) {
        try {
            sendLower();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
