/*
 * Full-screen confirm popup. The constructor inflates view_confirm_popup_type2, binds its views,
 * sets the three texts and sets up both buttons, and show() places it on the container's window.
 * Builder collects the values and goes through the activity constructor, which uses the activity's
 * decor view as the container. A button whose text is null is hidden; otherwise a click runs its
 * listener and then dismisses.
 */
package kr.co.solvemex.commutecheck.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.BaseActivity;

public class ConfirmPopupType2 extends PopupWindow {

    /**
     * Root of the popup layout; its touch listener consumes touches that no child handles.
     */
    ViewGroup mPopupLayout;

    /**
     * 타이틀
     */
    TextView title;

    /**
     * 바디
     */
    TextView body;

    /**
     * 설명
     */
    TextView describe;

    /**
     * 닫기 버튼
     */
    Button mCloseButton;

    /**
     * 확인 버튼
     */
    Button mOkButton;

    /**
     * The view whose window the popup is shown over.
     */
    private View parent;

    public ConfirmPopupType2(BaseActivity activity, String title, String body, String describe,
                             String okText, String closeText, final View.OnClickListener okListener, final View.OnClickListener closeListener) {
        // The activity's decor view serves both as the inflate parent and as the anchor that
        // show() uses.
        this(activity, title, body, describe, okText, closeText, okListener, closeListener, (ViewGroup) activity.getWindow().getDecorView());
    }

    public ConfirmPopupType2(Context context, String title, String body, String describe,
                             String okText, String closeText, final View.OnClickListener okListener, final View.OnClickListener closeListener, ViewGroup container) {
        super(context);
        // Kept so that show() can be called later without a view argument.
        this.parent = container;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false: the container supplies layout params only, and the popup takes
        // the view through setContentView.
        View mainView = layoutInflater.inflate(R.layout.view_confirm_popup_type2, container, false);
        // Must run before the setText calls below, which would otherwise hit null fields.
        ButterKnife.bind(this, mainView);

        this.setOutsideTouchable(false);
        // Focusable lets the popup take focus and key input while it is shown, and outside touches
        // are not allowed to dismiss it.
        this.setFocusable(true);

        // 팝업 가로/세로 사이즈 설정
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the popup cover the anchor window.
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // 컨텐츠 설정
        this.setContentView(mainView);

        this.setBackgroundDrawable(null);

        // A null title, body or describe leaves that TextView empty.
        this.title.setText(title);
        this.body.setText(body);
        this.describe.setText(describe);

        setupCloseButton(closeText, closeListener);
        setupOkButton(okText, okListener);

        // Returning true stops taps on empty parts of the layout from reaching anything behind it.
        mPopupLayout.setOnTouchListener((v, event) -> true);
    }

    /**
     * For example, setCloseButton("Cancel", null) shows the button, and a click only dismisses; a
     * null text hides it and no click listener is set.
     */
    private void setupCloseButton(String closeText, final View.OnClickListener closeListener) {

        if (closeText == null) {
            mCloseButton.setVisibility(View.GONE);
        } else {
            mCloseButton.setText(closeText);
            mCloseButton.setOnClickListener(view -> {
                // The listener runs before dismiss, so the popup is still showing while it runs.
                if (closeListener != null) closeListener.onClick(mCloseButton);
                this.dismiss();
            });
        }
    }

    /**
     * Same rules as the close button: a null text hides the button, and a null listener still
     * dismisses.
     */
    private void setupOkButton(String okText, final View.OnClickListener okListener) {

        if (okText == null) {
            mOkButton.setVisibility(View.GONE);
        } else {
            mOkButton.setText(okText);
            mOkButton.setOnClickListener(view -> {
                if (okListener != null) okListener.onClick(mOkButton);
                this.dismiss();
            });
        }
    }

    public void show() {
        // Anchored on the container's window at 0,0; the popup's own content view has no window yet.
        this.showAtLocation(this.parent, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Fields that are not set stay null, so an unset button is hidden and an unset text is empty.
     */
    public static class Builder {
        private BaseActivity activity;
        private String title;
        private String body;
        private String describe;
        private String okText;
        private View.OnClickListener okListener;
        private String closeText;
        private View.OnClickListener closeListener;

        public Builder(BaseActivity activity) {
            this.activity = activity;
        }

        public ConfirmPopupType2.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmPopupType2.Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public ConfirmPopupType2.Builder setDescribe(String describe) {
            this.describe = describe;
            return this;
        }

        public ConfirmPopupType2.Builder setOkButton(String text, View.OnClickListener listener) {
            this.okText = text;
            this.okListener = listener;
            return this;
        }

        public ConfirmPopupType2.Builder setCloseButton(String text, View.OnClickListener listener) {
            this.closeText = text;
            this.closeListener = listener;
            return this;
        }

        /**
         * Each call creates a new, unshown popup; the caller must call show().
         */
        public ConfirmPopupType2 build() {
            return new ConfirmPopupType2(activity, title, body, describe, okText, closeText, okListener, closeListener);
        }
    }
}
