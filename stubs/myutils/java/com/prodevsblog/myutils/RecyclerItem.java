// Stand-in for com.prodevsblog.myutils.RecyclerItem (prodevsblog "myutils" library, served by no registry):
// one row of a RecyclerDialog list: the text shown, an optional second line, and the id it stands for.
package com.prodevsblog.myutils;

public class RecyclerItem {
    private String firstTextValue;
    private String secondTextValue;
    private String stringId;

    public String getFirstTextValue() {
        return firstTextValue;
    }

    public void setFirstTextValue(String firstTextValue) {
        this.firstTextValue = firstTextValue;
    }

    /** Second line under the first text; null shows no second line. */
    public String getSecondTextValue() {
        return secondTextValue;
    }

    public void setSecondTextValue(String secondTextValue) {
        this.secondTextValue = secondTextValue;
    }

    public String getStringId() {
        return stringId;
    }

    public void setStringId(String stringId) {
        this.stringId = stringId;
    }
}
