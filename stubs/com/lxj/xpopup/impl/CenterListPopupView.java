package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for XPopup's CenterListPopupView (library not served): a title and one row per item
 * (with its icon on the left when given) in the middle of a dimmed layer; the checked row is
 * marked, and a tap on a row reports it to the listener and closes the popup.
 */
public class CenterListPopupView extends BasePopupView {
    private final String title;
    private final String[] data;
    private final int[] iconIds;
    private final int checkedPosition;
    private final OnSelectListener listener;

    public CenterListPopupView(Context context, String title, String[] data, int[] iconIds,
                               int checkedPosition, OnSelectListener listener) {
        super(context);
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        this.checkedPosition = checkedPosition;
        this.listener = listener;
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    @Override
    protected void initPopupContent() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.setClickable(true);
        if (title != null && !title.isEmpty()) {
            TextView head = new TextView(getContext());
            head.setText(title);
            head.setPadding(24, 24, 24, 24);
            list.addView(head);
        }
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView row = new TextView(getContext());
            row.setText(i == checkedPosition ? data[i] + "  \u2713" : data[i]);
            row.setPadding(24, 16, 24, 16);
            if (iconIds != null && i < iconIds.length) {
                row.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
            }
            row.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(position, data[position]);
                dismiss();
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        LayoutParams lp = new LayoutParams(maxWidth > 0 ? maxWidth : LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(scroll, lp);
    }
}
