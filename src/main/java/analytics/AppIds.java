package analytics;

import com.zenvania.doubleapps.R;

/**
 * View ids looked up by the screens, each the R.id of the same name.
 */
public final class AppIds {
    public static final int cancel_bt = R.id.cancel_bt;
    public static final int close_bt = R.id.close_bt;
    public static final int comment_et = R.id.comment_et;
    public static final int confirm_bt = R.id.confirm_bt;
    public static final int custom_hide_app_dialog_button = R.id.custom_hide_app_dialog_button;
    public static final int email = R.id.email;
    public static final int email_not_valid = R.id.email_not_valid;
    public static final int email_not_valid_message = R.id.email_not_valid_message;
    public static final int face_app_bt = R.id.face_app_bt;
    public static final int go_premium_view = R.id.go_premium_view;
    public static final int go_sub_purchase = R.id.go_sub_purchase;
    public static final int hide_switch = R.id.hide_switch;
    public static final int info_bt = R.id.info_bt;
    public static final int interstitial_button = R.id.interstitial_button;
    public static final int keyboard_lock_view = R.id.keyboard_lock_view;
    public static final int list = R.id.list;
    public static final int mRecycleview = R.id.mRecycleview;
    public static final int next_bt = R.id.next_bt;
    public static final int scview = R.id.scview;
    public static final int settings_list = R.id.settings_list;
    public static final int sub_title = R.id.sub_title;
    public static final int submit_bt = R.id.submit_bt;
    public static final int t9_key_backspace = R.id.t9_key_backspace;
    public static final int toolbar = R.id.toolbar;
    public static final int visible_switch = R.id.visible_switch;
    public static final int youtubeplayer_view = R.id.youtubeplayer_view;
}
