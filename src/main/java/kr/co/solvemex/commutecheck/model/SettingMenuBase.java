/*
 * Type key and title shared by all settings row classes.
 */
package kr.co.solvemex.commutecheck.model;

public abstract class SettingMenuBase {
    protected SettingMenu type;
    protected String title;

    public SettingMenu getType() { return type; }
    public String getTitle() { return title; }
}
