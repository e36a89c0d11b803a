package com.calbedor.focusworld;

/**
 * The anim type byte is 0x04. Entries 0 to 8 follow name order, so rotate = 0x7f040005 is entry 5.
 */
public final class R$anim {
    public static final int in_from_down = 0x7f040000;
    public static final int in_from_up = 0x7f040001;
    public static final int loadingsmall = 0x7f040002;
    public static final int out_to_down = 0x7f040003;
    public static final int out_to_up = 0x7f040004;
    public static final int rotate = 0x7f040005;
    public static final int simple_animation = 0x7f040006;
    public static final int slide_right_in = 0x7f040007;
    public static final int slide_right_out = 0x7f040008;
}
