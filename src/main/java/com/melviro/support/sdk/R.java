package com.melviro.support.sdk;

/**
 * ChoseView 的可配置属性定义与样式表。
 *
 * - attr：自定义属性的资源 ID；XML 里用 app:xxx。
 * - styleable：ChoseView 依赖的 attr 集合，以及各属性在 TypedArray 里的下标。
 */
public final class R {

  public static final class color {
    public static final int color_2f = 2131099712;
    public static final int color_main = 2131099739;
    public static final int white = 2131100530;
  }

  public static final class attr {
    // ——— 可配置属性（app: 命名空间，XML 里 app:attrName）———
    /** 选中态背景色 */
    public static final int checkBgColor = 2130969076;
    /** 选中态描边色 */
    public static final int checkStrokeColor = 2130969080;
    /** 选中态文字色 */
    public static final int checkTextColor = 2130969081;
    /** 选择样式 */
    public static final int choseStyle = 2130969115;
    public static final int gravity = 2130969466;
    public static final int isCircularView = 2130969522;
    /** 是否仅展示 */
    public static final int isOnlyShow = 2130969529;
    /** item 圆角 */
    public static final int itemViewCorners = 2130969569;
    /** item 高度 */
    public static final int itemViewHeight = 2130969570;
    /** item 外边距 */
    public static final int itemViewMargin = 2130969571;
    public static final int itemViewPaddingBottom = 2130969572;
    public static final int itemViewPaddingEnd = 2130969573;
    public static final int itemViewPaddingStart = 2130969574;
    public static final int itemViewPaddingTop = 2130969575;
    /** item 描边宽度 */
    public static final int itemViewStrokeWidth = 2130969576;
    public static final int itemViewTextSize = 2130969577;
    /** item 宽度 */
    public static final int itemViewWidth = 2130969578;
    /** 网格列数 */
    public static final int spanCount = 2130970062;
    /** 未选中背景色 */
    public static final int unCheckBgColor = 2130970337;
    public static final int unCheckStrokeColor = 2130970338;
    public static final int unCheckTextColor = 2130970339;
    /** item 形态 */
    public static final int viewType = 2130970353;
  }

  public static final class id {
    public static final int last_click_time = 2131362239;
  }

  public static final class styleable {
    // TypedArray 用整数下标读属性，必须与下面 ChoseView 数组顺序一致（index = ChoseView_xxx）。
    public static final int ChoseView_checkBgColor = 0;
    public static final int ChoseView_checkStrokeColor = 1;
    public static final int ChoseView_checkTextColor = 2;
    public static final int ChoseView_choseStyle = 3;
    public static final int ChoseView_gravity = 4;
    public static final int ChoseView_isCircularView = 5;
    public static final int ChoseView_isOnlyShow = 6;
    public static final int ChoseView_itemViewCorners = 7;
    public static final int ChoseView_itemViewHeight = 8;
    public static final int ChoseView_itemViewMargin = 9;
    public static final int ChoseView_itemViewPaddingBottom = 10;
    public static final int ChoseView_itemViewPaddingEnd = 11;
    public static final int ChoseView_itemViewPaddingStart = 12;
    public static final int ChoseView_itemViewPaddingTop = 13;
    public static final int ChoseView_itemViewStrokeWidth = 14;
    public static final int ChoseView_itemViewTextSize = 15;
    public static final int ChoseView_itemViewWidth = 16;
    public static final int ChoseView_spanCount = 17;
    public static final int ChoseView_unCheckBgColor = 18;
    public static final int ChoseView_unCheckStrokeColor = 19;
    public static final int ChoseView_unCheckTextColor = 20;
    public static final int ChoseView_viewType = 21;

    /**
     * ChoseView 使用的 styleable 集合（View 依赖的全部 attr）。
     */
    public static final int[] ChoseView = {
      2130969076, 2130969080, 2130969081, 2130969115, 2130969466, 2130969522,
      2130969529, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573,
      2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130970062,
      2130970337, 2130970338, 2130970339, 2130970353
    };
  }
}
