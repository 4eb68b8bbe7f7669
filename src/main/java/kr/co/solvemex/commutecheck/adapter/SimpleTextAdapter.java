/*
 * Shows WorkStatusType choices, one label per row, and reports the tapped row by its position. The
 * constructor copies the array into its own list. Each bind sets the label from getName and puts a
 * click handler on the row container, which passes the bound position to the listener.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.network.dto.WorkStatusType;

public class SimpleTextAdapter extends RecyclerView.Adapter<SimpleTextAdapter.ViewHolder> {

    private final OnClickListener clickListener;
    private ArrayList<WorkStatusType> types;

    public SimpleTextAdapter(Context context, WorkStatusType[] items, OnClickListener clickListener) {
        // The copy keeps later writes to the caller's array out of this list.
        this.types = new ArrayList<>(Arrays.asList(items));
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.constraint)
        ConstraintLayout constraintLayout;

        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.text1)
        TextView textView1;

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields at once, so they are ready before the
            // first bind.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listView = inflater.inflate(R.layout.view_bottom_sheet_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(listView);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    /**
     * Swaps the list without calling notifyDataSetChanged; rows already on screen change only once
     * the adapter is told the data changed.
     */
    public void setTypes(ArrayList<WorkStatusType> types){
        this.types = types;
    }

    /**
     * Copies the array into a new list, then goes through the list form.
     */
    public void setTypes(WorkStatusType[] types){
        setTypes(new ArrayList<WorkStatusType>(Arrays.asList(types)));
    }

    private void bindItem(ViewHolder holder, int position) {
        String item = types.get(position).getName();
        holder.textView1.setText(item);
        // The listener gets the position this row had when it was bound; it is not looked up again
        // at tap time.
        holder.constraintLayout.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
    }

    public interface OnClickListener {
        void onItemClick(int position);
    }
}
