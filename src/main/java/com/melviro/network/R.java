package com.melviro.network;

public final class R {

    public static final class color {
        public static final int white = 2131100530;
    }

    public static final class drawable {
        public static final int solid_lightblack_round = 2131231289;
    }

    public static final class id {
        public static final int dialog_text_loading = 2131362041;
        public static final int dialog_view = 2131362042;
        public static final int pb_loading = 2131362433;
    }

    public static final class layout {
        public static final int layout_dialog_app_loading = 2131558529;
    }

    public static final class string {
        public static final int app_name = 2131886110;
        public static final int string_loading = 2131886387;
    }

    public static final class style {
        public static final int loading_dialog = 2131952745;
    }
}
