/*
 * Section header row in the settings list, holding only its type key and title.
 */
package kr.co.solvemex.commutecheck.model;

import java.util.ArrayList;

public class SettingTitleMenu extends SettingMenuBase {
    private ArrayList<SettingMenuBase> subItems = new ArrayList<SettingMenuBase>();

    public SettingTitleMenu(SettingMenu type, String title) {
        this.type = type;
        this.title = title;
    }
}
