package com.dm.asura.qcxdr.ui.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The buttons of one SwipeMenuListView row's menu, left to right. */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    /**
     * Package-private, so only classes in this package create menus.
     */
    SwipeMenu() {
    }

    /** Appends a button at the right end of the menu. */
    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        // The live list in insertion order, not a copy.
        return items;
    }
}
