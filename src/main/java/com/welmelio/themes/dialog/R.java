package com.welmelio.themes.dialog;

public final class R {
    public static final class attr {
        public static final int QDialogButtons = 2130772013;
        public static final int QDialogButtonsHolder = 2130772014;
        public static final int QDialogCheckBox = 2130772015;
        public static final int QDialogContentText = 2130772009;
        public static final int QDialogContentView = 2130772007;
        public static final int QDialogContentViewMessage = 2130772008;
        public static final int QDialogDivider = 2130772012;
        public static final int QDialogList = 2130772016;
        public static final int QDialogProgressBarBlack = 2130772010;
        public static final int QDialogProgressBarWhite = 2130772011;
        public static final int QDialogTitleText = 2130772006;
        public static final int QDialogTitleView = 2130772005;
        public static final int QDialogWindow = 2130772004;
    }
    public static final class color {
    	public static final int theme_color_text_for_buttons = 0x7f0b0011;
    	public static final int theme_color_dialog_title_holder_bg = 0x7f0b0013;
    	public static final int theme_color_dialog_window_bg = 0x7f0b0012;
    	public static final int theme_color_window_background = 0x7f0b0014;
    }
    public static final class id {
		public static final int LinearLayout = 0x7f08007b;
		public static final int NegativeButton = 0x7f080087;
		public static final int NeutralButton = 0x7f080086;
		public static final int OkButton = 0x7f080085;
		public static final int buttonsHolder = 0x7f080083;
		public static final int checkBox = 0x7f080082;
		public static final int dialogMessage = 0x7f080081;
		public static final int dialogMessageContainer = 0x7f08007e;
		public static final int dialogMessageLoadingBlack = 0x7f08007f;
		public static final int dialogMessageLoadingWhite = 0x7f080080;
		public static final int dialogTitle = 0x7f08007d;
		public static final int dialogTitleContainer = 0x7f08007c;
		public static final int divider = 0x7f080084;
		public static final int list = 0x7f08001e;
    }
    public static final class layout {
        public static final int layout_custom_dialog = 0x7f030025;
    }
    public static final class string {
    	public static final int theme_app_name = 0x7f06000e;
    }
    public static final class style {
		public static final int CustomDialogTheme = 0x7f09000c;
		public static final int CustomDialogTheme_NoTitleBar = 0x7f09000d;
		public static final int QAnimation = 0x7f09000a;
		public static final int QAnimation_QActivityAnimation = 0x7f09000b;
		public static final int QAppTheme = 0x7f090007;
		public static final int QAppThemeBlack = 0x7f090009;
		public static final int QAppThemeLight = 0x7f090008;
		public static final int QDialogButtons = 0x7f090017;
		public static final int QDialogButtonsHolder = 0x7f090018;
		public static final int QDialogCheckBox = 0x7f090019;
		public static final int QDialogContentText = 0x7f090013;
		public static final int QDialogContentView = 0x7f090011;
		public static final int QDialogContentViewMessage = 0x7f090012;
		public static final int QDialogDivider = 0x7f090016;
		public static final int QDialogList = 0x7f09001a;
		public static final int QDialogProgressBarBlack = 0x7f090014;
		public static final int QDialogProgressBarWhite = 0x7f090015;
		public static final int QDialogTitleText = 0x7f090010;
		public static final int QDialogTitleView = 0x7f09000f;
		public static final int QDialogWindow = 0x7f09000e;
    }
    public static final class styleable {

    	public static final int[] QDialogTheme = { 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
    		0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
    		0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
    		0x7f010030 };
    	public static final int QDialogTheme_QDialogButtons = 9;
    	public static final int QDialogTheme_QDialogButtonsHolder = 10;
    	public static final int QDialogTheme_QDialogCheckBox = 11;
    	public static final int QDialogTheme_QDialogContentText = 5;
    	public static final int QDialogTheme_QDialogContentView = 3;
    	public static final int QDialogTheme_QDialogContentViewMessage = 4;
    	public static final int QDialogTheme_QDialogDivider = 8;
    	public static final int QDialogTheme_QDialogList = 12;
    	public static final int QDialogTheme_QDialogProgressBarBlack = 6;
    	public static final int QDialogTheme_QDialogProgressBarWhite = 7;
    	public static final int QDialogTheme_QDialogTitleText = 2;
    	public static final int QDialogTheme_QDialogTitleView = 1;
    	public static final int QDialogTheme_QDialogWindow = 0;
    }
}
