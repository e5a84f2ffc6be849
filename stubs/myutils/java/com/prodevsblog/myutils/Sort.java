// Stand-in for com.prodevsblog.myutils.Sort (prodevsblog "myutils" library, served by no registry):
// the sort keys of RecyclerDialog's list. Only the key the app uses.
package com.prodevsblog.myutils;

public enum Sort {
    /** Alphabetical by RecyclerItem.getFirstTextValue(), ignoring case. */
    FIRST_TEXT_VALUE
}
