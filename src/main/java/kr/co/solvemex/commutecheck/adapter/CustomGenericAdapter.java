/*
 * Base list adapter that keeps its items in a LinkedList and sends both the normal view and the
 * drop-down view to one abstract getItemView, which a dropDown flag tells apart.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class CustomGenericAdapter<T> extends BaseAdapter {
	protected List<T> items = new LinkedList<>();

	/**
	 * The contents are cleared and copied, not aliased, so later changes to the caller's
	 * collection are not seen; a null list throws from addAll after the items are already cleared.
	 */
	public void replaceItems(Collection<? extends T> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Passing dropDown true lets subclasses style the open drop-down rows apart from the
		// closed view.
		return getItemView(position, convertView, parent, items.get(position), true);
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids move when replaceItems reorders or removes items.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent, items.get(position), false);
	}

	/**
	 * Matches by equals and returns -1 when the item is absent.
	 */
	public int indexOfItem(T item) {
		return items.indexOf(item);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent, T item, boolean dropDown);

	public static class ViewHolder<T> {
		public T item;

		public View moreView;
		public TextView textView;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
