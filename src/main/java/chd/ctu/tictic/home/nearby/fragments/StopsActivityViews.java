/*
 * Receives, for display, the nearby stops that StopsFragmentPresenter fetched.
 */
package chd.ctu.tictic.home.nearby.fragments;

import chd.ctu.tictic.home.nearby.models.NearByModel;

import java.util.List;

public interface StopsActivityViews {
    void displayNearStops(List<NearByModel> nearByModelList);
}
