/* Stand-in for XPopup's OnSelectListener (library not served): called with the row picked in a list popup. */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
