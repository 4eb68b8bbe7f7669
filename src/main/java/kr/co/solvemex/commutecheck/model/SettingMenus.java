/*
 * Builds the ordered, flat row list for the settings screen from the user, the app version and
 * several flags. Rows come in three sections: account, then an advanced section added only when
 * drawerMenu is true, then info. The beta toggle appears only with drawerMenu true and
 * hideSettings false. The getters index that list directly, for use by an adapter.
 */
package kr.co.solvemex.commutecheck.model;

import java.util.ArrayList;

import kr.co.solvemex.commutecheck.R;

public class SettingMenus {
    private ArrayList<SettingMenuBase> items = new ArrayList<SettingMenuBase>();
    private SettingBooleanMenu betaMenu;

    /**
     * Row count is 7 without drawerMenu, 9 with drawerMenu and hideSettings, and 10 with
     * drawerMenu alone; user must be non-null, since its getters fill three rows.
     */
    public SettingMenus(User user, String version, boolean useBetaService, boolean drawerMenu, boolean hideSettings) {
        SettingTitleMenu accountInfoMenu = new SettingTitleMenu(SettingMenu.AccountMenuTitle, "계정정보");
        SettingTitleMenu viewMenu = new SettingTitleMenu(SettingMenu.SetMenuTitle, "고급");
        SettingTitleMenu infoMenu = new SettingTitleMenu(SettingMenu.InfoMenuTitle, "정보");

        items.add(accountInfoMenu);
        items.add(new SettingTextMenu(SettingMenu.UserInfo, R.drawable.ic_icon_user_line, user.getUserName(), user.getUserId()));
        items.add(new SettingTextMenu(SettingMenu.SetOffice, R.drawable.ic_icon_building_line, "오피스 설정", user.getSelectedOffice()));
        items.add(new SettingTextMenu(SettingMenu.Logout, R.drawable.ic_icon_logout_line, "로그아웃", ""));

        if( drawerMenu ) {
            items.add(viewMenu);

            if( !hideSettings ) {
                betaMenu = new SettingBooleanMenu(SettingMenu.UseBeta, R.drawable.ic_icon_check_line, "신 근무관리 사용해보기", useBetaService);
                items.add(betaMenu);
            }

            items.add(new SettingTextMenu(SettingMenu.SetCheckUserId, R.drawable.ic_icon_clock_line, "근무체크 설정", ""));
        }

        items.add(infoMenu);
        items.add(new SettingTextMenu(SettingMenu.UserShield, R.drawable.ic_icon_usershield_line, "개인정보처리방침", ""));
        items.add(new SettingTextMenu(SettingMenu.Version, R.drawable.ic_icon_flag_line, "버전", version));
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0..getItemCount()-1.
     */
    public SettingMenuBase getItem(int position) {
        return items.get(position);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * False when the beta row was not built, so callers need not know which flags the constructor
     * received.
     */
    public boolean isBetaEnabled() {
        if(betaMenu != null )
            return betaMenu.isEnabled();

        return false;
    }
}
