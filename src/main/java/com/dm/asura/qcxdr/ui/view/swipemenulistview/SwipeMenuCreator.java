package com.dm.asura.qcxdr.ui.view.swipemenulistview;

/** Fills the swipe menu of a SwipeMenuListView row with its buttons. */
public interface SwipeMenuCreator {

    /** Adds the row's buttons to menu with SwipeMenu.addMenuItem, in order from left to right. */
    void create(SwipeMenu menu);
}
