/*
 * Supplies the route rows for TripRouteList's ListView from the list it is given, which is stored
 * without copying, so the count and the items follow that list. getView inflates
 * trip_route_list_item only when no row is recycled and keeps a ViewHolder in the view's tag, so
 * reused rows skip the view lookups. Each row shows "Route : " plus the route name and an Up or
 * Down label.
 */
package chd.ctu.tictic.home.trip.routes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.R;
import chd.ctu.tictic.home.trip.routes.model.TripRouteListModel;

import java.util.List;

public class TripRoutesAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<TripRouteListModel> tripRouteListModels;

    public TripRoutesAdapter(Context context, List<TripRouteListModel> tripRouteListModels){
        this.context = context;
        this.tripRouteListModels = tripRouteListModels;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tripRouteListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return tripRouteListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is simply the position; for example, the third row gets ID 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if(convertView!=null) {
            // A recycled row always carries the ViewHolder that was set on it when it was first
            // inflated below.
            viewHolder = (ViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.trip_route_list_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        try {

        TripRouteListModel tripRouteListModel = tripRouteListModels.get(position);

        // For example, a route named "21" shows as "Route : 21".
        viewHolder.trip_route_no.setText("Route : " + tripRouteListModel.getRouteName());

        // "u" in any case shows Up and every other value, or none, shows Down. A null item ends in
        // the catch below, and the row keeps its earlier text.
        if("u".equalsIgnoreCase(tripRouteListModel.getStatus())){
            viewHolder.trip_route_status.setText("Up");

        } else{

            viewHolder.trip_route_status.setText("Down");

        }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // There is a single row layout, so every recycled view can be reused for any position.
        return 1;
    }

    /**
     * Caches the two TextViews of one row so getView doesn't search for them on each bind.
     */
    static class ViewHolder {

        @BindView(R.id.trip_route_no)
        TextView trip_route_no;

        @BindView(R.id.trip_route_status)
        TextView trip_route_status;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }


}
