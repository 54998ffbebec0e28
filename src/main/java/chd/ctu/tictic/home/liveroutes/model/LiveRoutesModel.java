package chd.ctu.tictic.home.liveroutes.model;

/**
 * A route that has live buses; status "N" marks a night route.
 */
public class LiveRoutesModel {
    private String route_name;
    private String status;
    private String source;
    private String destination;

    public String getRoute_name() {
        return route_name;
    }

    public String getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }
}
