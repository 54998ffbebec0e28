/*
 * Feeds the nearby stops to a list view from a list that update can replace. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag, and fills a row with the stop's name
 * and its distance, turned from metres into a km string by Constants.MtoKms.
 */
package chd.ctu.tictic.home.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.R;
import chd.ctu.tictic.home.nearby.models.NearByModel;
import chd.ctu.tictic.utils.Constants;

import java.util.List;

/**
 * Rows for the stops near the user: the stop's name and its distance in km.
 */
public class NearStopsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Read on every call; update replaces the reference, so a null list would make getCount throw.
     */
    List<NearByModel> nearByModels;

    public NearStopsAdapter(Context context, List<NearByModel> nearByModels) {
        this.context = context;
        this.nearByModels = nearByModels;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return nearByModels.size();
    }

    @Override
    public Object getItem(int position) {
        return nearByModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay tied to a stop across update.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so the lookups by id are not
        // repeated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.near_stop_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        NearByModel nearByModel = nearByModels.get(position);
        viewHolder.near_stop_name.setText(nearByModel.getStop_name());
        // getDistance is in metres.
        viewHolder.near_stop_distance.setText(Constants.MtoKms(nearByModel.getDistance()));
        return convertView;
    }

    /**
     * Shows the stops of a newer answer in place of the current ones.
     */
    public void update(List<NearByModel> nearByModels) {
        // The list is kept by reference, not copied; notifyDataSetChanged makes the list view
        // rebind its visible rows.
        this.nearByModels = nearByModels;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's two text views so that getView finds them without a lookup.
     */
    static class ViewHolder {
        @BindView(R.id.near_stop_name)
        TextView near_stop_name;
        @BindView(R.id.near_stop_distance)
        TextView near_stop_distance;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
