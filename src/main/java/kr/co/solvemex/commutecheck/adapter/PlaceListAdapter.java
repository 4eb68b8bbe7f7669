/*
 * ListView adapter for places of two kinds, GPS and NFC. getView recycles rows through a
 * ViewHolder tag and fills a title built from the place name plus a type label, with the address
 * or comment underneath. One click listener per inflated row reads the holder's position when
 * clicked, and each bind updates that position, so a recycled row reports its current index.
 * setItems keeps the caller's collection itself rather than a copy.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;

public class PlaceListAdapter extends BaseAdapter {

    private Context context;
    private List<PlaceListDTO.PlaceListItem> items;
    private OnPlaceItemClickListener itemClickListener;

    public PlaceListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PlaceListDTO.PlaceListItem getItem(int position) {
        // A position past the end gives null instead of throwing.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            // A listener is attached only when the row is inflated; recycled rows keep it and
            // reuse the same holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_place_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            // The listener reads clickHolder.position when clicked, not the position at the time
            // it was created.
            ViewHolder clickHolder = holder;
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) return;
                    itemClickListener.onItemClick(clickHolder.position, v);
                }
            });

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlaceListDTO.PlaceListItem item = getItem(position);

        // An item that is neither Gps nor Nfc, or a null item, leaves the holder's previous text
        // and type as they were.
        if (item instanceof PlaceListDTO.Gps) {

            holder.type = 1;

            PlaceListDTO.Gps gps = (PlaceListDTO.Gps)item;
            // The format string takes the place title first and the localized GPS label second;
            // the NFC branch passes its label the same way.
            holder.title.setText(String.format(context.getString(R.string.place_list_item_title_format), gps.getTitle(), context.getString(R.string.place_list_item_gps)));
            holder.comment.setText(gps.getAddress());
        } else if (item instanceof PlaceListDTO.Nfc) {

            holder.type = 2;

            PlaceListDTO.Nfc nfc = (PlaceListDTO.Nfc)item;
            holder.title.setText(String.format(context.getString(R.string.place_list_item_title_format), nfc.getTitle(), context.getString(R.string.place_list_item_nfc)));
            holder.comment.setText(nfc.getComment());
        }

        // Written after the content on every bind, so a click on a recycled row reports the index
        // it shows now.
        holder.position = position;

        return convertView;
    }

    public void setItems(Collection<? extends PlaceListDTO.PlaceListItem> list) {

        // The collection is cast, not copied, so the caller's list becomes the adapter's list, and
        // a Collection that is not a List throws ClassCastException. Null keeps the old items but
        // still sends a notify.
        if (list != null)
            items = (List<PlaceListDTO.PlaceListItem>)list;

        notifyDataSetChanged();
    }

    public void setOnPlaceItemClickListener(OnPlaceItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnPlaceItemClickListener {
        void onItemClick(int position, View view);
    }

    public static class ViewHolder {
        ViewGroup layout;
        TextView title;
        TextView comment;

        int type;
        int position;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
