/*
 * Fills a ListView with the live buses for one stop. Each row shows the route, bus number and
 * direction, plus either a waiting message or an arrival time with a blinking clock and a
 * distance. getView inflates stop_buses_list_item only when the list has no view to recycle. It
 * keeps the looked-up child views in a ViewHolder stored as the view's tag and reuses them on
 * later calls. The list given to the constructor or to updateData is read directly, not copied, by
 * every getCount, getItem and getView call.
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
import chd.ctu.tictic.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class StopBusesAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<StopBusesModel> stopBusesModelList;
    /**
     * Timers that cancelTimers stops. updateData replaces this with a fresh empty list.
     */
    List<CountDownTimer> countTimer;

    public StopBusesAdapter(Context mContext, List<StopBusesModel> buslist) {
        this.context = mContext;
        this.stopBusesModelList = buslist;
        inflater = LayoutInflater.from(mContext);
        countTimer = new ArrayList<>();
    }

    /**
     * Keeps a row's child views so that recycling skips the id lookups. ButterKnife.bind fills the
     * annotated fields through StopBusesAdapter$ViewHolder_ViewBinding.
     */
    public class ViewHolder {
        @BindView(R.id.route_no)
        TextView route_no;
        @BindView(R.id.bus_no)
        TextView bus_no;
        @BindView(R.id.bus_eta)
        TextView bus_eta;
        @BindView(R.id.bus_distance)
        TextView bus_distance;
        @BindView(R.id.bus_going)
        TextView bus_going;
        @BindView(R.id.eta_clock)
        ImageView eta_clock;
        @BindView(R.id.icon_distance)
        ImageView icon_distance;
        /**
         * Not bound to any view, and null in every newly made holder.
         */
        CountDownTimer countDownTimer;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            countDownTimer = null;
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
        // The position doubles as the id, so an id names a slot in the current list, not a
        // particular bus.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Every view this adapter returns carries a ViewHolder tag, and there is only one view
        // type, so the cast on a recycled view's tag holds.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.stop_buses_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        final StopBusesModel busData = stopBusesModelList.get(i);
        viewHolder.route_no.setText(busData.getRoute_no());
        viewHolder.bus_no.setText(String.valueOf(busData.getBus_no()));
        viewHolder.bus_going.setText("Towards " + busData.getGoing());

        // The check ignores case. A stop name such as "Waiting at depot" takes this branch and is
        // shown in the ETA field in place of a time.
        if (busData.getStop_name().toLowerCase().contains("waiting")) {
            // live running busses waiting to start
            viewHolder.bus_eta.setText(busData.getStop_name());
            viewHolder.icon_distance.setVisibility(View.GONE);
            viewHolder.bus_distance.setVisibility(View.GONE);
            // A recycled in-route row's blink would keep drawing the hidden clock.
            viewHolder.eta_clock.clearAnimation();
            viewHolder.eta_clock.setVisibility(View.INVISIBLE);
        } else {
            // live running busses in route
            viewHolder.icon_distance.setVisibility(View.VISIBLE);
            viewHolder.bus_distance.setVisibility(View.VISIBLE);
            // All three views are made visible again because a recycled view may come from a
            // waiting row that hid them.
            viewHolder.eta_clock.setVisibility(View.VISIBLE);
            // A time of 0 reads as "Passed". Any other value is formatted by min, so 125 shows
            // "2min 5sec".
            if (busData.getTime() == 0)
                viewHolder.bus_eta.setText("Passed");
            else
                viewHolder.bus_eta.setText(min(busData.getTime()));
            // The blink is loaded and started again on every bind, replacing whatever animation
            // the recycled clock had.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.blink_anim);
            viewHolder.eta_clock.startAnimation(animation);
            viewHolder.bus_distance.setText(Constants.MtoKms(busData.getDistance()));
        }
        return view;
    }

    /**
     * Turns seconds into "Mmin Ssec", or "Ssec" when minutes are 0. Minutes count whole hours too,
     * and the division is done on longs before the float conversion. For example, 3725 gives
     * 3725 / 60 = 62 and 3725 % 60 = 5, so "62min 5sec". 45 gives "45sec".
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
        // There is one layout for every row, so the list may recycle any row view into any
        // position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Empties the previous list object before swapping in liveBuslist, so any other holder of that
     * old list sees it cleared. The new list is then shown as given, not copied.
     */
    public void updateData(List<StopBusesModel> liveBuslist) {
        stopBusesModelList.clear();
        this.stopBusesModelList = liveBuslist;
        notifyDataSetChanged();
        // The timer list is reset after the refresh. Timers in the old list are not cancelled
        // here, so cancelTimers must run first to stop them.
        countTimer = new ArrayList<>();
    }

    public void cancelTimers() {
        // If any cancel throws, the exception is printed and the loop ends, leaving the remaining
        // timers running.
        try {
            for (CountDownTimer timer : countTimer) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
