/*
 * A compound button showing an icon, a time and a title from an inflated layout, settable in XML
 * or through setters. The attribute constructor reads its three values before init, so init's
 * setters push them into the child views. Clicks on the inner container go to the listener given
 * to setOnClickListener, but only while enabled is set; setEnabled also dims the children.
 */
package kr.co.solvemex.commutecheck.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kr.co.solvemex.commutecheck.R;

public class WorkButton extends ConstraintLayout {


    private String timeString;
    private String titleString;
    private Drawable icon;
    /**
     * Starts false, so clicks are dropped until setEnabled(true) is called.
     */
    private boolean enabled;

    private ConstraintLayout container;
    private ImageView iconView;
    private TextView timeView;
    private TextView titleView;

    private View.OnClickListener clickListener;


    public WorkButton(Context context) {
        super(context);
        init();
    }

    private void init(){
        // Inflated without a parent and added as a single child below, so this layout wraps the
        // inflated tree.
        View rootView = ViewGroup.inflate(getContext(), R.layout.view_work_button, null);
        container = rootView.findViewById(R.id.constraint);
        iconView = rootView.findViewById(R.id.imgview_work_icon);
        timeView = rootView.findViewById(R.id.textview_workedTime);
        titleView = rootView.findViewById(R.id.textview_workText);

        setIcon(icon);
        setTimeString(timeString);
        setTitleString(titleString);

        addView(rootView);

        // Reads clickListener and enabled at click time, so later calls to either setter apply
        // without re-registering.
        OnClickListener listener = (v) -> {
            if(clickListener != null && enabled) clickListener.onClick(v);
        };
        container.setOnClickListener(listener);
    }

    public String getTimeString() {
        return timeString;
    }

    public String getTitleString() {
        return titleString;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        if(enabled == false){
            iconView.setEnabled(false);
            // Disabled children drop to 0.35 alpha; enabled ones return to 0.99.
            iconView.setAlpha(0.35f);
            timeView.setAlpha(0.35f);
            titleView.setAlpha(0.35f);
        }
        else{
            iconView.setEnabled(true);
            iconView.setAlpha(0.99f);
            timeView.setAlpha(0.99f);
            titleView.setAlpha(0.99f);
        }
    }

    public void setIcon(Drawable iconDrawable) {
        icon = iconDrawable;
        iconView.setImageDrawable(icon);
        invalidate();
        // Invalidating and requesting layout lets a changed icon or text size resize the button.
        requestLayout();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Kept so the container's listener can forward clicks under the enabled check.
        clickListener = l;
    }

    public void setTimeString(String str) {
        timeString = str;
        timeView.setText(timeString);
        invalidate();
        requestLayout();
    }

    public void setTitleString(String str) {
        titleString = str;
        titleView.setText(str);
        invalidate();
        requestLayout();
    }

    public WorkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.WorkButton, 0, 0);
        try {
            titleString = a.getString(R.styleable.WorkButton_workTitle);
            timeString = a.getString(R.styleable.WorkButton_workTime);
            icon = a.getDrawable(R.styleable.WorkButton_workIcon);
        } finally {
            // The TypedArray is recycled even when reading a value throws.
            a.recycle();
        }
        init();
    }


}
