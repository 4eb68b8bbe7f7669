/*
 * Shows an adapter's items as a popup list with a pointer arrow beside an anchor view. The
 * constructor sets up a focusable, outside-touchable PopupWindow, inflates its layout, has
 * ButterKnife fill the arrow and list fields, and measures both arrows once. showAtAnchor then
 * measures the items, places the popup below the anchor or above it when it won't fit, trims it to
 * the screen through the list's margins, and picks and positions one arrow. Item clicks reach the
 * list through setOnItemClickListener; dismiss and isShowing wrap the window.
 */
package kr.co.solvemex.commutecheck.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import kr.co.solvemex.commutecheck.BaseApplication;
import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.adapter.SimpleMenuQuickActionAdapter;
import kr.co.solvemex.commutecheck.util.LogUtil;

public class QuickAction {
    private final int edgeMargin;
    /**
     * These views are assigned by the binding class during ButterKnife.bind, so they stay
     * package-private and are null until the constructor reaches that call.
     */
    View mArrowUp;

    View mArrowDown;

    ListView mContentListView;

    private final int arrowOffset;
    private int arrowWidth;

    private Context context;
    private BaseAdapter adapter;

    private int arrowHeight;
    private PopupWindow popupWindow;
    private ViewGroup contentView;

    public QuickAction(Context context, BaseAdapter adapter) {
        this.adapter = adapter;
        this.context = context;

        // Both offsets are 4 dp in pixels, e.g. a density of 2 gives 8 px for each.
        arrowOffset = Math.round(((BaseApplication)context.getApplicationContext()).getDensity() * 4);
        edgeMargin = Math.round(((BaseApplication)context.getApplicationContext()).getDensity() * 4);

        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);


        contentView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.view_quick_action, null, false);
        // Must run before anything below, which reads the three bound views.
        ButterKnife.bind(this, contentView);


        popupWindow.setContentView(contentView);


        ((ViewGroup.MarginLayoutParams)mArrowUp.getLayoutParams()).bottomMargin = -mContentListView.getPaddingTop() - 1;

        ((ViewGroup.MarginLayoutParams)mArrowDown.getLayoutParams()).topMargin = -mContentListView.getPaddingBottom() - 1;


        // Unspecified specs give each arrow its natural size; a single arrowWidth and arrowHeight
        // serve whichever arrow is shown, hence the two equality checks.
        mArrowDown.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mArrowUp.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        arrowWidth = mArrowUp.getMeasuredWidth();
        if(arrowWidth != mArrowDown.getMeasuredWidth()) {
            throw new IllegalStateException("Upside arrow and downside arrow must have same size.");
        }

        arrowHeight = mArrowUp.getMeasuredHeight();
        if(arrowHeight != mArrowDown.getMeasuredHeight()) {
            throw new IllegalStateException("Upside arrow and downside arrow must have same size.");
        }

        mContentListView.setDivider(null);
    }

    public void show(View anchor, boolean center) {
        // Passing -1 makes showAtAnchor measure every item of the adapter.
        showAtAnchor(anchor, -1, center);
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }


    public void showAtAnchor(View anchor, int itemCount, boolean center) {
        // Set on every show so the list reflects the adapter's current items.
        mContentListView.setAdapter(adapter);

        int[] XY = new int[2];
        anchor.getLocationOnScreen(XY);

        // Screen coordinates, the same frame as the offsets later given to showAtLocation with
        // NO_GRAVITY.
        Rect anchorLocation = new Rect(XY[0], XY[1], XY[0] + anchor.getWidth(), XY[1] + anchor.getHeight());

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // Calculate ListView Height
        if(itemCount < 0) {
            itemCount = adapter.getCount();
            LogUtil.logInt(itemCount);
        }
        else {
            // A non-negative count measures no items
            itemCount = 0;
        }

        int maxWidth = 0;
        int contentHeight = 0;
        // Each item needs layout params with a fixed height, because that height is used as an
        // exact spec while the width is left unspecified.
        for(int i = 0; i < itemCount; ++i) {
            View item = adapter.getView(i, null, mContentListView);
            ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY));
            contentHeight += item.getMeasuredHeight();
            maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
        }


        int popupWidth = maxWidth;
        // Covers one arrow plus the rows, but not the list padding, which popupRealHeight adds for
        // the bottom.
        int popupHeight = arrowHeight + contentHeight + mContentListView.getDividerHeight() * (adapter.getCount() - 1);

        // Adjust XY
        int popupRealHeight = popupHeight + mContentListView.getPaddingBottom();

        // Example: anchor centerX 100 and popupWidth 300 give -50, so the next check falls back to
        // the anchor's left edge.
        int popupX = center ? anchorLocation.centerX() - popupWidth / 2 : anchorLocation.left;
        if(popupX < 0) {
            popupX = anchorLocation.left;
        }
        if(popupX + popupWidth > screenWidth) {
            popupX = anchorLocation.right - popupWidth - edgeMargin;
        }

        // Compute Y
        boolean below = false;

        int popupY = anchorLocation.bottom;
        // Example: anchor bottom 1800, popupHeight 200, screen 1920 overflows, so the popup goes
        // above the anchor at top minus 200.
        if(popupY + popupHeight > screenHeight) {
            popupY = anchorLocation.top - popupHeight;
            below = true;
        }

        // Adjust for list padding
        popupWidth += mContentListView.getPaddingLeft() + mContentListView.getPaddingRight();
        popupX -= mContentListView.getPaddingLeft();

        // Here below is true when the popup was moved above the anchor.
        if(below) {
            popupY -= mContentListView.getPaddingTop();
        }
        else {
            if(adapter instanceof  SimpleMenuQuickActionAdapter) {
                // Example: a popupY of 400 becomes 300.
                popupY = (popupY * 3) / 4;
            }
        }


        // Adjust List View Margin
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mContentListView.getLayoutParams();
        // Reset on each show so trims from an earlier placement don't add up.
        params.setMargins(0, 0, 0, 0);
        // Example: popupX -10 with width 200 gives width 190, leftMargin -10 and popupX 0, keeping
        // the list's content aligned as before.
        if(popupX < 0) {
            popupWidth += popupX;
            params.leftMargin += popupX;
            popupX = 0;
        }

        int diff = screenWidth - (popupX + popupWidth);
        if(diff < 0) {
            popupWidth += diff;
            params.rightMargin += diff;
            popupX += diff;
        }

        // The same trimming applied to the bottom edge, shortening the window and raising it.
        diff = screenHeight - (popupY + popupRealHeight);
        if(diff < 0) {
            popupRealHeight += diff;
            params.bottomMargin += diff;
            popupY += diff;
        }

        // Adjust Arrow Y
        View arrowView;

        // In both branches the popup shifts arrowOffset pixels toward the anchor.
        if(below) {
            popupY += arrowOffset;
            arrowView = mArrowDown;
        }
        else {
            popupY -= arrowOffset;
            arrowView = mArrowUp;
        }
        (below ? mArrowUp : mArrowDown).setVisibility(View.GONE);

        // Adjust Arrow X
        int arrowX = anchorLocation.left - popupX;
        if(center) {
            ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();

            int space = popupWidth - arrowWidth;
            // Example: popupWidth 200, arrowWidth 20 and no right margin give space 180 and arrowX
            // 90, centring the arrow.
            arrowX = Math.max(0, Math.min(space - arrowParams.rightMargin, space / 2));
            arrowParams.leftMargin = arrowX;
            arrowView.setLayoutParams(arrowParams);
        }
        else {
            ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams)arrowView.getLayoutParams();
            // Aligns the arrow with the anchor's left edge measured from the popup, clamped to
            // between 0 and the last position where it still fits.
            arrowX = Math.max(0, Math.min(popupWidth - arrowWidth - arrowParams.rightMargin, popupX - popupX + arrowX));
            arrowParams.leftMargin = arrowX;
            if(adapter instanceof SimpleMenuQuickActionAdapter) {
                // With edgeMargin 8 this adds 12 px.
                arrowParams.leftMargin += (3 * edgeMargin) / 2;
            }
            arrowView.setLayoutParams(arrowParams);
        }

        // Show PopupWindow
        arrowView.setVisibility(View.VISIBLE);
        // Keeps the arrow drawn over the list it overlaps.
        arrowView.bringToFront();

        // Dismissed first so the new size and position take effect on the next showAtLocation.
        if(popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow.setHeight(View.MeasureSpec.makeMeasureSpec(popupRealHeight, View.MeasureSpec.EXACTLY));
        popupWindow.setWidth(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY));
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Positions passed to the listener follow the adapter set in showAtAnchor.
        mContentListView.setOnItemClickListener(listener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
