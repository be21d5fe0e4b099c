package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/** Stand-in for XPopup's SimpleCallback (library not served): told when the popup is dismissed. */
public class SimpleCallback {
    public void onDismiss(BasePopupView popupView) {
    }
}
