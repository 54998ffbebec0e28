/*
 * Fills a ListView with buses along a route, one row per bus. Each row shows the route, bus number
 * and direction, plus either a waiting message or the next stop with a blinking clock and a time.
 * getView inflates stop_buses_route_list_item only when no view is recycled. It binds the child
 * views once through the ViewHolder kept in the view's tag, then writes the current item's values.
 * The list passed in is read directly by the count, item and view methods, and updateData swaps in
 * a new one.
 */
package chd.ctu.tictic.buslist.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.R;
import chd.ctu.tictic.buslist.model.StopBusesModel;

import java.util.ArrayList;
import java.util.List;

public class StopBusesRouteAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<StopBusesModel> stopBusesModelList;
    List<CountDownTimer> countTimer;

    public StopBusesRouteAdapter(Context mContext, List<StopBusesModel> buslist) {
        this.context = mContext;
        this.stopBusesModelList = buslist;
        inflater = LayoutInflater.from(mContext);
        countTimer = new ArrayList<>();
    }

    /**
     * Unlike the stop list's holder, this one carries no timer. ButterKnife.bind fills the
     * annotated fields through StopBusesRouteAdapter$ViewHolder_ViewBinding.
     */
    public class ViewHolder {
        @BindView(R.id.route_no)
        TextView route_no;
        @BindView(R.id.bus_no)
        TextView bus_no;
        @BindView(R.id.bus_eta)
        TextView bus_eta;
        @BindView(R.id.bus_next_stop)
        TextView bus_next_stop;
        @BindView(R.id.bus_going)
        TextView bus_going;
        @BindView(R.id.eta_clock)
        ImageView eta_clock;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getCount() {
        return stopBusesModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return stopBusesModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids, so an id names a slot, not a bus.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null) {
            // The cast relies on every view from this adapter having been given a ViewHolder tag
            // in the branch below.
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.stop_buses_route_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        final StopBusesModel busData = stopBusesModelList.get(i);
        viewHolder.route_no.setText(busData.getRoute_no());
        viewHolder.bus_no.setText(String.valueOf(busData.getBus_no()));
        // Case is ignored, so a stop name containing "waiting" in any case becomes the next-stop
        // text, and both the time and the clock are hidden.
        if (busData.getStop_name().toLowerCase().contains("waiting")) {
            viewHolder.bus_next_stop.setText(busData.getStop_name());
            viewHolder.bus_eta.setVisibility(View.GONE);
            // A recycled in-route row's blink would keep drawing the hidden clock.
            viewHolder.eta_clock.clearAnimation();
            // GONE here, unlike the stop list's INVISIBLE, so the clock takes no space in waiting
            // rows.
            viewHolder.eta_clock.setVisibility(View.GONE);
        } else {
            // Both views are shown again because a recycled view may come from a waiting row.
            viewHolder.bus_eta.setVisibility(View.VISIBLE);
            viewHolder.eta_clock.setVisibility(View.VISIBLE);
            // The stop name gets a prefix, so a stop named "Depot" reads "Next Depot".
            viewHolder.bus_next_stop.setText("Next " + busData.getStop_name());
            // A time of zero shows "Passed". Otherwise min formats it, so 90 gives "1min 30sec".
            if (busData.getTime() == 0)
                viewHolder.bus_eta.setText("Passed");
            else
                viewHolder.bus_eta.setText(min(busData.getTime()));
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.blink_anim);
            viewHolder.eta_clock.startAnimation(animation);
        }
        // Set after the branch, so both kinds of row show the direction.
        viewHolder.bus_going.setText("Towards " + busData.getGoing());
        return view;
    }

    /**
     * Same format as the stop list: minutes, whole hours included, are shown only when non-zero.
     * For example, 59 gives "59sec" and 600 gives "10min 0sec".
     */
    private String min(long i) {
        float min = i / 60;
        float sec = (i % 60);
        String minString;

        if (min == 0)
            minString = (int) sec + "sec";
        else
            minString = (int) min + "min " + (int) sec + "sec";
        return minString;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so recycled views are interchangeable across rows.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Clears the old list object, which the caller may still share. It then shows liveBuslist as
     * given and asks the list to redraw.
     */
    public void updateData(List<StopBusesModel> liveBuslist) {
        stopBusesModelList.clear();
        this.stopBusesModelList = liveBuslist;
        notifyDataSetChanged();
    }

}
