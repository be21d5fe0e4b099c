package com.lxj.xpopup.interfaces;

/** Stand-in for XPopup's OnSelectListener (library not served): the row picked in a list popup. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
