/*
 * Plain value holder that implements ITabEntity. It keeps a title and two icon ints in public
 * mutable fields, and the getters return those fields directly, so any change to a field shows up
 * in the next getter call.
 */
package com.cytavo.official.widget.tablayout.model;

import com.cytavo.official.widget.tablayout.listener.ITabEntity;

public class TabEntity implements ITabEntity {
    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override public String getTitle() {
        return title;
    }

    @Override public int getSelectedIcon() {
        return selectedIcon;
    }

    @Override public int getUnselectedIcon() {
        return unselectedIcon;
    }
}
