/*
 * Holds int identifiers for views and view tags as static constants. Every value shares the high
 * bits 0x7f09, and in declaration order each value is larger than the one before it. Most fields
 * are compile-time constants with inline values. Two are blank finals that the static block fills
 * when the class is first initialized.
 */
package com.velrinor.lib.notice;

/**
 * Identifiers for view resources.
 */
public final class ResourceIds {

    /**
     * Names are listed in plain string order, and each value is larger than the one above it. A
     * field inserted here keeps that pattern only if its value falls between its neighbours'
     * values.
     */
    public static final int accessibility_action_clickable_span=0x7f090052;
    public static final int accessibility_custom_action_0=0x7f090053;
    public static final int accessibility_custom_action_1=0x7f090054;
    /**
     * Numeric suffixes sort as text, so _10 through _19 come straight after _1. Action N's id is
     * therefore not action 0's id plus N. For example, 0x7f090053 plus 10 gives 0x7f09005d, which
     * belongs to _18, while _10 is 0x7f090055.
     */
    public static final int accessibility_custom_action_10=0x7f090055;
    public static final int accessibility_custom_action_11=0x7f090056;
    public static final int accessibility_custom_action_12=0x7f090057;
    public static final int accessibility_custom_action_13=0x7f090058;
    public static final int accessibility_custom_action_14=0x7f090059;
    public static final int accessibility_custom_action_15=0x7f09005a;
    public static final int accessibility_custom_action_16=0x7f09005b;
    public static final int accessibility_custom_action_17=0x7f09005c;
    public static final int accessibility_custom_action_18=0x7f09005d;
    public static final int accessibility_custom_action_19=0x7f09005e;
    /**
     * _2 follows _19 in text order, so it gets 0x7f09005f, eleven above _1 at 0x7f090054 rather
     * than one.
     */
    public static final int accessibility_custom_action_2=0x7f09005f;
    public static final int accessibility_custom_action_20=0x7f090060;
    public static final int accessibility_custom_action_21=0x7f090061;
    public static final int accessibility_custom_action_22=0x7f090062;
    public static final int accessibility_custom_action_23=0x7f090063;
    public static final int accessibility_custom_action_24=0x7f090064;
    public static final int accessibility_custom_action_25=0x7f090065;
    public static final int accessibility_custom_action_26=0x7f090066;
    public static final int accessibility_custom_action_27=0x7f090067;
    public static final int accessibility_custom_action_28=0x7f090068;
    public static final int accessibility_custom_action_29=0x7f090069;
    public static final int accessibility_custom_action_3=0x7f09006a;
    public static final int accessibility_custom_action_30=0x7f09006b;
    public static final int accessibility_custom_action_31=0x7f09006c;
    public static final int accessibility_custom_action_4=0x7f09006d;
    public static final int accessibility_custom_action_5=0x7f09006e;
    public static final int accessibility_custom_action_6=0x7f09006f;
    public static final int accessibility_custom_action_7=0x7f090070;
    public static final int accessibility_custom_action_8=0x7f090071;
    public static final int accessibility_custom_action_9=0x7f090072;
    /**
     * 0x7f090073 is skipped between the last custom action and this field. The values are not
     * contiguous, so code cannot walk an id range assuming every number in it maps to a field
     * here.
     */
    public static final int action_bar=0x7f090074;
    public static final int action_bar_activity_content=0x7f090075;
    public static final int action_bar_container=0x7f090076;
    public static final int action_bar_root=0x7f090077;
    public static final int action_bar_spinner=0x7f090078;
    public static final int action_bar_subtitle=0x7f090079;
    public static final int action_bar_title=0x7f09007a;
    public static final int action_container=0x7f09007b;
    public static final int action_context_bar=0x7f09007c;
    public static final int action_divider=0x7f09007d;
    public static final int action_image=0x7f09007e;
    public static final int action_menu_divider=0x7f09007f;
    public static final int action_menu_presenter=0x7f090080;
    public static final int action_mode_bar=0x7f090081;
    public static final int action_mode_bar_stub=0x7f090082;
    public static final int action_mode_close_button=0x7f090083;
    /**
     * 0x7f090084 is skipped here, another hole in the sequence.
     */
    public static final int action_text=0x7f090085;
    public static final int actions=0x7f090086;
    public static final int activity_chooser_view_content=0x7f090087;
    public static final int add=0x7f090088;
    public static final int alertTitle=0x7f090089;
    public static final int async=0x7f09008e;
    public static final int blocking=0x7f090096;
    public static final int buttonPanel=0x7f09009e;
    /**
     * From here the steps widen, e.g. from 0x7f09009e to 0x7f0900d7, so many numbers inside the
     * overall range match no field in this class.
     */
    public static final int checkbox=0x7f0900d7;
    public static final int checked=0x7f0900d8;
    public static final int chronometer=0x7f0900db;
    public static final int content=0x7f0900e4;
    public static final int contentPanel=0x7f0900e5;
    public static final int custom=0x7f0900e8;
    public static final int customPanel=0x7f0900e9;
    public static final int decor_content_parent=0x7f090102;
    public static final int default_activity_button=0x7f090103;
    public static final int dialog_button=0x7f090109;
    public static final int edit_query=0x7f09010f;
    public static final int expand_activities_button=0x7f090115;
    public static final int expanded_menu=0x7f090116;
    public static final int forever=0x7f090130;
    public static final int group_divider=0x7f090135;
    public static final int home=0x7f090139;
    public static final int icon=0x7f090147;
    public static final int icon_group=0x7f090148;
    public static final int image=0x7f09014b;
    public static final int info=0x7f09014c;
    public static final int italic=0x7f09014e;
    public static final int line1=0x7f090159;
    public static final int line3=0x7f09015a;
    public static final int listMode=0x7f09015b;
    public static final int list_item=0x7f09015c;
    /**
     * This is a blank final with no initializer, so unlike its neighbours it is not a constant
     * expression. Its value is not inlined into other classes at compile time, it cannot serve as
     * a switch case label, and it is read at run time after class initialization.
     */
    public static final int lnotice_dialog_view_text_tv;
    /**
     * The same blank-final rule applies as for the field above; the static block gives it the next
     * value after that field's.
     */
    public static final int lnotice_dialog_view_text_wv;
    public static final int message=0x7f090166;
    public static final int multiply=0x7f090183;
    public static final int none=0x7f090187;
    public static final int normal=0x7f090188;
    public static final int notification_background=0x7f090189;
    public static final int notification_main_column=0x7f09018a;
    public static final int notification_main_column_container=0x7f09018b;
    public static final int off=0x7f09018c;
    public static final int on=0x7f09018d;
    public static final int parentPanel=0x7f090193;
    public static final int progress_circular=0x7f09019d;
    public static final int progress_horizontal=0x7f09019e;
    public static final int radio=0x7f09019f;
    public static final int right_icon=0x7f0901a2;
    public static final int right_side=0x7f0901a3;
    public static final int screen=0x7f0901a8;
    public static final int scrollIndicatorDown=0x7f0901aa;
    public static final int scrollIndicatorUp=0x7f0901ab;
    public static final int scrollView=0x7f0901ac;
    public static final int search_badge=0x7f0901ae;
    public static final int search_bar=0x7f0901af;
    public static final int search_button=0x7f0901b0;
    public static final int search_close_btn=0x7f0901b1;
    public static final int search_edit_frame=0x7f0901b2;
    public static final int search_go_btn=0x7f0901b3;
    public static final int search_mag_icon=0x7f0901b4;
    public static final int search_plate=0x7f0901b5;
    public static final int search_src_text=0x7f0901b6;
    public static final int search_voice_btn=0x7f0901b7;
    public static final int select_dialog_listview=0x7f0901b8;
    public static final int shortcut=0x7f0901ba;
    public static final int spacer=0x7f0901c5;
    public static final int split_action_bar=0x7f0901c6;
    public static final int src_atop=0x7f0901c9;
    public static final int src_in=0x7f0901ca;
    public static final int src_over=0x7f0901cb;
    public static final int submenuarrow=0x7f0901d0;
    public static final int submit_area=0x7f0901d1;
    public static final int tabMode=0x7f0901d2;
    public static final int tag_accessibility_actions=0x7f0901d3;
    public static final int tag_accessibility_clickable_spans=0x7f0901d4;
    public static final int tag_accessibility_heading=0x7f0901d5;
    public static final int tag_accessibility_pane_title=0x7f0901d6;
    public static final int tag_screen_reader_focusable=0x7f0901d7;
    public static final int tag_transition_group=0x7f0901d8;
    public static final int tag_unhandled_key_event_manager=0x7f0901d9;
    public static final int tag_unhandled_key_listeners=0x7f0901da;
    public static final int text=0x7f0901dd;
    public static final int text2=0x7f0901de;
    public static final int textSpacerNoButtons=0x7f0901e0;
    public static final int textSpacerNoTitle=0x7f0901e1;
    public static final int time=0x7f0901e8;
    public static final int title=0x7f0901e9;
    public static final int titleDividerNoCustom=0x7f0901ea;
    public static final int title_template=0x7f0901eb;
    public static final int topPanel=0x7f0901ed;
    public static final int unchecked=0x7f0901f5;
    public static final int uniform=0x7f0901f6;
    public static final int up=0x7f0901f8;
    public static final int wrap_content=0x7f090203;


    static {
        // Java requires each blank final static to be assigned exactly once, here, so dropping
        // either assignment fails compilation. A read from another class runs this block first.
        // The values 0x7f09015d and 0x7f09015e keep the increasing order between list_item at
        // 0x7f09015c and message at 0x7f090166.
        lnotice_dialog_view_text_tv = 0x7f09015d;
        lnotice_dialog_view_text_wv = 0x7f09015e;
    }
}
