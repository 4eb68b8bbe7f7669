/*
 * Detects the soft keyboard by watching the root view's layout. The constructor registers the
 * watcher as a global layout listener. onGlobalLayout compares the window height with the visible
 * display frame, and only a change between open and closed is passed on to the registered
 * listeners.
 */
package kr.co.solvemex.commutecheck.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onKeyboardShown(int keyboardHeight);
		void onKeyboardHidden();
	}

	private final List<SoftKeyboardStateListener> listeners	= new LinkedList<SoftKeyboardStateListener>();
	private final View			rootView;

	private boolean				keyboardOpen;
	private Activity activity;

	public SoftKeyboardWatcher(Activity activity, View rootView) {
		this(activity, rootView, false);
	}

	/**
	 * isOpen sets the starting state, so a watcher created while the keyboard is already up does
	 * not report it as newly shown.
	 */
	public SoftKeyboardWatcher(Activity activity, View rootView, boolean isOpen) {

		this.rootView = rootView;
		keyboardOpen = isOpen;

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	private int getNavigationBarHeight() {
		// getRealMetrics needs API 17; on older versions the navigation bar counts as 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int usableHeight = dm.heightPixels;

			activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			int realHeight = dm.heightPixels;

			// Example: a real height of 1920 and a usable height of 1794 give a 126-pixel bar;
			// equal heights give 0.
			if (realHeight > usableHeight) {
				return realHeight - usableHeight;
			}

		}

		return 0;
	}

	public void addListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}

	public void removeListener(SoftKeyboardStateListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onGlobalLayout() {
		final Rect r = new Rect();
		//r will be populated with the coordinates of your view that area still visible.
		rootView.getRootView().getWindowVisibleDisplayFrame(r);

		// Example: a root 1920 high, a visible bottom at 1080 and a 126-pixel bar give 714, which
		// is reported as the keyboard height. With the keyboard closed, 1920 - 1794 - 126 = 0.
		final int heightDiff = rootView.getRootView().getHeight() - r.bottom
				- getNavigationBarHeight();
		
		// Any nonzero difference counts as open, negative values included.
		boolean isVisible = heightDiff != 0;

		if (!keyboardOpen && isVisible) {
			notifyKeyboardShown(heightDiff);
			keyboardOpen = true;
		} else if (keyboardOpen && !isVisible) {
			notifyKeyboardHidden();
			keyboardOpen = false;
		}

	}

	private void notifyKeyboardShown(int height) {
		for (SoftKeyboardStateListener listener : listeners) {
			if (null != listener) {
				listener.onKeyboardShown(height);
			}
		}
	}

	private void notifyKeyboardHidden() {
		for (SoftKeyboardStateListener listener : listeners) {
			if (null != listener) {
				listener.onKeyboardHidden();
			}
		}
	}
}
