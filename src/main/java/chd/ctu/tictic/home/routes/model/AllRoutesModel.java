package chd.ctu.tictic.home.routes.model;

/**
 * A route of the whole network; Status is "U" for up or "D" for down.
 */
public class AllRoutesModel {
    private String RouteName;
    private int RouteId;
    private String Status;
    private String Source;
    private String Destination;

    public String getRouteName() {
        return RouteName;
    }

    public int getRouteId() {
        return RouteId;
    }

    public String getStatus() {
        return Status;
    }

    public String getSource() {
        return Source;
    }

    public String getDestination() {
        return Destination;
    }
}
