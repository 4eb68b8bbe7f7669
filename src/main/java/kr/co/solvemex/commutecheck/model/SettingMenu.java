/*
 * Keys that identify each settings row built by SettingMenus.
 */
package kr.co.solvemex.commutecheck.model;

public enum SettingMenu {
    AccountMenuTitle,
    UserInfo,
    SetOffice,
    Logout,
    SetMenuTitle,
    UseBeta,
    SetCheckUserId,
    InfoMenuTitle,
    UserShield,
    Version
}
