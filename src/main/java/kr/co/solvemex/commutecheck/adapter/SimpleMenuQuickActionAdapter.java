/*
 * Feeds a list of SimpleMenu items to a list-style widget as single text rows, one row per item in
 * list order. getItemId returns the menu's own id, so a click handler can tell which menu was
 * chosen from the id alone.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.model.SimpleMenu;

/**
 * QuickAction(더보기 메뉴)에 보여줄 SimpleMenu 목록 어댑터
 */
public class SimpleMenuQuickActionAdapter extends BaseAdapter {
    private final Context context;
    private final List<SimpleMenu> items;

    public SimpleMenuQuickActionAdapter(Context context, List<SimpleMenu> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SimpleMenu getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    /**
     * A recycled row is reused as it is, so the title has to be set on every call. The root of the
     * inflated layout must be a TextView or the cast fails.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // QuickAction은 항목의 layout height(고정 높이)로 측정한다.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.view_quick_action_item, parent, false));
        view.setText(getItem(position).title);
        return view;
    }
}
