/*
 * Supplies place rows to an AdapterView such as a ListView, each row showing a formatted title
 * with the address below it. getView reuses rows through a ViewHolder stored as the row view's tag
 * and records in the holder the position the row now shows. The one click handler set on a new row
 * reads that stored position at tap time, so a reused row reports the place it currently shows.
 * setPlaces swaps the list and redraws.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;

public class V4PlaceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list, and setPlaces assigns only a non-null collection, so it never
     * becomes null.
     */
    private List<PlaceDto> places;
    private OnPlaceItemClickListener itemClickListener;

    public interface OnPlaceItemClickListener {
        void onItemClick(int position, View view);
    }

    public V4PlaceListAdapter(Context context) {
        this.context = context;
        places = new ArrayList<>();
    }

    @Override
    public int getCount() {
        if (places == null) return 0;
        return places.size();
    }

    @Override
    public PlaceDto getItem(int position) {
        // A position at or past the end yields null instead of an exception.
        if (places != null && position < places.size()) {
            return places.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow a place when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder clickedHolder;
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_place_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Assigned once, so it is effectively final and the anonymous listener below may
            // capture it; it is the same object as holder.
            clickedHolder = holder;

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) return;
                    // Reads the position when tapped, not when created: getView rewrites
                    // holder.position on every call, so a recycled row reports its current place.
                    itemClickListener.onItemClick(clickedHolder.position, v);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlaceDto place = getItem(position);

        // Filters out a null item, for which the title and comment keep whatever the reused row
        // showed.
        if (place != null) {
            holder.state = 1;
            // The title line comes from a format resource with two arguments, the place title and
            // the place_list_item_gps string.
            holder.title.setText(String.format(context.getString(R.string.place_list_item_title_format), place.getTitle(), context.getString(R.string.place_list_item_gps)));
            holder.comment.setText(place.getAddress());
        }

        // Set even when the place is null, so a tap still reports the position this row is now
        // bound to.
        holder.position = position;

        return convertView;
    }

    public static class ViewHolder {
        int state;
        int position;

        @BindView(R.id.place_list_item_layout)
        ViewGroup layout;

        @BindView(R.id.place_list_item_title)
        TextView title;

        @BindView(R.id.place_list_item_comment)
        TextView comment;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setItemClickListener(OnPlaceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null argument keeps the current list but still redraws. The collection is held without
     * copying and cast to List, so it must really be a List, because getItem reads it by index.
     */
    public void setPlaces(Collection<? extends PlaceDto> places) {
        if (places != null) {
            this.places = (List) places;
        }
        notifyDataSetChanged();
    }
}
