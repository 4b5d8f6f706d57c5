/* Stand-in for MaterialDrawer 5.x's PrimaryDrawerItem (not served here): a dark-text drawer row. */
package com.mikepenz.materialdrawer.model;

public class PrimaryDrawerItem extends BaseDrawerItem<PrimaryDrawerItem> {

    @Override
    protected int getTextColor() {
        return 0xDE000000;
    }
}
