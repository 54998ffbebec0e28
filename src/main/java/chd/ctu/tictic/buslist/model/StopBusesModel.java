package chd.ctu.tictic.buslist.model;

/**
 * One live bus as the server reports it for a stop or a route. time is the seconds until it gets
 * to stop_name and distance the metres it still has to go; a bus waiting at its depot has a
 * stop_name that says so.
 */
public class StopBusesModel {
    private String stop_id;
    private String stop_name;
    private String route_no;
    private int direction;
    private int bus_no;
    private String going;
    private long time;
    private double distance;

    public String getStop_id() {
        return stop_id;
    }

    public String getStop_name() {
        return stop_name;
    }

    public String getRoute_no() {
        return route_no;
    }

    public int getDirection() {
        return direction;
    }

    public int getBus_no() {
        return bus_no;
    }

    public String getGoing() {
        return going;
    }

    public long getTime() {
        return time;
    }

    public double getDistance() {
        return distance;
    }
}
