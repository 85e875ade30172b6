/*
 * Describes one tab by its title plus two int icon values, one for the selected state and one for
 * the unselected state.
 */
package com.cytavo.official.widget.tablayout.listener;

/**
 * <p>描述：Tab 的实体</p>
 */

public interface ITabEntity {

    String getTitle();

    int getSelectedIcon();

    int getUnselectedIcon();
}
