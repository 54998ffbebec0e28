/*
 * Feeds route rows to a list and narrows them by route name. The list passed in is kept in
 * tempList, while allRoutesModelList is the list that the count, the items and the rows are read
 * from. Filtering builds a new list from tempList and swaps it into allRoutesModelList. tempList
 * is assigned only in the constructor, so it always keeps every route and each search starts again
 * from the full set. Rows are recycled through a ViewHolder stored as the row view's tag.
 */
package chd.ctu.tictic.home.routes.adapter;

import android.content.Context;
import android.text.Html;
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
import chd.ctu.tictic.home.routes.model.AllRoutesModel;

import java.util.ArrayList;
import java.util.List;

public class AllRoutesAdapter extends BaseAdapter implements Filterable{


    LayoutInflater inflater;
    Context context;
    List<AllRoutesModel> allRoutesModelList;
    List<AllRoutesModel> tempList;

    public AllRoutesAdapter(Context context, List<AllRoutesModel> allRoutesModelList) {
        this.context = context;
        this.allRoutesModelList = allRoutesModelList;
        // Both fields point at one list object until the first published filter result replaces
        // allRoutesModelList.
        this.tempList = this.allRoutesModelList;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return allRoutesModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return allRoutesModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions in the list currently shown, so a filter that changes the list also
        // changes which route an id means.
        return i;
    }

    static class ViewHolder {
        @BindView(R.id.all_route_no)
        TextView trip_route_no;
        @BindView(R.id.trip_route_status)
        TextView trip_route_status;
        @BindView(R.id.all_route_bg)
        RelativeLayout all_route_bg;
        @BindView(R.id.route_source_destination)
        TextView route_source_destination;

        /**
         * ButterKnife.bind fills the annotated fields through
         * AllRoutesAdapter$ViewHolder_ViewBinding.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        ViewHolder holder;
        // A recycled row already carries its holder as a tag. A new row is inflated without a
        // parent and gets a fresh holder, so the views are looked up once per row object.
        if (view != null) {
            holder = (ViewHolder)v.getTag();
        } else {
            v = inflater.inflate(R.layout.all_route_list_item,null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        try {
            AllRoutesModel allRoutesModel = allRoutesModelList.get(i);
            holder.trip_route_no.setText(allRoutesModel.getRouteName());

            String status = allRoutesModel.getStatus();

            // Only "u" or "U" shows "Up"; every other status, or none, shows "Down".
            if("u".equalsIgnoreCase(status)){
                holder.trip_route_status.setText("Up");
            } else {
                holder.trip_route_status.setText("Down");

            }

            // Example: source A and destination B give "A<strong> To </strong>B", which
            // Html.fromHtml shows as "A To B" with "To" in bold.
            String route_stops = allRoutesModel.getSource()+ "<strong> To </strong>"+allRoutesModel.getDestination();
            holder.route_source_destination.setText(Html.fromHtml(route_stops));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter object, and every one of them writes to this adapter's
        // shown list.
        return new RouteFilter();
    }

    /**
     * Every row uses the same layout, so there is one view type, and every row is type 0.
     */
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    class RouteFilter extends Filter {

        /**
         * Runs on the UI thread after performFiltering. It replaces the shown list with the
         * matches, then notifies the list so the rows are redrawn.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            allRoutesModelList = (List<AllRoutesModel>)results.values;
            notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<AllRoutesModel> FilteredArrayNames = new ArrayList<AllRoutesModel>();

            // A null or empty search gives back every route.
            if (constraint == null || constraint.toString().length() <= 0) {

                synchronized(this) {
                    // a copy: this runs on a worker thread while the UI thread reads the shown list
                    List<AllRoutesModel> allRoutes = new ArrayList<AllRoutesModel>(tempList);
                    results.values = allRoutes;
                    results.count = allRoutes.size();
                }


            } else {
                for (int i = 0; i < tempList.size(); i++) {

                    // A route name matches if its lowercase form contains the typed text, or if
                    // the name as written contains it; the typed text itself is not lowercased.
                    // Example: for the name 12A, typing 12a or a matches through the first test
                    // and A through the second, while B matches neither.
                    if (tempList.get(i).getRouteName().toLowerCase().contains(constraint.toString())) {
                        FilteredArrayNames.add(tempList.get(i));
                    } else if (tempList.get(i).getRouteName().contains(constraint.toString())) {
                        FilteredArrayNames.add(tempList.get(i));
                    }

                }

                results.count = FilteredArrayNames.size();
                results.values = FilteredArrayNames;

            }
            return results;
        }
    }
}
