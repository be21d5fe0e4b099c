package com.amrdeveloper.lottiedialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Stand-in for LottieDialog (library not served): a dialog with a title, a Lottie animation and a
 * message, sized as a share of the screen.
 */
public class LottieDialog extends Dialog {
    private final TextView title;
    private final TextView message;
    private final LottieAnimationView animation;
    private final LinearLayout root;
    private float widthPercentage = 0f;
    private float heightPercentage = 0f;

    public LottieDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        title = new TextView(context);
        animation = new LottieAnimationView(context);
        message = new TextView(context);
        root.addView(title);
        root.addView(animation, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));
        root.addView(message);
        setContentView(root);
    }

    public LottieDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public LottieDialog setTitleColor(int color) {
        title.setTextColor(color);
        return this;
    }

    public LottieDialog setTitleTextSize(float size) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public LottieDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public LottieDialog setMessageColor(int color) {
        message.setTextColor(color);
        return this;
    }

    public LottieDialog setMessageTextSize(float size) {
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public LottieDialog setAnimation(int rawRes) {
        animation.setAnimation(rawRes);
        return this;
    }

    public LottieDialog setAnimationRepeatCount(int count) {
        animation.setRepeatCount(count);
        return this;
    }

    public LottieDialog setAutoPlayAnimation(boolean autoPlay) {
        if (autoPlay) animation.playAnimation();
        return this;
    }

    public LottieDialog setDialogWidthPercentage(float percentage) {
        widthPercentage = percentage;
        return this;
    }

    public LottieDialog setDialogHeightPercentage(float percentage) {
        heightPercentage = percentage;
        return this;
    }

    public LottieDialog setDialogBackground(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            int w = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthPercentage);
            int h = (int) (getContext().getResources().getDisplayMetrics().heightPixels * heightPercentage);
            window.setLayout(w > 0 ? w : ViewGroup.LayoutParams.WRAP_CONTENT, h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
