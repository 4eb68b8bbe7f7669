/*
 * Holds a fixed pair of strings, set once in the constructor and read back through getFirst and
 * getSecond.
 */
package kr.co.solvemex.commutecheck.model;

public class TableTextItem {
    private String first;
    private String second;
    public String getSecond() {
        return second;
    }
    public String getFirst() {
        return first;
    }

    public TableTextItem(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
