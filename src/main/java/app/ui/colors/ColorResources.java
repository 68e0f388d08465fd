/*
 * Holds one int constant per color name, as public static final fields of a final class with no
 * methods. All values are written in hexadecimal and share the high half 0x7f06. Read in
 * declaration order, the values strictly ascend, so no two fields share a value. Fields are
 * ordered by name as plain strings, so within a family "50" sorts after "400" and the values
 * follow that same order. Every field except carbon_black_87 is set by a constant initializer;
 * that one field is assigned once in the static block at the end.
 */
package app.ui.colors;

/**
 * Application color definitions.
 */
public final class ColorResources {
    /**
     * Because it is initialized with a constant expression, this and every other field set inline
     * is a Java constant variable. The compiler copies its value into each class that reads it, so
     * after a value changes here, those classes keep the old number until they are recompiled.
     * Each such field can also serve as a switch case label or annotation value. Where a name ends
     * in _dark and has a _light twin, the dark one always takes the lower value and the light one
     * the next value up, as in 0x7f060000 and 0x7f060001.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060000;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060001;
    /**
     * Values cannot be computed by counting fields from the first. This is the third field but
     * holds 0x7f060004, not 0x7f060002, because no field here uses 0x7f060002 or 0x7f060003.
     * 0x7f060005 and 0x7f060006 are skipped likewise before the next field.
     */
    public static final int abc_color_highlight_material = 0x7f060004;
    public static final int abc_input_method_navigation_guard = 0x7f060007;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f060008;
    public static final int abc_primary_text_disable_only_material_light = 0x7f060009;
    public static final int abc_primary_text_material_dark = 0x7f06000a;
    public static final int abc_primary_text_material_light = 0x7f06000b;
    /**
     * These four search_url_text names take four consecutive values, 0x7f06000c through
     * 0x7f06000f. After the secondary_text pair that follows, the sequence jumps from 0x7f060011
     * to 0x7f060018, leaving 0x7f060012 through 0x7f060017 unused by this class.
     */
    public static final int abc_search_url_text = 0x7f06000c;
    public static final int abc_search_url_text_normal = 0x7f06000d;
    public static final int abc_search_url_text_pressed = 0x7f06000e;
    public static final int abc_search_url_text_selected = 0x7f06000f;
    public static final int abc_secondary_text_material_dark = 0x7f060010;
    public static final int abc_secondary_text_material_light = 0x7f060011;
    /**
     * The _dark/_light pairs from here to button_material_light run in adjacent values. The one
     * break is a jump from 0x7f06001d to 0x7f060021, so 0x7f06001e through 0x7f060020 are not held
     * by any field here.
     */
    public static final int accent_material_dark = 0x7f060018;
    public static final int accent_material_light = 0x7f060019;
    public static final int background_floating_material_dark = 0x7f06001a;
    public static final int background_floating_material_light = 0x7f06001b;
    public static final int background_material_dark = 0x7f06001c;
    public static final int background_material_light = 0x7f06001d;
    /**
     * The three bright_foreground pairs fill 0x7f060021 through 0x7f060026 without a gap, each
     * dark value one below its light twin. For example, the inverse pair is 0x7f060023 and
     * 0x7f060024.
     */
    public static final int bright_foreground_disabled_material_dark = 0x7f060021;
    public static final int bright_foreground_disabled_material_light = 0x7f060022;
    public static final int bright_foreground_inverse_material_dark = 0x7f060023;
    public static final int bright_foreground_inverse_material_light = 0x7f060024;
    public static final int bright_foreground_material_dark = 0x7f060025;
    public static final int bright_foreground_material_light = 0x7f060026;
    public static final int button_material_dark = 0x7f060027;
    public static final int button_material_light = 0x7f060028;
    /**
     * Each carbon color family with accent entries has fourteen fields in this order: the numbered
     * shades 100, 200, 300, 400, 50, 500, 600, 700, 800, 900, then a100, a200, a400, a700. For
     * amber that is 0x7f060029 through 0x7f060036: 0x36 minus 0x29 is 13, plus one gives 14. The
     * shade called 50 holds 0x7f06002d, between 400 and 500, because the names are sorted as text.
     */
    public static final int carbon_amber_100 = 0x7f060029;
    public static final int carbon_amber_200 = 0x7f06002a;
    public static final int carbon_amber_300 = 0x7f06002b;
    public static final int carbon_amber_400 = 0x7f06002c;
    public static final int carbon_amber_50 = 0x7f06002d;
    public static final int carbon_amber_500 = 0x7f06002e;
    public static final int carbon_amber_600 = 0x7f06002f;
    public static final int carbon_amber_700 = 0x7f060030;
    public static final int carbon_amber_800 = 0x7f060031;
    public static final int carbon_amber_900 = 0x7f060032;
    public static final int carbon_amber_a100 = 0x7f060033;
    public static final int carbon_amber_a200 = 0x7f060034;
    public static final int carbon_amber_a400 = 0x7f060035;
    public static final int carbon_amber_a700 = 0x7f060036;
    /**
     * The black entries take 0x7f060037, 0x7f060038 and 0x7f060039 in their initializers. The next
     * value up, 0x7f06003a, is the one given to carbon_black_87 in the static block, so the four
     * black fields still form one unbroken run.
     */
    public static final int carbon_black = 0x7f060037;
    public static final int carbon_black_26 = 0x7f060038;
    public static final int carbon_black_54 = 0x7f060039;
    /**
     * Declared final without an initializer, so Java requires the static block below to assign it
     * exactly once. As a result it is not a constant variable: other classes read it from this
     * class at run time instead of copying it in, so reading it starts class initialization first.
     * Unlike its neighbors, it cannot be used as a switch case label or an annotation value. Its
     * value after initialization, 0x7f06003a, sits between carbon_black_54 and carbon_blue_100,
     * which keeps the ascending order.
     */
    public static final int carbon_black_87;
    /**
     * The blue family spans 0x7f06003b through 0x7f060048, fourteen values, with the four
     * a-prefixed entries last. The next family starts at 0x7f060049 with no gap in between.
     */
    public static final int carbon_blue_100 = 0x7f06003b;
    public static final int carbon_blue_200 = 0x7f06003c;
    public static final int carbon_blue_300 = 0x7f06003d;
    public static final int carbon_blue_400 = 0x7f06003e;
    public static final int carbon_blue_50 = 0x7f06003f;
    public static final int carbon_blue_500 = 0x7f060040;
    public static final int carbon_blue_600 = 0x7f060041;
    public static final int carbon_blue_700 = 0x7f060042;
    public static final int carbon_blue_800 = 0x7f060043;
    public static final int carbon_blue_900 = 0x7f060044;
    public static final int carbon_blue_a100 = 0x7f060045;
    public static final int carbon_blue_a200 = 0x7f060046;
    public static final int carbon_blue_a400 = 0x7f060047;
    public static final int carbon_blue_a700 = 0x7f060048;
    /**
     * bluegrey, like brown and grey further down, has only the ten numbered shades and no
     * a-prefixed entries. It therefore covers ten values, 0x7f060049 through 0x7f060052, and brown
     * starts right after at 0x7f060053.
     */
    public static final int carbon_bluegrey_100 = 0x7f060049;
    public static final int carbon_bluegrey_200 = 0x7f06004a;
    public static final int carbon_bluegrey_300 = 0x7f06004b;
    public static final int carbon_bluegrey_400 = 0x7f06004c;
    public static final int carbon_bluegrey_50 = 0x7f06004d;
    public static final int carbon_bluegrey_500 = 0x7f06004e;
    public static final int carbon_bluegrey_600 = 0x7f06004f;
    public static final int carbon_bluegrey_700 = 0x7f060050;
    public static final int carbon_bluegrey_800 = 0x7f060051;
    public static final int carbon_bluegrey_900 = 0x7f060052;
    public static final int carbon_brown_100 = 0x7f060053;
    public static final int carbon_brown_200 = 0x7f060054;
    public static final int carbon_brown_300 = 0x7f060055;
    public static final int carbon_brown_400 = 0x7f060056;
    public static final int carbon_brown_50 = 0x7f060057;
    public static final int carbon_brown_500 = 0x7f060058;
    public static final int carbon_brown_600 = 0x7f060059;
    public static final int carbon_brown_700 = 0x7f06005a;
    public static final int carbon_brown_800 = 0x7f06005b;
    public static final int carbon_brown_900 = 0x7f06005c;
    public static final int carbon_cyan_100 = 0x7f06005d;
    public static final int carbon_cyan_200 = 0x7f06005e;
    public static final int carbon_cyan_300 = 0x7f06005f;
    public static final int carbon_cyan_400 = 0x7f060060;
    public static final int carbon_cyan_50 = 0x7f060061;
    public static final int carbon_cyan_500 = 0x7f060062;
    public static final int carbon_cyan_600 = 0x7f060063;
    public static final int carbon_cyan_700 = 0x7f060064;
    public static final int carbon_cyan_800 = 0x7f060065;
    public static final int carbon_cyan_900 = 0x7f060066;
    public static final int carbon_cyan_a100 = 0x7f060067;
    public static final int carbon_cyan_a200 = 0x7f060068;
    public static final int carbon_cyan_a400 = 0x7f060069;
    public static final int carbon_cyan_a700 = 0x7f06006a;
    /**
     * carbon_debug is a single entry, not a family. It takes 0x7f06006b, one past cyan's a700 at
     * 0x7f06006a, and deeporange starts at 0x7f06006c.
     */
    public static final int carbon_debug = 0x7f06006b;
    public static final int carbon_deeporange_100 = 0x7f06006c;
    public static final int carbon_deeporange_200 = 0x7f06006d;
    public static final int carbon_deeporange_300 = 0x7f06006e;
    public static final int carbon_deeporange_400 = 0x7f06006f;
    public static final int carbon_deeporange_50 = 0x7f060070;
    public static final int carbon_deeporange_500 = 0x7f060071;
    public static final int carbon_deeporange_600 = 0x7f060072;
    public static final int carbon_deeporange_700 = 0x7f060073;
    public static final int carbon_deeporange_800 = 0x7f060074;
    public static final int carbon_deeporange_900 = 0x7f060075;
    public static final int carbon_deeporange_a100 = 0x7f060076;
    public static final int carbon_deeporange_a200 = 0x7f060077;
    public static final int carbon_deeporange_a400 = 0x7f060078;
    public static final int carbon_deeporange_a700 = 0x7f060079;
    public static final int carbon_deeppurple_100 = 0x7f06007a;
    public static final int carbon_deeppurple_200 = 0x7f06007b;
    public static final int carbon_deeppurple_300 = 0x7f06007c;
    public static final int carbon_deeppurple_400 = 0x7f06007d;
    public static final int carbon_deeppurple_50 = 0x7f06007e;
    public static final int carbon_deeppurple_500 = 0x7f06007f;
    public static final int carbon_deeppurple_600 = 0x7f060080;
    public static final int carbon_deeppurple_700 = 0x7f060081;
    public static final int carbon_deeppurple_800 = 0x7f060082;
    public static final int carbon_deeppurple_900 = 0x7f060083;
    public static final int carbon_deeppurple_a100 = 0x7f060084;
    public static final int carbon_deeppurple_a200 = 0x7f060085;
    public static final int carbon_deeppurple_a400 = 0x7f060086;
    public static final int carbon_deeppurple_a700 = 0x7f060087;
    /**
     * The divider pair sits between the deeppurple and green families, at 0x7f060088 and
     * 0x7f060089, following the name order: "divider" comes after "deeppurple" and before "green".
     */
    public static final int carbon_divider_dark = 0x7f060088;
    public static final int carbon_divider_light = 0x7f060089;
    public static final int carbon_green_100 = 0x7f06008a;
    public static final int carbon_green_200 = 0x7f06008b;
    public static final int carbon_green_300 = 0x7f06008c;
    public static final int carbon_green_400 = 0x7f06008d;
    public static final int carbon_green_50 = 0x7f06008e;
    public static final int carbon_green_500 = 0x7f06008f;
    public static final int carbon_green_600 = 0x7f060090;
    public static final int carbon_green_700 = 0x7f060091;
    public static final int carbon_green_800 = 0x7f060092;
    public static final int carbon_green_900 = 0x7f060093;
    public static final int carbon_green_a100 = 0x7f060094;
    public static final int carbon_green_a200 = 0x7f060095;
    public static final int carbon_green_a400 = 0x7f060096;
    public static final int carbon_green_a700 = 0x7f060097;
    /**
     * grey has ten entries, 0x7f060098 through 0x7f0600a1, with no accent entries. The icon pairs
     * that follow start right after at 0x7f0600a2.
     */
    public static final int carbon_grey_100 = 0x7f060098;
    public static final int carbon_grey_200 = 0x7f060099;
    public static final int carbon_grey_300 = 0x7f06009a;
    public static final int carbon_grey_400 = 0x7f06009b;
    public static final int carbon_grey_50 = 0x7f06009c;
    public static final int carbon_grey_500 = 0x7f06009d;
    public static final int carbon_grey_600 = 0x7f06009e;
    public static final int carbon_grey_700 = 0x7f06009f;
    public static final int carbon_grey_800 = 0x7f0600a0;
    public static final int carbon_grey_900 = 0x7f0600a1;
    /**
     * The icon entries form two _dark/_light pairs, active then inactive by name order, at
     * 0x7f0600a2 through 0x7f0600a5 with the dark value of each pair first.
     */
    public static final int carbon_icon_active_dark = 0x7f0600a2;
    public static final int carbon_icon_active_light = 0x7f0600a3;
    public static final int carbon_icon_inactive_dark = 0x7f0600a4;
    public static final int carbon_icon_inactive_light = 0x7f0600a5;
    public static final int carbon_indigo_100 = 0x7f0600a6;
    public static final int carbon_indigo_200 = 0x7f0600a7;
    public static final int carbon_indigo_300 = 0x7f0600a8;
    public static final int carbon_indigo_400 = 0x7f0600a9;
    public static final int carbon_indigo_50 = 0x7f0600aa;
    public static final int carbon_indigo_500 = 0x7f0600ab;
    public static final int carbon_indigo_600 = 0x7f0600ac;
    public static final int carbon_indigo_700 = 0x7f0600ad;
    public static final int carbon_indigo_800 = 0x7f0600ae;
    public static final int carbon_indigo_900 = 0x7f0600af;
    public static final int carbon_indigo_a100 = 0x7f0600b0;
    public static final int carbon_indigo_a200 = 0x7f0600b1;
    public static final int carbon_indigo_a400 = 0x7f0600b2;
    public static final int carbon_indigo_a700 = 0x7f0600b3;
    public static final int carbon_lightblue_100 = 0x7f0600b4;
    public static final int carbon_lightblue_200 = 0x7f0600b5;
    public static final int carbon_lightblue_300 = 0x7f0600b6;
    public static final int carbon_lightblue_400 = 0x7f0600b7;
    public static final int carbon_lightblue_50 = 0x7f0600b8;
    public static final int carbon_lightblue_500 = 0x7f0600b9;
    public static final int carbon_lightblue_600 = 0x7f0600ba;
    public static final int carbon_lightblue_700 = 0x7f0600bb;
    public static final int carbon_lightblue_800 = 0x7f0600bc;
    public static final int carbon_lightblue_900 = 0x7f0600bd;
    public static final int carbon_lightblue_a100 = 0x7f0600be;
    public static final int carbon_lightblue_a200 = 0x7f0600bf;
    public static final int carbon_lightblue_a400 = 0x7f0600c0;
    public static final int carbon_lightblue_a700 = 0x7f0600c1;
    public static final int carbon_lightgreen_100 = 0x7f0600c2;
    public static final int carbon_lightgreen_200 = 0x7f0600c3;
    public static final int carbon_lightgreen_300 = 0x7f0600c4;
    public static final int carbon_lightgreen_400 = 0x7f0600c5;
    public static final int carbon_lightgreen_50 = 0x7f0600c6;
    public static final int carbon_lightgreen_500 = 0x7f0600c7;
    public static final int carbon_lightgreen_600 = 0x7f0600c8;
    public static final int carbon_lightgreen_700 = 0x7f0600c9;
    public static final int carbon_lightgreen_800 = 0x7f0600ca;
    public static final int carbon_lightgreen_900 = 0x7f0600cb;
    public static final int carbon_lightgreen_a100 = 0x7f0600cc;
    public static final int carbon_lightgreen_a200 = 0x7f0600cd;
    public static final int carbon_lightgreen_a400 = 0x7f0600ce;
    public static final int carbon_lightgreen_a700 = 0x7f0600cf;
    public static final int carbon_lime_100 = 0x7f0600d0;
    public static final int carbon_lime_200 = 0x7f0600d1;
    public static final int carbon_lime_300 = 0x7f0600d2;
    public static final int carbon_lime_400 = 0x7f0600d3;
    public static final int carbon_lime_50 = 0x7f0600d4;
    public static final int carbon_lime_500 = 0x7f0600d5;
    public static final int carbon_lime_600 = 0x7f0600d6;
    public static final int carbon_lime_700 = 0x7f0600d7;
    public static final int carbon_lime_800 = 0x7f0600d8;
    public static final int carbon_lime_900 = 0x7f0600d9;
    public static final int carbon_lime_a100 = 0x7f0600da;
    public static final int carbon_lime_a200 = 0x7f0600db;
    public static final int carbon_lime_a400 = 0x7f0600dc;
    public static final int carbon_lime_a700 = 0x7f0600dd;
    public static final int carbon_orange_100 = 0x7f0600de;
    public static final int carbon_orange_200 = 0x7f0600df;
    public static final int carbon_orange_300 = 0x7f0600e0;
    public static final int carbon_orange_400 = 0x7f0600e1;
    public static final int carbon_orange_50 = 0x7f0600e2;
    public static final int carbon_orange_500 = 0x7f0600e3;
    public static final int carbon_orange_600 = 0x7f0600e4;
    public static final int carbon_orange_700 = 0x7f0600e5;
    public static final int carbon_orange_800 = 0x7f0600e6;
    public static final int carbon_orange_900 = 0x7f0600e7;
    public static final int carbon_orange_a100 = 0x7f0600e8;
    public static final int carbon_orange_a200 = 0x7f0600e9;
    public static final int carbon_orange_a400 = 0x7f0600ea;
    public static final int carbon_orange_a700 = 0x7f0600eb;
    public static final int carbon_pink_100 = 0x7f0600ec;
    public static final int carbon_pink_200 = 0x7f0600ed;
    public static final int carbon_pink_300 = 0x7f0600ee;
    public static final int carbon_pink_400 = 0x7f0600ef;
    public static final int carbon_pink_50 = 0x7f0600f0;
    public static final int carbon_pink_500 = 0x7f0600f1;
    public static final int carbon_pink_600 = 0x7f0600f2;
    public static final int carbon_pink_700 = 0x7f0600f3;
    public static final int carbon_pink_800 = 0x7f0600f4;
    public static final int carbon_pink_900 = 0x7f0600f5;
    public static final int carbon_pink_a100 = 0x7f0600f6;
    public static final int carbon_pink_a200 = 0x7f0600f7;
    public static final int carbon_pink_a400 = 0x7f0600f8;
    public static final int carbon_pink_a700 = 0x7f0600f9;
    public static final int carbon_purple_100 = 0x7f0600fa;
    public static final int carbon_purple_200 = 0x7f0600fb;
    public static final int carbon_purple_300 = 0x7f0600fc;
    public static final int carbon_purple_400 = 0x7f0600fd;
    public static final int carbon_purple_50 = 0x7f0600fe;
    public static final int carbon_purple_500 = 0x7f0600ff;
    public static final int carbon_purple_600 = 0x7f060100;
    public static final int carbon_purple_700 = 0x7f060101;
    public static final int carbon_purple_800 = 0x7f060102;
    public static final int carbon_purple_900 = 0x7f060103;
    public static final int carbon_purple_a100 = 0x7f060104;
    public static final int carbon_purple_a200 = 0x7f060105;
    public static final int carbon_purple_a400 = 0x7f060106;
    public static final int carbon_purple_a700 = 0x7f060107;
    public static final int carbon_red_100 = 0x7f060108;
    public static final int carbon_red_200 = 0x7f060109;
    public static final int carbon_red_300 = 0x7f06010a;
    public static final int carbon_red_400 = 0x7f06010b;
    public static final int carbon_red_50 = 0x7f06010c;
    public static final int carbon_red_500 = 0x7f06010d;
    public static final int carbon_red_600 = 0x7f06010e;
    public static final int carbon_red_700 = 0x7f06010f;
    public static final int carbon_red_800 = 0x7f060110;
    public static final int carbon_red_900 = 0x7f060111;
    public static final int carbon_red_a100 = 0x7f060112;
    public static final int carbon_red_a200 = 0x7f060113;
    public static final int carbon_red_a400 = 0x7f060114;
    public static final int carbon_red_a700 = 0x7f060115;
    /**
     * The ripple pair for the carbon set is at 0x7f060116 and 0x7f060117. It is separate from
     * ripple_material_dark and ripple_material_light further down, which hold 0x7f06021a and
     * 0x7f06021b.
     */
    public static final int carbon_ripple_dark = 0x7f060116;
    public static final int carbon_ripple_light = 0x7f060117;
    /**
     * The tab text pair is ordered selected then unselected by name, at 0x7f060118 and 0x7f060119.
     */
    public static final int carbon_tab_text_selected = 0x7f060118;
    public static final int carbon_tab_text_unselected = 0x7f060119;
    public static final int carbon_teal_100 = 0x7f06011a;
    public static final int carbon_teal_200 = 0x7f06011b;
    public static final int carbon_teal_300 = 0x7f06011c;
    public static final int carbon_teal_400 = 0x7f06011d;
    public static final int carbon_teal_50 = 0x7f06011e;
    public static final int carbon_teal_500 = 0x7f06011f;
    public static final int carbon_teal_600 = 0x7f060120;
    public static final int carbon_teal_700 = 0x7f060121;
    public static final int carbon_teal_800 = 0x7f060122;
    public static final int carbon_teal_900 = 0x7f060123;
    public static final int carbon_teal_a100 = 0x7f060124;
    public static final int carbon_teal_a200 = 0x7f060125;
    public static final int carbon_teal_a400 = 0x7f060126;
    public static final int carbon_teal_a700 = 0x7f060127;
    /**
     * The carbon_text entries are twelve _dark/_light pairs, each kind in name order from body1 to
     * title. Together they fill 0x7f060128 through 0x7f06013f, twenty-four values: 0x3f minus 0x28
     * is 23, plus one.
     */
    public static final int carbon_text_body1_dark = 0x7f060128;
    public static final int carbon_text_body1_light = 0x7f060129;
    public static final int carbon_text_body2_dark = 0x7f06012a;
    public static final int carbon_text_body2_light = 0x7f06012b;
    public static final int carbon_text_button_dark = 0x7f06012c;
    public static final int carbon_text_button_light = 0x7f06012d;
    public static final int carbon_text_caption_dark = 0x7f06012e;
    public static final int carbon_text_caption_light = 0x7f06012f;
    public static final int carbon_text_disabled_dark = 0x7f060130;
    public static final int carbon_text_disabled_light = 0x7f060131;
    public static final int carbon_text_headline_dark = 0x7f060132;
    public static final int carbon_text_headline_light = 0x7f060133;
    public static final int carbon_text_hint_dark = 0x7f060134;
    public static final int carbon_text_hint_light = 0x7f060135;
    public static final int carbon_text_menu_dark = 0x7f060136;
    public static final int carbon_text_menu_light = 0x7f060137;
    public static final int carbon_text_primary_dark = 0x7f060138;
    public static final int carbon_text_primary_light = 0x7f060139;
    public static final int carbon_text_secondary_dark = 0x7f06013a;
    public static final int carbon_text_secondary_light = 0x7f06013b;
    public static final int carbon_text_subhead_dark = 0x7f06013c;
    public static final int carbon_text_subhead_light = 0x7f06013d;
    public static final int carbon_text_title_dark = 0x7f06013e;
    public static final int carbon_text_title_light = 0x7f06013f;
    /**
     * The single entries from tooltip to the white ones run without gaps, 0x7f060140 through
     * 0x7f060143. Per name order, white comes before white_30 and white_70.
     */
    public static final int carbon_tooltip = 0x7f060140;
    public static final int carbon_white = 0x7f060141;
    public static final int carbon_white_30 = 0x7f060142;
    public static final int carbon_white_70 = 0x7f060143;
    /**
     * The windowbackground pair, 0x7f060144 and 0x7f060145, comes before yellow, the last carbon
     * family, which ends at 0x7f060153.
     */
    public static final int carbon_windowbackground_dark = 0x7f060144;
    public static final int carbon_windowbackground_light = 0x7f060145;
    public static final int carbon_yellow_100 = 0x7f060146;
    public static final int carbon_yellow_200 = 0x7f060147;
    public static final int carbon_yellow_300 = 0x7f060148;
    public static final int carbon_yellow_400 = 0x7f060149;
    public static final int carbon_yellow_50 = 0x7f06014a;
    public static final int carbon_yellow_500 = 0x7f06014b;
    public static final int carbon_yellow_600 = 0x7f06014c;
    public static final int carbon_yellow_700 = 0x7f06014d;
    public static final int carbon_yellow_800 = 0x7f06014e;
    public static final int carbon_yellow_900 = 0x7f06014f;
    public static final int carbon_yellow_a100 = 0x7f060150;
    public static final int carbon_yellow_a200 = 0x7f060151;
    public static final int carbon_yellow_a400 = 0x7f060152;
    public static final int carbon_yellow_a700 = 0x7f060153;
    /**
     * After the carbon set ends at 0x7f060153, the sequence jumps to 0x7f06018e, so no field here
     * holds 0x7f060154 through 0x7f06018d. Inside the design_fab group the names run in text
     * order, shadow before stroke, with the values ascending alongside.
     */
    public static final int design_fab_shadow_end_color = 0x7f06018e;
    public static final int design_fab_shadow_mid_color = 0x7f06018f;
    public static final int design_fab_shadow_start_color = 0x7f060190;
    public static final int design_fab_stroke_end_inner_color = 0x7f060191;
    public static final int design_fab_stroke_end_outer_color = 0x7f060192;
    public static final int design_fab_stroke_top_inner_color = 0x7f060193;
    public static final int design_fab_stroke_top_outer_color = 0x7f060194;
    /**
     * The snackbar entry is at 0x7f060196, which skips 0x7f060195. It is the only design entry
     * that is not part of the fab group.
     */
    public static final int design_snackbar_background_color = 0x7f060196;
    /**
     * The dim_foreground pairs are at 0x7f060197 through 0x7f06019a. The sequence then skips to
     * 0x7f0601a4 for foreground_material, and again to 0x7f0601a9 for highlighted_text.
     */
    public static final int dim_foreground_disabled_material_dark = 0x7f060197;
    public static final int dim_foreground_disabled_material_light = 0x7f060198;
    public static final int dim_foreground_material_dark = 0x7f060199;
    public static final int dim_foreground_material_light = 0x7f06019a;
    public static final int foreground_material_dark = 0x7f0601a4;
    public static final int foreground_material_light = 0x7f0601a5;
    public static final int highlighted_text_material_dark = 0x7f0601a9;
    public static final int highlighted_text_material_light = 0x7f0601aa;
    /**
     * The material_ names are not _dark/_light pairs but numbered shades. They run without a break
     * from 0x7f0601b2 to 0x7f0601bd, twelve values, with grey 50 sorting after 300 by text order.
     */
    public static final int material_blue_grey_800 = 0x7f0601b2;
    public static final int material_blue_grey_900 = 0x7f0601b3;
    public static final int material_blue_grey_950 = 0x7f0601b4;
    public static final int material_deep_teal_200 = 0x7f0601b5;
    public static final int material_deep_teal_500 = 0x7f0601b6;
    public static final int material_grey_100 = 0x7f0601b7;
    public static final int material_grey_300 = 0x7f0601b8;
    public static final int material_grey_50 = 0x7f0601b9;
    public static final int material_grey_600 = 0x7f0601ba;
    public static final int material_grey_800 = 0x7f0601bb;
    public static final int material_grey_850 = 0x7f0601bc;
    public static final int material_grey_900 = 0x7f0601bd;
    /**
     * The largest gap comes before this field: values 0x7f0601be through 0x7f06020c belong to no
     * field here. The primary entries then fill 0x7f06020d through 0x7f060214 as four _dark/_light
     * pairs.
     */
    public static final int primary_dark_material_dark = 0x7f06020d;
    public static final int primary_dark_material_light = 0x7f06020e;
    public static final int primary_material_dark = 0x7f06020f;
    public static final int primary_material_light = 0x7f060210;
    public static final int primary_text_default_material_dark = 0x7f060211;
    public static final int primary_text_default_material_light = 0x7f060212;
    public static final int primary_text_disabled_material_dark = 0x7f060213;
    public static final int primary_text_disabled_material_light = 0x7f060214;
    /**
     * ripple_material and the secondary_text pairs run in one block, 0x7f06021a through
     * 0x7f06021f. The switch_thumb group starts at 0x7f060228 after another skip.
     */
    public static final int ripple_material_dark = 0x7f06021a;
    public static final int ripple_material_light = 0x7f06021b;
    public static final int secondary_text_default_material_dark = 0x7f06021c;
    public static final int secondary_text_default_material_light = 0x7f06021d;
    public static final int secondary_text_disabled_material_dark = 0x7f06021e;
    public static final int secondary_text_disabled_material_light = 0x7f06021f;
    public static final int switch_thumb_disabled_material_dark = 0x7f060228;
    public static final int switch_thumb_disabled_material_light = 0x7f060229;
    public static final int switch_thumb_material_dark = 0x7f06022a;
    public static final int switch_thumb_material_light = 0x7f06022b;
    public static final int switch_thumb_normal_material_dark = 0x7f06022c;
    /**
     * Holds the largest value in the class, 0x7f06022d, as the last of six switch_thumb fields
     * that fill 0x7f060228 through 0x7f06022d in three _dark/_light pairs.
     */
    public static final int switch_thumb_normal_material_light = 0x7f06022d;

    static {
        // Runs once when the class is initialized and gives the blank final its one assignment.
        // Assigning carbon_black_87 a second time, or not at all, would be a compile error.
        // Because the value is set here and not in the declaration, it is read at run time instead
        // of being copied into callers at compile time.
        carbon_black_87 = 0x7f06003a;
    }
}
