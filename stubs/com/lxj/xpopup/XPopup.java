package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for XPopup's entry class (library not served): a Builder that collects the options the
 * app sets and hands them to the popup given to asCustom.
 */
public class XPopup {
    public static class Builder {
        private final Context context;
        private boolean dismissOnTouchOutside = true;
        private boolean destroyOnDismiss = false;
        private int maxWidth = 0;
        private int maxHeight = 0;
        private int popupWidth = 0;
        private SimpleCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasNavigationBar(boolean has) {
            return this;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            this.destroyOnDismiss = destroy;
            return this;
        }

        public Builder isViewMode(boolean viewMode) {
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder popupWidth(int width) {
            this.popupWidth = width;
            return this;
        }

        public Builder isCenterHorizontal(boolean center) {
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupCallback = callback;
            popupView.dismissOnTouchOutside = dismissOnTouchOutside;
            popupView.isDestroyOnDismiss = destroyOnDismiss;
            popupView.maxWidth = maxWidth;
            popupView.maxHeight = maxHeight;
            popupView.popupWidth = popupWidth;
            return popupView;
        }

        /** A list popup: [title], one row per item with its icon, [checkedPosition] marked. */
        public CenterListPopupView asCenterList(String title, String[] data, int[] iconIds, int checkedPosition, OnSelectListener listener) {
            CenterListPopupView popupView = new CenterListPopupView(context, title, data, iconIds, checkedPosition, listener);
            asCustom(popupView);
            return popupView;
        }
    }
}
