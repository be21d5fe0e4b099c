package com.lxj.xpopup.enums;

/** Stand-in for XPopup's PopupAnimation (library not served): the animation kinds a popup can use; the stand-in shows every popup without animation. */
public enum PopupAnimation {
    NoAnimation, ScaleAlphaFromCenter, TranslateFromBottom
}
