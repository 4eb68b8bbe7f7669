/*
 * PopupWindow subclass that only declares a title, body, close and OK view;
 * ConfirmPopup_ViewBinding assigns them when bound to a layout.
 */
package kr.co.solvemex.commutecheck.view;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ConfirmPopup extends PopupWindow {
    /**
     * Package-private so the binding class in this package can assign it.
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
     * 닫기 버튼
     */
    Button mCloseButton;

    /**
     * 확인 버튼
     */
    Button mOkButton;

}
