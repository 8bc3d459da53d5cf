/*
 * Label with an icon resource id, both set through the constructor.
 */
package com.renvonix.user.android.model;

public class MoreItem {
    public String title;
    public int iconRes;

    public MoreItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
