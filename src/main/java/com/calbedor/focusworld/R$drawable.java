package com.calbedor.focusworld;

/**
 * The drawable type byte is 0x02. The entries shown run from 0x7f020000 (addn3) to 0x7f0200bb
 * (weather_up), which is entry 187. A value must match the resource table packaged with the app. A
 * changed number shows another image or throws Resources.NotFoundException.
 */
public final class R$drawable {
        /**
         * The seekbar entries are listed out of ID order: background is 0x73, bar 0x74 and
         * progress 0x76. seekbar_bars (0x75) and seekbar_style (0x77) appear far below.
         */
        public static final int seekbar_bar = 0x7f020074;
        public static final int seekbar_background = 0x7f020073;
        public static final int seekbar_progress = 0x7f020076;
        public static final int dow = 0x7f020036;
        public static final int down = 0x7f020037;
        public static final int downdone = 0x7f020038;
        public static final int downing = 0x7f020039;
        public static final int feedback = 0x7f02003a;
        public static final int feedbackbg = 0x7f02003b;
        public static final int feedbackbgp = 0x7f02003c;
        public static final int feedbacks = 0x7f02003d;
        public static final int ic_launcher = 0x7f020040;
        /**
         * The five rounded backgrounds take entries 1 to 5 in name order, between addn3 (entry 0)
         * and bd0 (entry 6).
         */
        public static final int background_view_rounded_bottom = 0x7f020001;
        public static final int background_view_rounded_container = 0x7f020002;
        public static final int background_view_rounded_middle = 0x7f020003;
        public static final int background_view_rounded_single = 0x7f020004;
        public static final int background_view_rounded_top = 0x7f020005;

        public static final int addn3 = 0x7f020000;
        /**
         * Entries follow the string order of the names, not numeric order: bd0 = 0x06, bd1 = 0x07,
         * bd10 to bd19 = 0x08 to 0x11, then bd2 = 0x12. So bd0 + n is not bdn. For example, bd0 +
         * 2 gives 0x7f020008, which is bd10. Look each one up by name or keep an explicit array.
         */
        public static final int bd0 = 0x7f020006;
        public static final int bd1 = 0x7f020007;
        public static final int bd10 = 0x7f020008;
        public static final int bd2 = 0x7f020012;
        public static final int bd3 = 0x7f02001d;
        public static final int bd4 = 0x7f020021;
        public static final int bd5 = 0x7f020022;
        public static final int bd6 = 0x7f020023;
        public static final int bd7 = 0x7f020024;
        public static final int bd8 = 0x7f020025;
        public static final int bd9 = 0x7f020026;
        /**
         * bd11 to bd19 continue straight after bd10 (0x09 to 0x11). bd3 at 0x1d sits after bd29
         * (0x1c) for the same string-order reason.
         */
        public static final int bd11 = 0x7f020009;
        public static final int bd12 = 0x7f02000a;
        public static final int bd13 = 0x7f02000b;
        public static final int bd14 = 0x7f02000c;
        public static final int bd15 = 0x7f02000d;
        public static final int bd16 = 0x7f02000e;
        public static final int bd17 = 0x7f02000f;
        public static final int bd18 = 0x7f020010;
        public static final int bd19 = 0x7f020011;
        public static final int bd20 = 0x7f020013;
        public static final int bd21 = 0x7f020014;
        public static final int bd22 = 0x7f020015;
        public static final int bd23 = 0x7f020016;
        public static final int bd24 = 0x7f020017;
        public static final int bd25 = 0x7f020018;
        public static final int bd26 = 0x7f020019;
        public static final int bd27 = 0x7f02001a;
        public static final int bd28 = 0x7f02001b;
        public static final int bd29 = 0x7f02001c;
        public static final int bd30 = 0x7f02001e;
        public static final int bd31 = 0x7f02001f;
        public static final int bd32 = 0x7f020020;
        public static final int button_text_color = 0x7f020027;
        public static final int close = 0x7f020032;
        public static final int collect_dow = 0x7f020033;
        public static final int collect_selector = 0x7f020034;
        public static final int collect_up = 0x7f020035;
        public static final int guide = 0x7f02003e;
        public static final int imgtxtbg = 0x7f020043;
        /**
         * k1 to k9 all have single-digit names, so here the IDs run in step: k1 = 0x45 and k9 =
         * 0x4d, giving kN = k1 + (N - 1).
         */
        public static final int k1 = 0x7f020045;
        public static final int k2 = 0x7f020046;
        public static final int k3 = 0x7f020047;
        public static final int k4 = 0x7f020048;
        public static final int k5 = 0x7f020049;
        public static final int k6 = 0x7f02004a;
        public static final int k7 = 0x7f02004b;
        public static final int k8 = 0x7f02004c;
        public static final int k9 = 0x7f02004d;
        /**
         * pic2 to pic9 run from 0x5f to 0x66, one ID per step.
         */
        public static final int pic2 = 0x7f02005f;
        public static final int pic3 = 0x7f020060;
        public static final int pic4 = 0x7f020061;
        public static final int pic5 = 0x7f020062;
        public static final int pic6 = 0x7f020063;
        public static final int pic7 = 0x7f020064;
        public static final int pic8 = 0x7f020065;
        public static final int pic9 = 0x7f020066;
        public static final int plays = 0x7f020069;
        public static final int playss = 0x7f02006a;
        public static final int progressdrawable = 0x7f02006f;
        public static final int qd11 = 0x7f020072;
        public static final int set = 0x7f020078;
        public static final int startup = 0x7f02007e;
        public static final int topic_default = 0x7f020083;
        public static final int videodownload = 0x7f020084;
        public static final int videolike_collect = 0x7f020085;
        public static final int videolike_selected = 0x7f020086;
        public static final int videolike_uncollect = 0x7f020087;
        public static final int videolike_uncollect_ok = 0x7f020088;
        public static final int videolike_unselected = 0x7f020089;
        public static final int videolike_unselected_ok = 0x7f02008a;
        public static final int videoshare = 0x7f02008b;
        public static final int voice = 0x7f02008c;
        public static final int vpi__tab_indicator = 0x7f02008d;
        public static final int vpi__tab_selected_focused_holo = 0x7f02008e;
        public static final int vpi__tab_selected_holo = 0x7f02008f;
        public static final int vpi__tab_selected_pressed_holo = 0x7f020090;
        public static final int vpi__tab_unselected_focused_holo = 0x7f020091;
        public static final int vpi__tab_unselected_holo = 0x7f020092;
        public static final int vpi__tab_unselected_pressed_holo = 0x7f020093;
        /**
         * The wd set has the same ordering: wd0 and wd1 are 0x94 and 0x95, wd10 to wd19 are 0x96
         * to 0x9f, and wd2 is 0xa0. So wd0 + 2 is wd10, not wd2.
         */
        public static final int wd0 = 0x7f020094;
        public static final int wd1 = 0x7f020095;
        public static final int wd10 = 0x7f020096;
        public static final int wd11 = 0x7f020097;
        public static final int wd12 = 0x7f020098;
        public static final int wd13 = 0x7f020099;
        public static final int wd14 = 0x7f02009a;
        public static final int wd15 = 0x7f02009b;
        public static final int wd16 = 0x7f02009c;
        public static final int wd17 = 0x7f02009d;
        public static final int wd18 = 0x7f02009e;
        public static final int wd19 = 0x7f02009f;
        public static final int wd2 = 0x7f0200a0;
        public static final int wd20 = 0x7f0200a1;
        public static final int wd21 = 0x7f0200a2;
        public static final int wd22 = 0x7f0200a3;
        public static final int wd23 = 0x7f0200a4;
        public static final int wd24 = 0x7f0200a5;
        public static final int wd25 = 0x7f0200a6;
        public static final int wd26 = 0x7f0200a7;
        public static final int wd27 = 0x7f0200a8;
        public static final int wd28 = 0x7f0200a9;
        public static final int wd29 = 0x7f0200aa;
        public static final int wd3 = 0x7f0200ab;
        public static final int wd30 = 0x7f0200ac;
        public static final int wd31 = 0x7f0200ad;
        public static final int wd32 = 0x7f0200ae;
        public static final int wd4 = 0x7f0200af;
        public static final int wd5 = 0x7f0200b0;
        public static final int wd6 = 0x7f0200b1;
        public static final int wd7 = 0x7f0200b2;
        public static final int wd8 = 0x7f0200b3;
        public static final int wd9 = 0x7f0200b4;
        public static final int prev = 0x7f02006e;
        public static final int more_dow = 0x7f020053;
        public static final int more_selector = 0x7f020055;

        public static final int pandect_dow = 0x7f02005b;
        public static final int pandect_selector = 0x7f02005c;
		public static final int more_guide = 0x7f020054;
        public static final int more_up = 0x7f020056;
        public static final int pandect_up = 0x7f02005d;
        public static final int point_light = 0x7f02006b;
        public static final int point_normal = 0x7f02006c;
        public static final int press_selector = 0x7f02006d;
        public static final int cllection = 0x7f020031;
		public static final int city_bottom = 0x7f02002d;
        public static final int city_line = 0x7f02002e;
        public static final int city_managing_bg = 0x7f02002f;
        public static final int city_selector = 0x7f020030;
        public static final int list_divid = 0x7f02004e;

        public static final int itme_bg = 0x7f020044;
        public static final int weather_bg = 0x7f0200b6;
        public static final int weather_bgs = 0x7f0200b7;


        public static final int pause = 0x7f02005e;
        public static final int next = 0x7f020057;
        public static final int no = 0x7f020058;
        public static final int ok = 0x7f020059;
        public static final int play = 0x7f020068;
        public static final int plas = 0x7f020067;
        public static final int star = 0x7f02007d;
        public static final int chevron_default_down = 0x7f02002a;

        /**
         * weather_selector (0xb9) sits between weather_dow (0xb8) and weather_top (0xba). String
         * order also puts weather_bg and weather_bgs at 0xb6 and 0xb7, ahead of them.
         */
        public static final int weather_selector = 0x7f0200b9;
        public static final int weather_dow = 0x7f0200b8;
        public static final int weather_up = 0x7f0200bb;
        public static final int weather_top = 0x7f0200ba;
        public static final int top_logo = 0x7f020081;
        public static final int top_icon = 0x7f020080;
        public static final int seekbar_style = 0x7f020077;
        public static final int seekbar_bars = 0x7f020075;
        public static final int thumb = 0x7f02007f;
        public static final int list_divider_line = 0x7f02004f;
        public static final int onebg = 0x7f02005a;
        public static final int push_icon = 0x7f020070;
        public static final int skin_black_back = 0x7f02007a;
        public static final int skin_black_love_icon = 0x7f02007b;
        public static final int sky_city_logo = 0x7f02007c;
        public static final int icon = 0x7f020042;
        public static final int chevron_white_down = 0x7f02002c;
        public static final int chevron = 0x7f020028;
        public static final int chevron_default = 0x7f020029;
        public static final int chevron_white = 0x7f02002b;
        public static final int weather = 0x7f0200b5;
        public static final int loading_failed = 0x7f020050;
        public static final int microblog = 0x7f020052;
        public static final int logo = 0x7f020051;
        public static final int top_text_background = 0x7f020082;
        public static final int ic_pulltorefresh_arrow = 0x7f020041;
        public static final int ic_action_search = 0x7f02003f;
        public static final int pv = 0x7f020071;
        public static final int setbg = 0x7f020079;
}
