/*
 * Lists timed entries in a RecyclerView, each row showing a clock time and a description. Each
 * TableTextItem's first value is parsed as a full date-time and shown only as its time of day; the
 * second value is shown as it is. The list reference is held, not copied, and setItems swaps it
 * and redraws every row.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.model.TableTextItem;
import kr.co.solvemex.commutecheck.util.Util;

public class SimpleTableTextAdapter extends RecyclerView.Adapter<SimpleTableTextAdapter.ViewHolder> {
    /**
     * Must be non-null before layout, since getItemCount and binding read it directly.
     */
    private ArrayList<TableTextItem> items = null;

    public SimpleTableTextAdapter(ArrayList<TableTextItem> items) {
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView describeText;

        View bottomDivider;

        ViewHolder(View itemView) {
            super(itemView);

            timeText = itemView.findViewById(R.id.time_text);
            describeText = itemView.findViewById(R.id.describe_text);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
        }
    }

    public void setItems(ArrayList<TableTextItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TableTextItem item = items.get(position);

        holder.describeText.setText(item.getSecond());

        // Example: a first value in yyyy-MM-dd HH:mm:ss form is shown as just its HH:mm:ss part.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = Util.parseDate(item.getFirst(), "yyyy-MM-dd HH:mm:ss");
        // Shown when Util.parseDate returns null for the first value.
        String timeString = "00:00:00";

        if(date != null) {
            timeString = dateFormat.format(date);
        }

        holder.timeText.setText(timeString);

        // Only the last row shows its divider; a recycled view that was once last hides it again.
        if(position == items.size() - 1){
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.view_workcheck_info_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the held list as it is now, so changes made to it outside the adapter show only
        // after a redraw.
        return items.size();
    }
}
