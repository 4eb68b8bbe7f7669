/*
 * Maps going to work and leaving work to the string codes "1" and "2".
 */
package kr.co.solvemex.commutecheck.network.request;

public enum CommuteCheckType {
    WorkOn("1"),
    WorkOff("2");

    private String value;

    CommuteCheckType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
