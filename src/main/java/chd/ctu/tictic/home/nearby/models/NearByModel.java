/*
 * Holds one nearby stop: its id, name, coordinates and distance. It has getters only and no
 * constructor with arguments.
 */
package chd.ctu.tictic.home.nearby.models;

/**
 * A stop near the user; distance is in metres.
 */
public class NearByModel {
    private String stop_id;
    private String stop_name;
    private double lat;
    private double lon;
    /**
     * In metres; NearStopsAdapter shows it in km.
     */
    private double distance;

    public String getStop_id() {
        return stop_id;
    }

    public String getStop_name() {
        return stop_name;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getDistance() {
        return distance;
    }
}
