package welmelio.proyect.zero;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int proyect_zero_ic_launcher=0x7f0200fa;
    }
    public static final class id {
        public static final int icon=0x7f0800e5;
        public static final int text=0x7f0800e6;
    }
    public static final class layout {
        public static final int proyect_zero_layout_chooser_entry=0x7f030045;
        public static final int proyect_zero_main=0x7f030046;
    }
    public static final class string {
        public static final int app_name=0x7f06000f;
    }
}
