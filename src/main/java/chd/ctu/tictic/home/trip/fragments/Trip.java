/*
 * Opens TripRouteList when the search button is tapped, passing the two text boxes' contents as
 * the extras source and destination.
 */
package chd.ctu.tictic.home.trip.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chd.ctu.tictic.R;
import chd.ctu.tictic.home.trip.routes.TripRouteList;

/**
 * Takes a source and a destination stop and lists the routes between them.
 */
public class Trip extends Fragment {

    /**
     * Set in onCreateView and used in onDestroyView, after which the three view fields are null.
     */
    Unbinder unbinder;

    @BindView(R.id.trip_source)
    EditText trip_source;
    @BindView(R.id.trip_destination)
    EditText trip_destination;
    @BindView(R.id.trip_search)
    Button trip_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Both boxes are read when the button is tapped, not when the listener is set, so the
        // latest edits count.
        trip_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TripRouteList.class);
                // Text goes as typed, with no trimming or empty check; an empty box sends an empty
                // string.
                intent.putExtra("source", trip_source.getText().toString());
                intent.putExtra("destination", trip_destination.getText().toString());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
