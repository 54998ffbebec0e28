/*
 * Shows the live routes as a searchable ListView, one row per route with its name, source and
 * destination, plus a night-route tag for status "N". liveRoutesModelList holds what the rows
 * show, while tempList keeps the list handed to the constructor. RouteFilter searches tempList on
 * a worker thread, and publishResults swaps the matches into liveRoutesModelList on the UI thread.
 * Because every search starts from tempList, widening a search again finds routes that a narrower
 * one dropped.
 */
package chd.ctu.tictic.home.liveroutes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.R;
import chd.ctu.tictic.home.liveroutes.model.LiveRoutesModel;

import java.util.ArrayList;
import java.util.List;

public class LiveRoutesAdapter extends BaseAdapter implements Filterable {
    Context context;
    LayoutInflater inflater;
    /**
     * tempList starts as the same object as liveRoutesModelList. publishResults reassigns only
     * liveRoutesModelList, so tempList keeps the constructor's list.
     */
    List<LiveRoutesModel> liveRoutesModelList, tempList;

    public LiveRoutesAdapter(Context context, List<LiveRoutesModel> liveRoutesModelList) {
        this.context = context;
        this.liveRoutesModelList = liveRoutesModelList;
        tempList = this.liveRoutesModelList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return liveRoutesModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return liveRoutesModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Every view returned here is tagged with a ViewHolder, and there is one view type, so the
        // recycled tag always casts.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.live_route_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        // If the item is null, the exception is printed and the row keeps whatever text its
        // recycled views had.
        try {
            final LiveRoutesModel liveRoutesModel = liveRoutesModelList.get(i);
            // Comparing from the constant side means a null status just takes the else branch.
            // Status "N" with route name "12A" shows "12A (Night Route)".
            if ("N".equals(liveRoutesModel.getStatus()))
                viewHolder.trip_route_no.setText(liveRoutesModel.getRoute_name() + " (Night Route)");
            else
                viewHolder.trip_route_no.setText(liveRoutesModel.getRoute_name());
            viewHolder.route_source.setText(liveRoutesModel.getSource());
            viewHolder.route_destination.setText(liveRoutesModel.getDestination());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Static, so it holds no reference to the adapter. ButterKnife.bind fills its fields through
     * LiveRoutesAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.all_route_no)
        TextView trip_route_no;
        @BindView(R.id.route_source)
        TextView route_source;
        @BindView(R.id.route_destination)
        TextView route_destination;
        @BindView(R.id.all_route_bg)
        RelativeLayout all_route_bg;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new RouteFilter, and every one works from the shared tempList.
        return new RouteFilter();
    }

    class RouteFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // The constraint is matched against each route name both as is and lowercased, but the
            // constraint itself is not lowercased. So "ab" matches "AB12" through the lowercased
            // name, "AB" matches it directly, and "Ab" matches neither.
            if (constraint != null && constraint.toString().length() > 0) {
                List<LiveRoutesModel> filtered = new ArrayList<>();
                for (int i = 0; i < tempList.size(); i++) {
                    if (tempList.get(i).getRoute_name().toLowerCase().contains(constraint.toString()) || tempList.get(i).getRoute_name().contains(constraint.toString())) {
                        filtered.add(tempList.get(i));
                    }
                }
                filterResults.count = filtered.size();
                filterResults.values = filtered;
            } else {
                // A null or empty constraint restores the full list from tempList, as a copy: this
                // runs on a worker thread while the UI thread reads the shown list.
                synchronized (this) {
                    List<LiveRoutesModel> allRoutes = new ArrayList<>(tempList);
                    filterResults.values = allRoutes;
                    filterResults.count = allRoutes.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the filter's result, which is always a new ArrayList.
            // Later filtering therefore never edits tempList.
            liveRoutesModelList = (List<LiveRoutesModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
