/*
 * Exposes a single scrollTo method that takes a tab position.
 */
package com.cytavo.official.widget.tablayout.scroll;

public class TabNavigator {
    public void scrollTo(int position) {
        throw null;
    }
}
