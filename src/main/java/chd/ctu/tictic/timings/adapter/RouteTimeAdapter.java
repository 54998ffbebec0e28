/*
 * Lists a route's stops, each with its time on one trip picked by the index selected; updateData
 * changes that index and redraws. getView reuses recycled rows through a ViewHolder stored in each
 * row's tag. The stop list is fixed at construction, and only the trip index changes later.
 */
package chd.ctu.tictic.timings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.R;
import chd.ctu.tictic.timings.model.RoutesModel;
import chd.ctu.tictic.timings.model.Time;

import java.util.List;

/**
 * One row a stop of the route: its name and its time on the chosen trip.
 */
public class RouteTimeAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<RoutesModel> routesModels;
    /**
     * Index into each stop's timeList; for example, 2 shows the third trip's time at every stop.
     */
    int selected;

    public RouteTimeAdapter(Context context, List<RoutesModel> routesModels, int selected) {
        this.context = context;
        this.routesModels = routesModels;
        this.selected = selected;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return routesModels.size();
    }

    @Override
    public Object getItem(int position) {
        return routesModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            // A recycled row already holds its ViewHolder, so no lookups by id are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.route_time_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        RoutesModel routesModel = routesModels.get(position);
        viewHolder.route_time_stop.setText(routesModel.getShelterName());
        // A stop without a time for this trip shows no time.
        List<Time> times = routesModel.getTimeList();
        // selected must be zero or more; for example, selected 3 against a timeList of three
        // entries fails the bound and shows an empty time.
        viewHolder.route_time_time.setText(times != null && selected < times.size() ? times.get(selected).getBusTime() : "");
        return convertView;
    }

    /**
     * Shows each stop's time on another trip.
     */
    public void updateData(int selected) {
        // Only the index changes; the same stop list is rebound.
        this.selected = selected;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.route_time_stop)
        TextView route_time_stop;
        @BindView(R.id.route_time_time)
        TextView route_time_time;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
