/*
 * A plain mutable holder for one action-bar menu entry. The three-argument constructor leaves
 * collapsed false, so those items stay on the bar.
 */
package kr.co.solvemex.commutecheck.model;

/**
 * 액션바 메뉴 항목. collapsed가 true면 더보기(QuickAction) 메뉴에 들어간다.
 */
public class SimpleMenu {
    public int id;
    public String title;
    public int iconResId;
    public boolean collapsed;

    public SimpleMenu(int id, String title, int iconResId, boolean collapsed) {
        this.id = id;
        this.title = title;
        this.iconResId = iconResId;
        this.collapsed = collapsed;
    }

    public SimpleMenu(int id, String title, int iconResId) {
        this(id, title, iconResId, false);
    }
}
