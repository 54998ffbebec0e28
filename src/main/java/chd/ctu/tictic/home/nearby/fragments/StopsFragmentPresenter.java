/*
 * Connects a StopsList to a StopsActivityViews: loadData starts one fetch and passes whatever list
 * StopsList reports straight to the view, on whatever thread the callback runs, including the
 * empty list it reports on failure.
 */
package chd.ctu.tictic.home.nearby.fragments;

import chd.ctu.tictic.home.nearby.models.NearByModel;

import java.util.List;

class StopsFragmentPresenter {

    StopsActivityViews view;
    StopsList stopsList;


    public StopsFragmentPresenter(StopsActivityViews view, StopsList stopsList) {
        this.view = view;
        this.stopsList = stopsList;
    }


    public void loadData() {
        stopsList.fetchStopsList(new StopsList.CallStopList() {
            @Override
            public void onDone(List<NearByModel> nearByModelList) {
                view.displayNearStops(nearByModelList);
            }
        });


    }
}
