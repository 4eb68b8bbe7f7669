/*
 * Settings row with an icon, a title and a second text value, such as the user id or the app
 * version in SettingMenus.
 */
package kr.co.solvemex.commutecheck.model;

public class SettingTextMenu extends SettingMenuBase {
    private String value;
    private int iconRes;

    public SettingTextMenu(SettingMenu type, int icon, String title, String value) {
        this.type = type;
        this.title = title;
        this.value = value;
        this.iconRes = icon;
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getValue() {
        return value;
    }
}
