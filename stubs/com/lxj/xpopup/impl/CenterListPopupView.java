package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for XPopup's CenterListPopupView (library not served): a title and one row per item,
 * each with its icon; the checked row is bold. Tapping a row reports it and closes the popup.
 */
public class CenterListPopupView extends CenterPopupView {
    private final String title;
    private final String[] data;
    private final int[] iconIds;
    private final int checkedPosition;
    private final OnSelectListener listener;

    public CenterListPopupView(Context context, String title, String[] data, int[] iconIds, int checkedPosition, OnSelectListener listener) {
        super(context);
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        this.checkedPosition = checkedPosition;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        // No layout resource is used here, because initPopupContent builds the rows in code and
        // never calls the parent's inflation; XPopup's list popup inflates its own layout.
        return 0;
    }

    @Override
    protected void initPopupContent() {
        Context context = getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        if (title != null) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setGravity(Gravity.CENTER);
            list.addView(tvTitle);
        }
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(data[i]);
            row.setTextColor(Color.DKGRAY);
            row.setPadding(24, 16, 24, 16);
            if (iconIds != null && i < iconIds.length) row.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
            // This stub only sets the checked row in bold, whereas XPopup marks it with a check
            // mark.
            if (i == checkedPosition) row.setTypeface(Typeface.DEFAULT_BOLD);
            row.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(position, data[position]);
                dismiss();
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        centerPopupContainer.addView(scroll, new FrameLayout.LayoutParams(getMaxWidth() > 0 ? getMaxWidth() : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
