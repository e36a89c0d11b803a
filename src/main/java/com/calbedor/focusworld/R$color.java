package com.calbedor.focusworld;

/**
 * Each value is 0x7f, then type byte 0x07 for color, then a 16-bit entry index, so 0x7f07005c is
 * color entry 92. Values must match the resource table packaged with the app. A changed number
 * resolves to a different color or throws Resources.NotFoundException. Listing order says nothing
 * about IDs, so never derive one ID from a neighbour.
 */
public final class R$color {

        /**
         * This is entry 0 of the color table, though base_start_color_default (entry 1) and the
         * other low entries are listed further down.
         */
        public static final int rounded_container_border = 0x7f070000;
        public static final int LightSalmon = 0x7f07001a;
        public static final int Plistbg = 0x7f07001b;
        public static final int FireBrick = 0x7f070019;
        public static final int LightGrey = 0x7f070018;
        public static final int black = 0x7f07001c;
        public static final int top = 0x7f07001d;
        public static final int snow = 0x7f07001e;
        public static final int white = 0x7f07001f;
        public static final int white_B = 0x7f070020;
        public static final int halfwhite = 0x7f070021;
        public static final int navtextcolor = 0x7f070022;
        public static final int logheadtitle = 0x7f070023;
        public static final int logrowtext = 0x7f070024;
        public static final int arf = 0x7f070025;
        /**
         * gray (0x27) comes after msg_head (0x26) in ID order despite being listed first. The same
         * swap occurs with body (0x3b) and popup_window (0x3c).
         */
        public static final int gray = 0x7f070027;
        public static final int msg_head = 0x7f070026;
        public static final int hand_color_0 = 0x7f070028;
        public static final int hand_color_1 = 0x7f070029;
        public static final int hand_color_2 = 0x7f07002a;
        public static final int hand_color_3 = 0x7f07002b;
        public static final int hand_color_4 = 0x7f07002c;
        public static final int hand_color_5 = 0x7f07002d;
        public static final int hand_color_6 = 0x7f07002e;
        public static final int hand_color_7 = 0x7f07002f;
        public static final int hand_color_8 = 0x7f070030;
        public static final int hand_color_9 = 0x7f070031;
        public static final int hand_color_10 = 0x7f070032;
        public static final int hand_color_11 = 0x7f070033;
        public static final int hand_color_12 = 0x7f070034;
        public static final int about_0 = 0x7f070035;
        public static final int about_1 = 0x7f070036;
        public static final int setting = 0x7f070037;
        public static final int name = 0x7f070038;
        public static final int name_1 = 0x7f070039;
        public static final int time = 0x7f07003a;
        public static final int popup_window = 0x7f07003c;
        public static final int body = 0x7f07003b;
        public static final int background_wap = 0x7f07003d;
        public static final int background_zhuanjia = 0x7f07003e;
        public static final int background_chanp = 0x7f07003f;
        // black
        public static final int skin_black_item_bgcolor = 0x7f070040;
        /**
         * The black skin colors take entries 0x40 to 0x4b in listing order. The red skin set
         * follows at 0x4c to 0x58.
         */
        public static final int skin_black_item_textcolor = 0x7f070041;
        public static final int skin_black_title_textcolor = 0x7f070042;
        public static final int skin_black_head_bg = 0x7f070043;
        public static final int skin_black_title_bg = 0x7f070044;
        public static final int skin_black_title_bg_color = 0x7f070045;
        public static final int skin_black_middle_bg = 0x7f070046;
        public static final int skin_black_playtext_color = 0x7f070047;
        public static final int skin_black_playbottom_textcolor = 0x7f070048;
        public static final int skin_black_weather_b = 0x7f070049;
        public static final int skin_black_city_bg = 0x7f07004a;
        public static final int skin_black_city_txtbg = 0x7f07004b;
        // red
        public static final int skin_red_weather_b = 0x7f07004e;
        public static final int skin_red_item_bgcolor = 0x7f07004f;
        public static final int skin_red_item_textcolor = 0x7f070050;
        public static final int skin_red_head_bg = 0x7f070051;
        public static final int skin_red_title_bg = 0x7f070052;
        public static final int skin_red_title_bg_color = 0x7f070053;
        public static final int skin_red_middle_bg = 0x7f070054;
        public static final int skin_red_title_textcolor = 0x7f070055;
        public static final int skin_red_title_color = 0x7f070056;
        public static final int skin_red_playtext_color = 0x7f070057;
        public static final int skin_red_playbottom_textcolor = 0x7f070058;
        /**
         * The red city entries are the lowest of the red set, 0x4c and 0x4d, against 0x4e for
         * skin_red_weather_b, even though they are listed last.
         */
        public static final int skin_red__city_bg = 0x7f07004d;
        public static final int skin_red__city_txtbg = 0x7f07004c;

        public static final int base_start_color_default = 0x7f070001;
        public static final int base_end_color_default = 0x7f070002;
        public static final int base_start_color_pressed = 0x7f070003;
        public static final int base_end_color_pressed = 0x7f070004;
        public static final int text_color_default = 0x7f070005;
        public static final int text_color_pressed = 0x7f070006;
        public static final int vpi__background_holo_light = 0x7f070008;
        public static final int vpi__background_holo_dark = 0x7f070007;
        public static final int vpi__bright_foreground_holo_dark = 0x7f070009;
        public static final int vpi__bright_foreground_holo_light = 0x7f07000a;
        public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f07000b;
        public static final int vpi__bright_foreground_disabled_holo_light = 0x7f07000c;
        public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f07000d;
        public static final int vpi__bright_foreground_inverse_holo_light = 0x7f07000e;
        public static final int default_circle_indicator_fill_color = 0x7f07000f;
        public static final int default_circle_indicator_page_color = 0x7f070010;
        public static final int default_circle_indicator_stroke_color = 0x7f070011;
        public static final int default_line_indicator_selected_color = 0x7f070012;
        public static final int default_line_indicator_unselected_color = 0x7f070013;
        public static final int default_title_indicator_footer_color = 0x7f070014;
        public static final int default_title_indicator_selected_color = 0x7f070015;
        public static final int default_title_indicator_text_color = 0x7f070016;
        public static final int default_underline_indicator_selected_color = 0x7f070017;

        /**
         * These four are the highest color entries shown, 0x59 to 0x5c, and are listed out of ID
         * order: press_color is 0x59 and vpi__light_theme is 0x5c.
         */
        public static final int vpi__dark_theme = 0x7f07005b;
        public static final int vpi__light_theme = 0x7f07005c;
        public static final int text_color_selector = 0x7f07005a;
        public static final int press_color = 0x7f070059;
}
