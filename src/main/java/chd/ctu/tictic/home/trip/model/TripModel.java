/*
 * Holds a shelter's name and numeric ID together with a route ID, as a plain value object with one
 * getter and setter per field and no checks on the values.
 */
package chd.ctu.tictic.home.trip.model;

public class TripModel {

    private String Shellter;
    private int ShellterID;
    private int RouteId;

    public String getShellter() {
        return Shellter;
    }

    public void setShellter(String shellter) {
        Shellter = shellter;
    }

    public int getShellterID() {
        return ShellterID;
    }

    public void setShellterID(int shellterID) {
        ShellterID = shellterID;
    }

    public int getRouteId() {
        return RouteId;
    }

    public void setRouteId(int routeId) {
        RouteId = routeId;
    }

}
