/*
 * Assigns each menu action a fixed integer id, grouped by screen in blocks of ten.
 * VIEW_PLACE_DETAIL (1030) is declared after CHANGE_COMMUTE_ID (1040), so ordinal and values()
 * order differ from id order.
 */
package kr.co.solvemex.commutecheck.model;

public enum ActionMenu {
    // Main
    MAIN_ID_GPS_COMMUTE_CHECK(1001),
    MAIN_ID_PLACE_MANAGE(1002),
    MAIN_ID_SETTING(1003),

    // Manage Place
    MANAGE_PLACE_ADD_NFC(1010),
    MANAGE_PLACE_ADD_GPS(1011),

    ADD_PLACE_REGISTER(1020),
    ADD_PLACE_SAVE(1021),
    ADD_PLACE_UPDATE(1022),
    ADD_PLACE_DELETE(1023),
    ADD_PLACE_SEARCH(1024),

    CHANGE_COMMUTE_ID(1040),

    VIEW_PLACE_DETAIL(1030);


    private final int value;

    private ActionMenu(int value) {
        this.value = value;
    }

    public int getId() {
        return value;
    }
}
