package com.calbedor.focusworld;

/**
 * The dimen type byte is 0x0b. The 75 entries shown fill every index from 0x00 to 0x4a without a
 * gap.
 */
public final class R$dimen {

        /**
         * A number in a name does not predict the ID: d20 (0x16) is below d10 (0x17), and d2
         * (0x2a) is above both.
         */
        public static final int d10 = 0x7f0b0017;
        public static final int d20 = 0x7f0b0016;
        /**
         * p5 and p20 follow d10 at 0x18 and 0x19. The d, s and p groups interleave across the ID
         * range rather than forming blocks.
         */
        public static final int p5 = 0x7f0b0018;
        public static final int p20 = 0x7f0b0019;
        public static final int weahter_entity_width = 0x7f0b001a;
        public static final int weahter_add_width = 0x7f0b001b;
        public static final int weahter_add_height = 0x7f0b001c;
        public static final int dleft = 0x7f0b001d;
        public static final int play_gallery_height = 0x7f0b001e;
        public static final int imageheight = 0x7f0b001f;
        public static final int listimageheight = 0x7f0b0020;
        public static final int videoplaycontrolheight = 0x7f0b0021;
        public static final int videotopviewheight = 0x7f0b0022;
        public static final int galleryheight = 0x7f0b0023;
        public static final int listvideo_image_width = 0x7f0b0024;
        public static final int listvideo_image_height = 0x7f0b0025;
        public static final int bottom_meun_height = 0x7f0b0026;
        public static final int bottom_meun_single_width = 0x7f0b0027;
        public static final int play_middle_bg = 0x7f0b0028;
        public static final int play_middle_bottom_bg = 0x7f0b0029;
        public static final int d2 = 0x7f0b002a;
        public static final int d5 = 0x7f0b002b;
        public static final int d8 = 0x7f0b002c;
        public static final int d25 = 0x7f0b002d;
        public static final int d30 = 0x7f0b002e;
        public static final int d35 = 0x7f0b002f;
        public static final int d40 = 0x7f0b0030;
        public static final int d50 = 0x7f0b0031;
        public static final int d55 = 0x7f0b0032;
        public static final int d60 = 0x7f0b0033;
        public static final int d63 = 0x7f0b0034;
        public static final int d70 = 0x7f0b0035;
        public static final int d75 = 0x7f0b0036;
        public static final int d80 = 0x7f0b0037;
        public static final int d90 = 0x7f0b0038;
        public static final int d100 = 0x7f0b0039;
        public static final int d110 = 0x7f0b003a;
        public static final int d120 = 0x7f0b003b;
        public static final int d130 = 0x7f0b003c;
        public static final int d140 = 0x7f0b003d;
        public static final int s40 = 0x7f0b003e;
        public static final int s30 = 0x7f0b003f;
        public static final int s25 = 0x7f0b0040;
        public static final int s20 = 0x7f0b0041;
        public static final int s19 = 0x7f0b0042;
        public static final int s17 = 0x7f0b0043;
        public static final int s16 = 0x7f0b0044;
        public static final int s15 = 0x7f0b0045;
        public static final int s13 = 0x7f0b0046;
        public static final int s12 = 0x7f0b0047;
        public static final int s10 = 0x7f0b0048;
        /**
         * p70 (0x4a) is the last dimen entry, one above s18 (0x49), which is listed after it.
         */
        public static final int p70 = 0x7f0b004a;
        public static final int s18 = 0x7f0b0049;

        /**
         * The default_* dimens hold entries 0x00 to 0x0c in listing order. head_height to
         * text_smalltitle follow at 0x0d to 0x15.
         */
        public static final int default_circle_indicator_radius = 0x7f0b0000;
        public static final int default_circle_indicator_stroke_width = 0x7f0b0001;
        public static final int default_line_indicator_line_width = 0x7f0b0002;
        public static final int default_line_indicator_gap_width = 0x7f0b0003;
        public static final int default_line_indicator_stroke_width = 0x7f0b0004;
        public static final int default_title_indicator_clip_padding = 0x7f0b0005;
        public static final int default_title_indicator_footer_line_height = 0x7f0b0006;
        public static final int default_title_indicator_footer_indicator_height = 0x7f0b0007;
        public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0b0008;
        public static final int default_title_indicator_footer_padding = 0x7f0b0009;
        public static final int default_title_indicator_text_size = 0x7f0b000a;
        public static final int default_title_indicator_title_padding = 0x7f0b000b;
        public static final int default_title_indicator_top_padding = 0x7f0b000c;

        public static final int head_height = 0x7f0b000d;
        public static final int head_banner_height = 0x7f0b000e;
        public static final int item_height = 0x7f0b000f;
        public static final int list_height = 0x7f0b0010;
        public static final int title_height = 0x7f0b0011;
        public static final int smalltitle_height = 0x7f0b0012;
        public static final int logo_toTop = 0x7f0b0013;
        public static final int text_title = 0x7f0b0014;
        public static final int text_smalltitle = 0x7f0b0015;
}
