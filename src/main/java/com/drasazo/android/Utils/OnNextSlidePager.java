/*
 * A callback a register step calls to ask whoever holds the pager to show the next page.
 */
package com.drasazo.android.Utils;

public interface OnNextSlidePager {
    void nextPage();
}
