package cn.pelrito.youtui;

public final class R {

    public static final class anim {
        public static final int yt_sharepopup_fade_in = 2130968584;
        public static final int yt_sharepopup_fade_in_fast = 2130968585;
        public static final int yt_sharepopup_fade_out = 2130968586;
        public static final int yt_sharepopup_fade_out_fast = 2130968587;
    }

    public static final class drawable {
        public static final int yt_btn_style_alert_dialog_cancel_normal = 2130837610;
        public static final int yt_button = 2130837611;
        public static final int yt_colorchoose_gray = 2130837612;
        public static final int yt_copylink = 2130837613;
        public static final int yt_email = 2130837614;
        public static final int yt_guide_dot_black = 2130837615;
        public static final int yt_guide_dot_white = 2130837616;
        public static final int yt_kaixin = 2130837617;
        public static final int yt_left_arrow = 2130837618;
        public static final int yt_list_item_unselected_color_border = 2130837619;
        public static final int yt_list_newmessage = 2130837620;
        public static final int yt_loadfail = 2130837621;
        public static final int yt_more = 2130837622;
        public static final int yt_qq = 2130837623;
        public static final int yt_qzone = 2130837624;
        public static final int yt_reddot = 2130837625;
        public static final int yt_renren = 2130837626;
        public static final int yt_renren_sdk_android_title_bg = 2130837627;
        public static final int yt_screencap_cancel = 2130837628;
        public static final int yt_screencap_circle_middle_off = 2130837629;
        public static final int yt_screencap_circle_middle_on = 2130837630;
        public static final int yt_screencap_circle_small_off = 2130837631;
        public static final int yt_screencap_circle_small_on = 2130837632;
        public static final int yt_screencap_pencil_off = 2130837633;
        public static final int yt_screencap_pencil_on = 2130837634;
        public static final int yt_screencap_rectangle_off = 2130837635;
        public static final int yt_screencap_rectangle_on = 2130837636;
        public static final int yt_screencap_save = 2130837637;
        public static final int yt_sendbutton = 2130837638;
        public static final int yt_shortmessage = 2130837639;
        public static final int yt_side = 2130837640;
        public static final int yt_sinaweibo = 2130837641;
        public static final int yt_tencentweibo = 2130837642;
        public static final int yt_wechat = 2130837643;
        public static final int yt_wechatfavorite = 2130837644;
        public static final int yt_wechatmoments = 2130837645;
        public static final int yt_yixin = 2130837646;
        public static final int yt_yixinfriends = 2130837647;
    }

    public static final class id {
        public static final int authdialog_web = 2131362045;
        public static final int cancel_bt = 2131362069;
        public static final int dialogactivity_cancel_bt = 2131362016;
        public static final int dialogactivity_webview = 2131362015;
        public static final int logo = 2131362049;
        public static final int pagergrid_item_framelayout = 2131362047;
        public static final int platform_name = 2131362046;
        public static final int point = 2131362048;
        public static final int pointweb_back_linelay = 2131362056;
        public static final int pointweb_title_text = 2131362057;
        public static final int pointweb_webview = 2131362058;
        public static final int popup_list_line = 2131362062;
        public static final int popup_whiteviewpage_cancel_bt = 2131362079;
        public static final int popup_whiteviewpage_indicator_linelay = 2131362078;
        public static final int popup_whiteviewpage_one_iv = 2131362081;
        public static final int popup_whiteviewpage_viewpager = 2131362082;
        public static final int popup_whiteviewpage_zero_iv = 2131362080;
        public static final int popup_whiteviewpager_header_layout = 2131362074;
        public static final int popup_whiteviewpager_line = 2131362077;
        public static final int popup_whiteviewpager_share_text = 2131362075;
        public static final int share_viewpager = 2131362073;
        public static final int shareedit_back_linelay = 2131362038;
        public static final int shareedit_share_bt = 2131362040;
        public static final int shareedit_sharetext_edit = 2131362042;
        public static final int shareedit_sharetitle_text = 2131362043;
        public static final int shareedit_title_linelay = 2131362041;
        public static final int shareedit_title_text = 2131362039;
        public static final int shareeidt_shareimage_image = 2131362044;
        public static final int sharelist_knowaction_btn = 2131362065;
        public static final int sharelist_point_linelay = 2131362064;
        public static final int sharelist_selectplatform_layout = 2131362059;
        public static final int sharelist_selectplatform_text = 2131362060;
        public static final int sharelist_share_list = 2131362063;
        public static final int sharepager_grid = 2131362083;
        public static final int sharepopup_indicator_linelay = 2131362068;
        public static final int sharepopup_one_iv = 2131362071;
        public static final int sharepopup_two_iv = 2131362072;
        public static final int sharepopup_zero_iv = 2131362070;
        public static final int sign = 2131362050;
        public static final int whitepagergrid_item_framelayout = 2131362084;
        public static final int yt_blackpopup_header_layout = 2131362066;
        public static final int yt_blackpopup_screencap_text = 2131362067;
        public static final int yt_dialog_shareedit_headback = 2131362051;
        public static final int yt_dialog_shareedit_headshare = 2131362053;
        public static final int yt_dialog_shareedit_image = 2131362055;
        public static final int yt_dialog_shareedit_text = 2131362054;
        public static final int yt_dialog_shareedit_title = 2131362052;
        public static final int yt_listpopup_screencap_text = 2131362061;
        public static final int yt_screen_drawline = 2131362030;
        public static final int yt_screen_drawrect = 2131362027;
        public static final int yt_screencap_back_linelay = 2131362018;
        public static final int yt_screencap_bottom_layout = 2131362020;
        public static final int yt_screencap_choose_color = 2131362024;
        public static final int yt_screencap_choose_color_image = 2131362026;
        public static final int yt_screencap_choose_color_text = 2131362025;
        public static final int yt_screencap_choose_paintwidth = 2131362021;
        public static final int yt_screencap_choose_paintwidth_image = 2131362023;
        public static final int yt_screencap_choose_paintwidth_text = 2131362022;
        public static final int yt_screencap_clear = 2131362033;
        public static final int yt_screencap_clear_text = 2131362034;
        public static final int yt_screencap_drawline_image = 2131362032;
        public static final int yt_screencap_drawline_text = 2131362031;
        public static final int yt_screencap_drawrect_image = 2131362029;
        public static final int yt_screencap_drawrect_text = 2131362028;
        public static final int yt_screencap_header_layout = 2131362017;
        public static final int yt_screencap_image = 2131362037;
        public static final int yt_screencap_save = 2131362035;
        public static final int yt_screencap_save_text = 2131362036;
        public static final int yt_screencap_share_bt = 2131362019;
        public static final int yt_whiteviewpager_screencap_text = 2131362076;
    }

    public static final class layout {
        public static final int yt_activity_dialog = 2130903094;
        public static final int yt_activity_screencapedit = 2130903095;
        public static final int yt_activity_share = 2130903096;
        public static final int yt_activity_shareedit = 2130903097;
        public static final int yt_authdialog = 2130903098;
        public static final int yt_black_grid_item = 2130903099;
        public static final int yt_dialog_shareedit = 2130903100;
        public static final int yt_point_webview = 2130903101;
        public static final int yt_popup_list = 2130903102;
        public static final int yt_popup_viewpager = 2130903103;
        public static final int yt_popup_whiteviewpager = 2130903104;
        public static final int yt_share_pager = 2130903105;
        public static final int yt_white_grid_item = 2130903106;
        public static final int yt_white_list_item = 2130903107;
    }

    public static final class style {
        public static final int YtAuthDialogTheme = 2131099649;
        public static final int YtDialogTheme = 2131099648;
        public static final int YtSharePopupAnim = 2131099650;
        public static final int YtSharePopupAnimFast = 2131099651;
    }

    public static final class string {
        public static final int youtui_appId = 2131034128;
        public static final int yt_authcancel = 2131034139;
        public static final int yt_authfailed = 2131034138;
        public static final int yt_authing = 2131034157;
        public static final int yt_authlogincancel = 2131034140;
        public static final int yt_authsuccess = 2131034156;
        public static final int yt_brush = 2131034169;
        public static final int yt_cancel = 2131034132;
        public static final int yt_capture_edit = 2131034170;
        public static final int yt_chooseemail = 2131034159;
        public static final int yt_clear = 2131034172;
        public static final int yt_color = 2131034168;
        public static final int yt_connecterror = 2131034144;
        public static final int yt_copyfail = 2131034164;
        public static final int yt_copylink = 2131034126;
        public static final int yt_copysuccess = 2131034163;
        public static final int yt_description = 2131034149;
        public static final int yt_email = 2131034124;
        public static final int yt_getsharecontent_fail = 2131034135;
        public static final int yt_kaixin = 2131034112;
        public static final int yt_loading = 2131034155;
        public static final int yt_logincancel = 2131034160;
        public static final int yt_loginsuccess = 2131034161;
        public static final int yt_man = 2131034153;
        public static final int yt_more = 2131034125;
        public static final int yt_nokaixin = 2131034137;
        public static final int yt_nonetwork = 2131034133;
        public static final int yt_nopic = 2131034145;
        public static final int yt_noqqclient = 2131034141;
        public static final int yt_norennclient = 2131034143;
        public static final int yt_notargeturl = 2131034134;
        public static final int yt_nowechatclient = 2131034136;
        public static final int yt_noyixinclient = 2131034142;
        public static final int yt_pointcharge = 2131034131;
        public static final int yt_qq = 2131034114;
        public static final int yt_qqnosupplytext = 2131034165;
        public static final int yt_qzone = 2131034113;
        public static final int yt_reauth = 2131034147;
        public static final int yt_reconnect = 2131034158;
        public static final int yt_rectangle = 2131034171;
        public static final int yt_renren = 2131034122;
        public static final int yt_save = 2131034173;
        public static final int yt_savecap = 2131034130;
        public static final int yt_screencap = 2131034127;
        public static final int yt_share = 2131034150;
        public static final int yt_share_fail = 2131034152;
        public static final int yt_share_suc = 2131034151;
        public static final int yt_shareing = 2131034148;
        public static final int yt_sharepic = 2131034129;
        public static final int yt_shortmessage = 2131034123;
        public static final int yt_sinaweibo = 2131034120;
        public static final int yt_teccentweibo = 2131034146;
        public static final int yt_tencentwbnosupplyaudioandvideo = 2131034166;
        public static final int yt_tencentweibo = 2131034121;
        public static final int yt_thickness = 2131034167;
        public static final int yt_unknownfilesize = 2131034162;
        public static final int yt_wechat = 2131034117;
        public static final int yt_wechatfavorite = 2131034119;
        public static final int yt_wechatmoments = 2131034118;
        public static final int yt_woman = 2131034154;
        public static final int yt_yixin = 2131034115;
        public static final int yt_yixinfriends = 2131034116;
    }
}
