/*
 * Holds a fixed table of named int constants, one per layout name, for code that needs to refer to
 * a layout by number; nothing here computes or checks anything. The values rise in the same order
 * as the names are listed, but they are not contiguous: custom_dialog is 2131492934 while
 * list_item_detail is 2131492977, and the numbers jump from 2131492991 to 2131493021 between the
 * last max_native_ad entry and the first mediation_debugger entry.
 */
package app.resources.layout;

/**
 * Every member is a static final int set from a literal, so Java inlines each value into the
 * classes that read it, and a changed number reaches those callers only after they are recompiled
 * as well.
 */
public final class LayoutIds {
    public static final int custom_dialog = 2131492934;
    public static final int list_item_detail = 2131492977;
    public static final int list_item_right_detail = 2131492978;
    public static final int list_section = 2131492979;
    public static final int list_section_centered = 2131492980;
    public static final int list_view = 2131492981;
    public static final int max_native_ad_banner_icon_and_text_layout = 2131492984;
    public static final int max_native_ad_banner_view = 2131492985;
    public static final int max_native_ad_leader_view = 2131492986;
    public static final int max_native_ad_media_banner_view = 2131492987;
    public static final int max_native_ad_mrec_view = 2131492988;
    public static final int max_native_ad_vertical_banner_view = 2131492989;
    public static final int max_native_ad_vertical_leader_view = 2131492990;
    public static final int max_native_ad_vertical_media_banner_view = 2131492991;
    public static final int mediation_debugger_ad_unit_detail_activity = 2131493021;
    public static final int mediation_debugger_multi_ad_activity = 2131493022;
    public static final int notification_action = 2131493030;
    public static final int notification_action_tombstone = 2131493031;
    public static final int notification_media_action = 2131493032;
    public static final int notification_media_cancel_action = 2131493033;
    public static final int notification_template_big_media = 2131493034;
    public static final int notification_template_big_media_custom = 2131493035;
    public static final int notification_template_big_media_narrow = 2131493036;
    public static final int notification_template_big_media_narrow_custom = 2131493037;
    public static final int notification_template_custom_big = 2131493038;
    public static final int notification_template_icon_group = 2131493039;
    public static final int notification_template_lines_media = 2131493040;
    public static final int notification_template_media = 2131493041;
    public static final int notification_template_media_custom = 2131493042;
    public static final int notification_template_part_chronometer = 2131493043;
    public static final int notification_template_part_time = 2131493044;
}
