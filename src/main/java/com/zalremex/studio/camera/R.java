package com.zalremex.studio.camera;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b0015;
        public static final int activity_vertical_margin=0x7f0b0016;
    }
    public static final class drawable {
        public static final int background_gg=0x7f02007b;
        public static final int circle_gg=0x7f02007c;
        public static final int install_gg=0x7f02007d;
    }
    public static final class id {
        public static final int icon=0x7f07003c;
        public static final int layout_icon=0x7f070054;
        public static final int text=0x7f070053;
        public static final int update=0x7f070055;
    }
    public static final class layout {
        public static final int activity_main=0x7f030018;
        public static final int popupnewupdate=0x7f03001a;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int action_settings=0x7f05002f;
        public static final int app_name=0x7f05002d;
        public static final int hello_world=0x7f05002e;
    }
}
