/**
 * The setaddress operation: each line "<handle>,<address>,<location>" maps a hub.
 */
public class MapOperate implements ClientServiceThread.IOperator {

    @Override
    public void operate(String data) {
        // A line with fewer than three fields throws ArrayIndexOutOfBoundsException.
        String _map[] = data.split(",");
        HandleToAddress.setHandleToAddress(_map[0], _map[1]);
        HandleToLocation.setHandleToLocation(_map[0], _map[2]);
        // Other locations, such as head, are mapped but leave the mode unchanged.
        AnimationMode.addLocation(_map[2]);
    }

    @Override
    public void stopOperating() {
        System.out.println("Mapping ended");
    }
}
