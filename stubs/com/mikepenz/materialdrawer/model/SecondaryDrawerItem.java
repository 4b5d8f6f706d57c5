/* Stand-in for MaterialDrawer 5.x's SecondaryDrawerItem (not served here): a lighter drawer row. */
package com.mikepenz.materialdrawer.model;

public class SecondaryDrawerItem extends BaseDrawerItem<SecondaryDrawerItem> {

    @Override
    protected int getTextColor() {
        return 0x8A000000;
    }
}
