package com.Galberia.Player.resources;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int blue = 2130771969;
        public static final int custom = 2130771970;
        public static final int white = 2130771971;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130837504;
        public static final int activity_vertical_margin = 2130837505;

        private dimen() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131165184;
        public static final int hello_world = 2131165209;
        public static final int loading = 2131165210;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;

        private style() {
        }
    }
}
