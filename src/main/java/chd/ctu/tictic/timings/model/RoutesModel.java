/*
 * Holds one stop of a route's timetable: its shelter name and code, and its time on each trip. The
 * fields are set through setters.
 */
package chd.ctu.tictic.timings.model;

import java.util.List;

/**
 * One stop of a route's timetable with its time for each trip.
 */
public class RoutesModel {
    private String shelterName;
    private String shelter;
    /**
     * Entry i is the time on trip i; RouteTimeAdapter reads entry selected and copes with a null
     * or short list.
     */
    private List<Time> timeList;

    public String getShelterName() {
        return shelterName;
    }

    public void setShelterName(String shelterName) {
        this.shelterName = shelterName;
    }

    public void setShelter(String shelter) {
        this.shelter = shelter;
    }

    public List<Time> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<Time> timeList) {
        this.timeList = timeList;
    }
}
