package chd.ctu.tictic.timings.model;

/**
 * One trip's time at a stop: "HH:mm", or "Time Closed at HH:mm" for a closed trip.
 */
public class Time {
    private String busTime;

    public String getBusTime() {
        return busTime;
    }

    public void setBusTime(String busTime) {
        this.busTime = busTime;
    }
}
