/*
 * Pairs a tab's BaseFragment with the action run when its menu item is clicked.
 */
package com.yh.xcy.baseframe;

public interface ITabClickListener {

    BaseFragment getFragment();

    void onMenuItemClick();
}
