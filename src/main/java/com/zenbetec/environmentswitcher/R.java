package com.zenbetec.environmentswitcher;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int environment_switcher_gray = 0x7f06009b;

        private color() {
        }
    }

    public static final class drawable {
        public static final int environment_switcher_bg_selector = 0x7f080135;
        public static final int environment_switcher_divider = 0x7f080136;
        public static final int environment_switcher_ic_arrow = 0x7f080137;
        public static final int environment_switcher_ic_bookmark = 0x7f080138;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bt_back = 0x7f0a009f;
        public static final int iv_mark = 0x7f0a02ec;
        public static final int list_view = 0x7f0a0335;
        public static final int tv_name = 0x7f0a059b;
        public static final int tv_url = 0x7f0a05bd;

        private id() {
        }
    }

    public static final class layout {
        public static final int environment_switcher_activity = 0x7f0d0097;
        public static final int environment_switcher_item_environment = 0x7f0d0098;
        public static final int environment_switcher_item_module = 0x7f0d0099;

        private layout() {
        }
    }

    public static final class string {
        public static final int environment_switcher_app_name = 0x7f12010e;
        public static final int switch_environment = 0x7f12036c;

        private string() {
        }
    }
}
