package welmelio.mapview;

public final class R {
    public static final class dimen {
        public static final int mapview_padding_large=0x7f070002;

        public static final int mapview_padding_medium=0x7f070001;

        public static final int mapview_padding_small=0x7f070000;
    }
    public static final class drawable {
        public static final int mapview_android_marker=0x7f0200e3;
        public static final int mapview_apple_marker=0x7f0200e4;
        public static final int mapview_balloon_disclosure=0x7f0200e5;
        public static final int mapview_balloon_overlay_bg_selector=0x7f0200e6;
        public static final int mapview_balloon_overlay_close=0x7f0200e7;
        public static final int mapview_balloon_overlay_focused=0x7f0200e8;
        public static final int mapview_balloon_overlay_unfocused=0x7f0200e9;
        public static final int mapview_ic_action_search=0x7f0200ea;
        public static final int mapview_ic_launcher=0x7f0200eb;
        public static final int mapview_ic_maps_indicator_current_position=0x7f0200ec;
        public static final int mapview_ic_maps_indicator_current_position_anim1=0x7f0200ed;
        public static final int mapview_ic_maps_indicator_current_position_anim2=0x7f0200ee;
        public static final int mapview_ic_maps_indicator_current_position_anim3=0x7f0200ef;
    }
    public static final class id {
        public static final int balloon_disclosure=0x7f0800e3;
        public static final int balloon_item_snippet=0x7f08006d;
        public static final int balloon_item_title=0x7f08006c;
        public static final int balloon_main_layout=0x7f08006b;
        public static final int hide_camaras=0x7f0800ee;
        public static final int hide_me=0x7f0800ea;
        public static final int hide_radares=0x7f0800ec;
        public static final int hide_route=0x7f0800f0;
        public static final int mapview=0x7f08003f;
        public static final int mapview_balloon_close=0x7f080001;
        public static final int mapview_balloon_inner_layout=0x7f080000;
        public static final int progress_bar=0x7f0800e4;
        public static final int show_camaras=0x7f0800ed;
        public static final int show_me=0x7f0800e9;
        public static final int show_radares=0x7f0800eb;
        public static final int show_route=0x7f0800ef;
    }
    public static final class layout {
        public static final int mapview_activity_main=0x7f030041;
        public static final int mapview_balloon_overlay=0x7f030042;
        public static final int mapview_layout_buttons=0x7f030043;
        public static final int mapview_main_template=0x7f030044;
    }
    public static final class menu {
        public static final int mapview_menu_example=0x7f0e0005;
    }
    public static final class string {
        public static final int mapview_app_name=0x7f060000;
        public static final int mapview_directions_distance_text=0x7f060005;
        public static final int mapview_directions_duration_text=0x7f060004;
        public static final int mapview_directions_status_invalid_request=0x7f06000a;
        public static final int mapview_directions_status_max_waypoints_exceeded=0x7f060009;
        public static final int mapview_directions_status_not_found=0x7f060007;
        public static final int mapview_directions_status_ok=0x7f060006;
        public static final int mapview_directions_status_over_query_limit=0x7f06000b;
        public static final int mapview_directions_status_request_denied=0x7f06000c;
        public static final int mapview_directions_status_unknown_error=0x7f06000d;
        public static final int mapview_directions_status_zero_results=0x7f060008;
        public static final int mapview_map_api_key=0x7f060003;
        public static final int mapview_menu_settings=0x7f060001;
        public static final int mapview_title_activity_main=0x7f060002;
    }
    public static final class style {
        public static final int mapview_AppTheme=0x7f090000;
    }
}
