/*
 * Shows settings as a RecyclerView list with three kinds of row: title headings, rows with a text
 * value and rows with an on/off switch. setMenus stores the SettingMenus source and redraws the
 * list. getItemViewType maps each entry's class to a view type number, onCreateViewHolder inflates
 * the layout for that number, and onBindViewHolder hands the entry to the holder's bind. Every
 * holder shares the one click listener given to the adapter and passes it the SettingMenu type of
 * the entry that was touched.
 */
package kr.co.solvemex.commutecheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.model.SettingBooleanMenu;
import kr.co.solvemex.commutecheck.model.SettingMenu;
import kr.co.solvemex.commutecheck.model.SettingMenuBase;
import kr.co.solvemex.commutecheck.model.SettingMenus;
import kr.co.solvemex.commutecheck.model.SettingTextMenu;
import kr.co.solvemex.commutecheck.model.SettingTitleMenu;

public class SettingViewListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Gets only the entry's type, not its position or new value; for switch rows the new state is
     * already written into the SettingBooleanMenu before the call.
     */
    public interface SettingViewListClickListener {
        void onSettingClick(SettingMenu type);
    }

    /**
     * Null until setMenus is first called, and getItemCount and binding read it directly, so
     * setMenus must run before the list lays out.
     */
    private SettingMenus menus;
    private SettingViewListClickListener clickListener;

    public SettingViewListAdapter(@NonNull SettingViewListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the whole source and redraws every row, because no narrower change is reported.
     */
    public void setMenus(SettingMenus menus) {
        this.menus = menus;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(menus.getItem(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passed to each holder; the boolean and text holders use it to load their icon drawables.
        Context context = parent.getContext();

        // view types: 0 = title, 1 = text, 2 = toggle
        switch (viewType) {
            case 0:
                return new TitleMenuViewHolder(context,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_setting_menu_title_item, parent, false),
                        clickListener);

            case 1:
                return new TextMenuViewHolder(context,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_setting_menu_text_item, parent, false),
                        clickListener);

            case 2:
                return new BooleanMenuViewHolder(context,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_setting_menu_boolean_item, parent, false),
                        clickListener);

            default:
                throw new IllegalArgumentException("Invalid view type");
        }
    }

    @Override
    public int getItemCount() {
        return menus.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        SettingMenuBase menu = menus.getItem(position);

        if (menu instanceof SettingBooleanMenu) {
            return 2;
        } else if (menu instanceof SettingTextMenu) {
            return 1;
        } else if (menu instanceof SettingTitleMenu) {
            return 0;
        }

        // An entry of none of the three classes gets -1, which onCreateViewHolder has no case for,
        // so it throws IllegalArgumentException for that row.
        return -1;
    }

    /**
     * Switch row: icon, title and a SwitchCompat that both shows and edits the menu's enabled
     * flag. The bound fields are not private, so the binding class can assign them.
     */
    public static class BooleanMenuViewHolder extends BaseViewHolder<SettingBooleanMenu> {
        @BindView(R.id.constraint)
        ConstraintLayout constraintLayout;

        @BindView(R.id.icon)
        ImageView imageView;

        @BindView(R.id.text)
        TextView textView;

        @BindView(R.id.valueToggle)
        SwitchCompat valueToggleView;

        private Context context;
        SettingViewListClickListener clickListener;

        private BooleanMenuViewHolder(@NonNull Context context, @NonNull View view, SettingViewListClickListener clickListener) {
            super(view);

            this.context = context;
            this.clickListener = clickListener;
        }

        @Override
        public void bind(@NonNull SettingBooleanMenu menu) {
            // With a null context the icon is not set, and the view keeps whatever drawable it
            // already had.
            if (context != null) {
                imageView.setImageDrawable(context.getResources().getDrawable(menu.getIconRes()));
            }

            textView.setText(menu.getTitle());
            // The listener left from an earlier bind is dropped first, so setting the switch for
            // this menu does not report the previous menu.
            valueToggleView.setOnCheckedChangeListener(null);
            valueToggleView.setChecked(menu.isEnabled());

            // Installed only after setChecked, so only later flips fire it; it writes the new
            // state into the menu first, then reports the type.
            valueToggleView.setOnCheckedChangeListener((v, isChecked) -> {
                menu.setEnabled(v.isChecked());
                onMenuClick(menu.getType());
            });

            // Flipping the switch here fires the checked-change listener above, which updates the
            // menu and reports the type; this handler then reports it again. So one row tap
            // reaches the listener twice, with the menu already updated both times.
            constraintLayout.setOnClickListener(v -> {
                valueToggleView.setChecked(!menu.isEnabled()); // 선택 상태 반전
                onMenuClick(menu.getType());
            });
        }

        /**
         * Shared by both handlers; with a null listener a tap or flip still updates the menu but
         * reports nothing.
         */
        public void onMenuClick(SettingMenu type) {
            if (clickListener != null) {
                clickListener.onSettingClick(type);
            }
        }
    }

    /**
     * Row with an icon, a title and a read-only value string; a tap anywhere on it reports the
     * type and changes nothing else.
     */
    public static class TextMenuViewHolder extends BaseViewHolder<SettingTextMenu> {
        @BindView(R.id.constraint)
        ConstraintLayout constraintLayout;

        @BindView(R.id.icon)
        ImageView imageView;

        @BindView(R.id.text)
        TextView textView;

        @BindView(R.id.value)
        TextView valueView;

        private Context context;
        SettingViewListClickListener clickListener;

        private TextMenuViewHolder(@NonNull Context context, @NonNull View view, SettingViewListClickListener clickListener) {
            super(view);

            this.context = context;
            this.clickListener = clickListener;
        }

        @Override
        public void bind(@NonNull SettingTextMenu menu) {
            if (context != null) {
                imageView.setImageDrawable(context.getResources().getDrawable(menu.getIconRes()));
            }

            textView.setText(menu.getTitle());
            valueView.setText(menu.getValue());

            constraintLayout.setOnClickListener(v -> {
                onMenuClick(menu.getType());
            });
        }

        public void onMenuClick(SettingMenu type) {
            if (clickListener != null) {
                clickListener.onSettingClick(type);
            }
        }
    }

    /**
     * Heading row; it takes a context like the other holders but does not keep it, because it
     * shows no icon.
     */
    public static class TitleMenuViewHolder extends BaseViewHolder<SettingTitleMenu> {
        @BindView(R.id.constraint)
        ConstraintLayout constraintLayout;

        @BindView(R.id.text)
        TextView textView;

        SettingViewListClickListener clickListener;

        private TitleMenuViewHolder(@NonNull Context context, @NonNull View view, SettingViewListClickListener clickListener) {
            super(view);
            this.clickListener = clickListener;
        }

        @Override
        public void bind(@NonNull SettingTitleMenu menu) {
            textView.setText(menu.getTitle());
            constraintLayout.setOnClickListener(v -> {
                onMenuClick(menu.getType());
            });
        }

        public void onMenuClick(SettingMenu type) {
            if (clickListener != null) {
                clickListener.onSettingClick(type);
            }
        }
    }

}
