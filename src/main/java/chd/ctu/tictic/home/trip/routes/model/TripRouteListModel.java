package chd.ctu.tictic.home.trip.routes.model;

/**
 * A route between two stops. NR is "0" for a direct route and "1" when the route only passes the
 * source stop.
 */
public class TripRouteListModel {
    private String RouteName;
    private int RouteId;
    private String Status;
    private String NR;

    public String getRouteName() {
        return RouteName;
    }

    public int getRouteId() {
        return RouteId;
    }

    public String getStatus() {
        return Status;
    }

    public String getNR() {
        return NR;
    }
}
