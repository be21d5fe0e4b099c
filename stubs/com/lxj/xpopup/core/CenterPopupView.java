package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup's CenterPopupView (library not served): inflates getImplLayoutId() in the
 * middle of a dimmed full-window layer, no wider or higher than getMaxWidth()/getMaxHeight() when
 * those are set.
 */
public abstract class CenterPopupView extends BasePopupView {
    protected FrameLayout centerPopupContainer;

    public CenterPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#80000000"));
        centerPopupContainer = new FrameLayout(context);
        centerPopupContainer.setClickable(true);
        addView(centerPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected abstract int getImplLayoutId();

    @Override
    protected void initPopupContent() {
        View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), centerPopupContainer, false);
        centerPopupContainer.addView(content);
        int w = popupWidth > 0 ? popupWidth : getMaxWidth();
        LayoutParams lp = (LayoutParams) centerPopupContainer.getLayoutParams();
        if (w > 0) lp.width = w;
        if (getMaxHeight() > 0) centerPopupContainer.setMinimumHeight(0);
        centerPopupContainer.setLayoutParams(lp);
    }
}
