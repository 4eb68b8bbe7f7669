/*
 * Settings row with an icon and an on/off state; SettingMenus answers isBetaEnabled from the
 * isEnabled value of its beta row.
 */
package kr.co.solvemex.commutecheck.model;

public class SettingBooleanMenu extends SettingMenuBase {
    private boolean enabled;
    private int iconRes;

    public SettingBooleanMenu(SettingMenu type, int icon, String title, boolean enabled) {
        this.type = type;
        this.title = title;
        this.enabled = enabled;
        this.iconRes = icon;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
