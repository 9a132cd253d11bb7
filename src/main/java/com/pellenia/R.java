package com.pellenia;

public final class R {
    public static final class anim {
        
        public static final int activity_close_in_anim = 0x7f040000;
        
        public static final int activity_close_out_anim = 0x7f040001;
        
        public static final int activity_open_in_anim = 0x7f040002;
        
        public static final int activity_open_out_anim = 0x7f040003;
        
        public static final int fade = 0x7f040004;
        
        public static final int hold = 0x7f040005;
        
        public static final int in_from_down = 0x7f040006;
        
        public static final int loading = 0x7f040007;
        
        public static final int loading_anim = 0x7f040008;
        
        public static final int out_to_up = 0x7f040009;
        
        public static final int sliding_fixed_out = 0x7f04000a;
        
        public static final int sliding_right_in = 0x7f04000b;
        
        public static final int sliding_right_out = 0x7f04000c;
    }
    public static final class array {
        
        public static final int column_names = 0x7f070003;
        
        public static final int countrycodes = 0x7f070000;
        
        public static final int countrycodes_demo = 0x7f070001;
        
        public static final int languages = 0x7f070002;
        
        public static final int vip_grid = 0x7f070004;
        
        public static final int vip_grid_description = 0x7f070006;
        
        public static final int vip_grid_description_noFree = 0x7f070007;
        
        public static final int vip_grid_noFree = 0x7f070005;
    }
    public static final class attr {
        
        public static final int behindOffset = 0x7f010003;
        
        public static final int behindScrollScale = 0x7f010005;
        
        public static final int behindWidth = 0x7f010004;
        
        public static final int display_style = 0x7f010012;
        
        public static final int displayname = 0x7f010013;
        
        public static final int drawSelectorOnTop = 0x7f010016;
        
        public static final int fadeDegree = 0x7f01000b;
        
        public static final int fadeEnabled = 0x7f01000a;
        
        public static final int loading_style = 0x7f010014;
        
        public static final int mode = 0x7f010000;
        
        public static final int numColumns = 0x7f010017;
        
        public static final int selectorDrawable = 0x7f01000d;
        
        public static final int selectorEnabled = 0x7f01000c;
        
        public static final int shadowDrawable = 0x7f010008;
        
        public static final int shadowWidth = 0x7f010009;
        
        public static final int state = 0x7f010015;
        
        public static final int strokeColor = 0x7f010011;
        
        public static final int text = 0x7f01000e;
        
        public static final int textColor = 0x7f010010;
        
        public static final int textSize = 0x7f01000f;
        
        public static final int touchModeAbove = 0x7f010006;
        
        public static final int touchModeBehind = 0x7f010007;
        
        public static final int viewAbove = 0x7f010001;
        
        public static final int viewBehind = 0x7f010002;
    }
    public static final class color {
        
        public static final int about_about_tips = 0x7f09000f;
        
        public static final int about_about_tips_backgroud = 0x7f090010;
        
        public static final int about_about_version = 0x7f09000e;
        
        public static final int about_background = 0x7f09000d;
        
        public static final int about_copy_right_color = 0x7f090011;
        
        public static final int awhite = 0x7f090009;
        
        public static final int black = 0x7f090007;
        
        public static final int btn_text_color = 0x7f090026;
        
        public static final int btn_text_invite_color = 0x7f090042;
        
        public static final int cash_price_textColor = 0x7f090023;
        
        public static final int comment_btn_text_color = 0x7f090031;
        
        public static final int content_join_vip_btn_text_color = 0x7f090037;
        
        public static final int dialog_install_btn_text_color = 0x7f090020;
        
        public static final int game_Secondary_color = 0x7f090018;
        
        public static final int game_main_color = 0x7f090017;
        
        public static final int get_code_bg_color = 0x7f090015;
        
        public static final int get_no_code_bg_color = 0x7f090016;
        
        public static final int gift_detail_copy_text_color = 0x7f090028;
        
        public static final int gift_detail_date_text_color = 0x7f09002b;
        
        public static final int gift_detail_get_background = 0x7f090029;
        
        public static final int gift_detail_get_btn_text_color = 0x7f09002a;
        
        public static final int gray = 0x7f090006;
        
        public static final int grid_translucent = 0x7f090002;
        
        public static final int item_game_down_free_state_text_color = 0x7f09001b;
        
        public static final int item_game_down_open_state_text_color = 0x7f09001c;
        
        public static final int item_game_download_text_color = 0x7f09001a;
        
        public static final int item_game_name_text_color = 0x7f090019;
        
        public static final int item_game_toplist_see_more_color = 0x7f09001d;
        
        public static final int item_must_have_title_text_color = 0x7f09003b;
        
        public static final int list_gamebox_translucent = 0x7f090005;
        
        public static final int list_item = 0x7f09000b;
        
        public static final int list_sysnews_translucent = 0x7f090003;
        
        public static final int list_translucent = 0x7f090004;
        
        public static final int login_forget_pwd_text_color = 0x7f09003a;
        
        public static final int login_mobile_text_hint_color = 0x7f090039;
        
        public static final int login_sign_text_color = 0x7f090027;
        
        public static final int main_vip_item_des_text_color = 0x7f090033;
        
        public static final int main_vip_item_title_text_color = 0x7f090032;
        
        public static final int profile_join_vip_text_color = 0x7f09001f;
        
        public static final int pwd_login_sign_layout_bg_color = 0x7f09003c;
        
        public static final int pwd_login_sign_layout_title_text_color = 0x7f09003d;
        
        public static final int red = 0x7f09000a;
        
        public static final int search_cursor_color = 0x7f090038;
        
        public static final int search_hot_line_color = 0x7f09002d;
        
        public static final int search_hot_text_color = 0x7f09002c;
        
        public static final int search_item_navi_name_text_color = 0x7f09002e;
        
        public static final int software_textColor_selected = 0x7f090021;
        
        public static final int software_textColor_unselected = 0x7f090022;
        
        public static final int start_copy_color = 0x7f090014;
        
        public static final int status_bar_bg = 0x7f090036;
        
        public static final int system_set_lang_btn_color = 0x7f090041;
        
        public static final int textColor_navtab_selected = 0x7f090024;
        
        public static final int textColor_navtab_unselected = 0x7f090025;
        
        public static final int textColor_register = 0x7f09000c;
        
        public static final int title_bar_name_text_color = 0x7f09001e;
        
        public static final int title_search_content_color = 0x7f090030;
        
        public static final int title_search_text_color = 0x7f09002f;
        
        public static final int transparent = 0x7f090001;
        
        public static final int translucent = 0x7f090000;
        
        public static final int usercener_email_content_color = 0x7f090040;
        
        public static final int vip_change_item_text_focus = 0x7f090035;
        
        public static final int vip_change_item_text_normal = 0x7f090034;
        
        public static final int vip_grid_item_normal = 0x7f090012;
        
        public static final int vip_grid_item_press = 0x7f090013;
        
        public static final int web_vip_tip_bg_color = 0x7f09003f;
        
        public static final int web_vip_tip_text_color = 0x7f09003e;
        
        public static final int white = 0x7f090008;
    }
    public static final class dimen {
        
        public static final int activity_horizontal_margin = 0x7f0b0000;
        
        public static final int activity_vertical_margin = 0x7f0b0001;
        
        public static final int bottom_navtab_height = 0x7f0b0008;
        
        public static final int item_download_state_text_size = 0x7f0b0009;
        
        public static final int navtab_height = 0x7f0b0004;
        
        public static final int second_navtab_height = 0x7f0b0005;
        
        public static final int slidingmenu_offset = 0x7f0b0002;
        
        public static final int slidingmenu_shadow_width = 0x7f0b0003;
        
        public static final int titlebar_height = 0x7f0b0006;
        
        public static final int titlebar_scrolltext_width = 0x7f0b0007;
    }
    public static final class drawable {
        
        public static final int achieve_bold_lien = 0x7f020000;
        
        public static final int achieve_reward_bar_bg = 0x7f020001;
        
        public static final int ad_divider = 0x7f020002;
        
        public static final int ad_mask = 0x7f020003;
        
        public static final int ad_state_focus = 0x7f020004;
        
        public static final int ad_state_normal = 0x7f020005;
        
        public static final int ad_state_selector = 0x7f020006;
        
        public static final int ad_state_small_focus = 0x7f020007;
        
        public static final int ad_state_small_normal = 0x7f020008;
        
        public static final int arrow_down = 0x7f020009;
        
        public static final int arrow_right = 0x7f02000a;
        
        public static final int arrow_right_blue = 0x7f02000b;
        
        public static final int arrow_right_join_vip = 0x7f02000c;
        
        public static final int arrow_right_next = 0x7f02000d;
        
        public static final int arrow_right_register = 0x7f02000e;
        
        public static final int arrow_right_white = 0x7f02000f;
        
        public static final int arrow_up = 0x7f020010;
        
        public static final int background_invite = 0x7f020011;
        
        public static final int background_invite_user = 0x7f020012;
        
        public static final int badge_def_bg = 0x7f020013;
        
        public static final int bg_input = 0x7f020014;
        
        public static final int bg_tag_free = 0x7f020015;
        
        public static final int bg_tag_gift = 0x7f020016;
        
        public static final int bg_tag_vip = 0x7f020017;
        
        public static final int bind_icon = 0x7f020018;
        
        public static final int bind_tips_bg = 0x7f020019;
        
        public static final int box_bg_collection = 0x7f02001a;
        
        public static final int box_bg_musthave = 0x7f02001b;
        
        public static final int box_bg_online = 0x7f02001c;
        
        public static final int box_bg_vip = 0x7f02001d;
        
        public static final int box_blue_bg = 0x7f02001e;
        
        public static final int box_collection = 0x7f02001f;
        
        public static final int box_greed_bg = 0x7f020020;
        
        public static final int box_must_have = 0x7f020021;
        
        public static final int box_new_game = 0x7f020022;
        
        public static final int box_online = 0x7f020023;
        
        public static final int box_online_game = 0x7f020024;
        
        public static final int box_red_bg = 0x7f020025;
        
        public static final int box_single_game = 0x7f020026;
        
        public static final int box_vip = 0x7f020027;
        
        public static final int box_yellow_bg = 0x7f020028;
        
        public static final int btn_bg_line = 0x7f020029;
        
        public static final int btn_blue_bg = 0x7f02002a;
        
        public static final int btn_blue_normal = 0x7f02002b;
        
        public static final int btn_blue_onclick = 0x7f02002c;
        
        public static final int btn_bule_bg = 0x7f02002d;
        
        public static final int btn_bule_focus = 0x7f02002e;
        
        public static final int btn_bule_normal = 0x7f02002f;
        
        public static final int btn_code_bg = 0x7f020030;
        
        public static final int btn_code_bg_2 = 0x7f020031;
        
        public static final int btn_code_focus = 0x7f020032;
        
        public static final int btn_code_focus_2 = 0x7f020033;
        
        public static final int btn_code_normal = 0x7f020034;
        
        public static final int btn_code_normal_2 = 0x7f020035;
        
        public static final int btn_dialog_ok_bg = 0x7f020036;
        
        public static final int btn_get = 0x7f020037;
        
        public static final int btn_get_detail_state_selector = 0x7f020038;
        
        public static final int btn_get_focus = 0x7f020039;
        
        public static final int btn_get_no_gift = 0x7f02003a;
        
        public static final int btn_get_state_selector = 0x7f02003b;
        
        public static final int btn_get_text_state_selector = 0x7f02003c;
        
        public static final int btn_green_bg = 0x7f02003d;
        
        public static final int btn_green_normal = 0x7f02003e;
        
        public static final int btn_green_onclick = 0x7f02003f;
        
        public static final int btn_install = 0x7f020040;
        
        public static final int btn_join_vip_now = 0x7f020041;
        
        public static final int btn_login_bg = 0x7f020042;
        
        public static final int btn_not_get = 0x7f020043;
        
        public static final int btn_open = 0x7f020044;
        
        public static final int btn_orange = 0x7f020045;
        
        public static final int btn_orange_bg = 0x7f020046;
        
        public static final int btn_orange_enable = 0x7f020047;
        
        public static final int btn_orange_focus = 0x7f020048;
        
        public static final int btn_password_toggle = 0x7f020049;
        
        public static final int btn_pwd_gone = 0x7f02004a;
        
        public static final int btn_pwd_visible = 0x7f02004b;
        
        public static final int btn_radio_bg = 0x7f02004c;
        
        public static final int btn_radio_circle_bg = 0x7f02004d;
        
        public static final int btn_slip_bg = 0x7f02004e;
        
        public static final int btn_slip_off_bg = 0x7f02004f;
        
        public static final int btn_slip_on_bg = 0x7f020050;
        
        public static final int btn_systemset_clean_bg = 0x7f020051;
        
        public static final int btn_systemset_toggle = 0x7f020052;
        
        public static final int btn_translucent_bg = 0x7f020053;
        
        public static final int btn_usercenter_bg = 0x7f020054;
        
        public static final int btn_vip_gray_bg = 0x7f020055;
        
        public static final int btn_vip_state_selector = 0x7f020056;
        
        public static final int btn_vip_text_state_selector = 0x7f020057;
        
        public static final int btn_yellow_bg = 0x7f020058;
        
        public static final int btn_yellow_focus = 0x7f020059;
        
        public static final int btn_yellow_normal = 0x7f02005a;
        
        public static final int btn_ygreen_bg = 0x7f02005b;
        
        public static final int btn_ygreen_focus = 0x7f02005c;
        
        public static final int btn_ygreen_normal = 0x7f02005d;
        
        public static final int catalog_list_item_bg = 0x7f02005e;
        
        public static final int chexkbox = 0x7f02005f;
        
        public static final int chexkbox_on = 0x7f020060;
        
        public static final int color_gradient = 0x7f020061;
        
        public static final int comment_list_bg = 0x7f020062;
        
        public static final int comment_pic = 0x7f020063;
        
        public static final int comment_user_head_icon = 0x7f020064;
        
        public static final int comment_write_icon = 0x7f020065;
        
        public static final int component_bottom_navtab_bg = 0x7f020066;
        
        public static final int component_bottom_navtab_transparent = 0x7f020067;
        
        public static final int component_bottomtab_bg = 0x7f020068;
        
        public static final int component_nav_selected_bg2 = 0x7f020069;
        
        public static final int component_navtab_bg = 0x7f02006a;
        
        public static final int component_navtab_bg1 = 0x7f02006b;
        
        public static final int component_navtab_bg2 = 0x7f02006c;
        
        public static final int component_navtab_bg3 = 0x7f02006d;
        
        public static final int component_navtab_divider = 0x7f02006e;
        
        public static final int component_navtab_divider1 = 0x7f02006f;
        
        public static final int component_navtab_divider2 = 0x7f020070;
        
        public static final int component_navtab_selected_bg = 0x7f020071;
        
        public static final int component_navtab_selected_bg1 = 0x7f020072;
        
        public static final int component_navtab_selected_index = 0x7f020073;
        
        public static final int component_navtab_selected_index2 = 0x7f020074;
        
        public static final int component_top_navtab_transparent = 0x7f020075;
        
        public static final int connent_bottom_line = 0x7f020076;
        
        public static final int connent_bottombar = 0x7f020077;
        
        public static final int connent_collect = 0x7f020078;
        
        public static final int connent_collect_cancel = 0x7f020079;
        
        public static final int connent_download_btn = 0x7f02007a;
        
        public static final int connent_download_btn_pro = 0x7f02007b;
        
        public static final int connent_share = 0x7f02007c;
        
        public static final int content_arrows = 0x7f02007d;
        
        public static final int content_desc_bg = 0x7f02007e;
        
        public static final int content_detail_bar_bg = 0x7f02007f;
        
        public static final int content_detail_bar_bg_mask = 0x7f020080;
        
        public static final int content_gift_expen = 0x7f020081;
        
        public static final int content_gift_shri = 0x7f020082;
        
        public static final int content_gift_state_0 = 0x7f020083;
        
        public static final int content_gift_state_1 = 0x7f020084;
        
        public static final int content_gift_state_2 = 0x7f020085;
        
        public static final int content_progress_bg = 0x7f020086;
        
        public static final int delete = 0x7f020087;
        
        public static final int dialog_bg = 0x7f020088;
        
        public static final int dialog_cancel_normal = 0x7f020089;
        
        public static final int dialog_ok_normal = 0x7f02008a;
        
        public static final int dialog_ok_press = 0x7f02008b;
  
        public static final int divider_line = 0x7f02008c;
        
        public static final int edit_text_bg = 0x7f02008d;
        
        public static final int game_box_bar_bg = 0x7f02008e;
        
        public static final int game_box_bar_bg_line = 0x7f02008f;
        
        public static final int game_box_bg = 0x7f020090;
        
        public static final int game_box_list_item_bg = 0x7f020091;
        
        public static final int game_box_scrolview_bg = 0x7f020092;
        
        public static final int game_box_transparent_bg = 0x7f020093;
        
        public static final int gamebox_arrows = 0x7f020094;
        
        public static final int gamebox_bg_line = 0x7f020095;
        
        public static final int gamebox_down_normal = 0x7f020096;
        
        public static final int gamebox_down_normal2 = 0x7f020097;
        
        public static final int gamebox_intro_icon = 0x7f020098;
        
        public static final int gamebox_line = 0x7f020099;
        
        public static final int gamebox_list_item_line = 0x7f02009a;
        
        public static final int gamebox_list_rim_bg = 0x7f02009b;
        
        public static final int grid_roundcorner_bg = 0x7f02009c;
        
        public static final int grid_translucent_bg = 0x7f02009d;
        
        public static final int head_bg = 0x7f02009e;
        
        public static final int house2014 = 0x7f02009f;
        
        public static final int ic_about_di = 0x7f0200a0;
        
        public static final int ic_about_logo = 0x7f0200a1;
        
        public static final int ic_about_logo2 = 0x7f0200a2;
        
        public static final int ic_about_net_weibo = 0x7f0200a3;
        
        public static final int ic_about_qq_weibo = 0x7f0200a4;
        
        public static final int ic_about_qq_weixin = 0x7f0200a5;
        
        public static final int ic_about_sina_weibo = 0x7f0200a6;
        
        public static final int ic_about_sohu_weibo = 0x7f0200a7;
        
        public static final int ic_achieve_ten = 0x7f0200a8;
        
        public static final int ic_achieve_tick = 0x7f0200a9;
        
        public static final int ic_cancel_collect = 0x7f0200aa;
        
        public static final int ic_down_normal1 = 0x7f0200ab;
        
        public static final int ic_down_normal2 = 0x7f0200ac;
        
        public static final int ic_download_buy = 0x7f0200ad;
        
        public static final int ic_download_cancel = 0x7f0200ae;
        
        public static final int ic_download_del = 0x7f0200af;
        
        public static final int ic_download_detail = 0x7f0200b0;
        
        public static final int ic_download_install = 0x7f0200b1;
        
        public static final int ic_download_open = 0x7f0200b2;
        
        public static final int ic_download_pause = 0x7f0200b3;
        
        public static final int ic_download_reload = 0x7f0200b4;
        
        public static final int ic_download_start = 0x7f0200b5;
        
        public static final int ic_download_update = 0x7f0200b6;
        
        public static final int ic_launcher = 0x7f0200b7;
        
        public static final int ic_list_def_bg = 0x7f0200b8;
        
        public static final int ic_loading_def = 0x7f0200b9;
        
        public static final int ic_loading_def1 = 0x7f0200ba;
        
        public static final int ic_loading_def2 = 0x7f0200bb;
        
        public static final int ic_mark_hot = 0x7f0200bc;
        
        public static final int ic_pulltorefresh_arrow = 0x7f0200bd;
        
        public static final int ic_set_btn_off = 0x7f0200be;
        
        public static final int ic_set_btn_on = 0x7f0200bf;
        
        public static final int ic_slidingmenu = 0x7f0200c0;
        
        public static final int ic_test1 = 0x7f0200c1;
        
        public static final int ic_title_back = 0x7f0200c2;
        
        public static final int ic_title_download = 0x7f0200c3;
        
        public static final int ic_title_my_game = 0x7f0200c4;
        
        public static final int ic_title_search = 0x7f0200c5;
        
        public static final int ic_title_search_big = 0x7f0200c6;
        
        public static final int ic_to_guess = 0x7f0200c7;
        
        public static final int ic_to_smile = 0x7f0200c8;
        
        public static final int ic_user_head_bg = 0x7f0200c9;
        
        public static final int ic_user_head_def = 0x7f0200ca;
        
        public static final int icon_border = 0x7f0200cb;
        
        public static final int icon_country_225 = 0x7f0200cc;
        
        public static final int icon_country_226 = 0x7f0200cd;
        
        public static final int icon_country_228 = 0x7f0200ce;
        
        public static final int icon_country_229 = 0x7f0200cf;
        
        public static final int icon_country_241 = 0x7f0200d0;
        
        public static final int icon_country_249 = 0x7f0200d1;
        
        public static final int icon_country_52 = 0x7f0200d2;
        
        public static final int icon_country_55 = 0x7f0200d3;
        
        public static final int icon_country_86 = 0x7f0200d4;
        
        public static final int icon_country_971 = 0x7f0200d5;
        
        public static final int icon_downloads = 0x7f0200d7;
        
        public static final int icon_feedback = 0x7f0200d8;
        
        public static final int icon_gameupdate = 0x7f0200d9;
        
        public static final int icon_item_down = 0x7f0200da;
        
        public static final int icon_mycollection = 0x7f0200db;
        
        public static final int icon_mygame = 0x7f0200dc;
        
        public static final int icon_mygift = 0x7f0200dd;
        
        public static final int icon_share = 0x7f0200de;
        
        public static final int icon_shtting = 0x7f0200df;
        
        public static final int icon_vip = 0x7f0200e0;
        
        public static final int input_white = 0x7f0200e1;
        
        public static final int item_divider_bg = 0x7f0200e2;
        
        public static final int item_down_default_bg = 0x7f0200e3;
        
        public static final int item_down_open_default_bg = 0x7f0200e4;
        
        public static final int item_expand_bg = 0x7f0200e5;
        
        public static final int item_game_box_bg = 0x7f0200e6;
        
        public static final int item_game_box_setting_bg = 0x7f0200e7;
        
        public static final int item_game_nav_bg = 0x7f0200e8;
        
        public static final int item_game_nav_noline_bg = 0x7f0200e9;
        
        public static final int item_search_navi_bg = 0x7f0200ea;
        
        public static final int leftsliding_about_icon = 0x7f0200eb;
        
        public static final int leftsliding_account_icon = 0x7f0200ec;
        
        public static final int leftsliding_bg = 0x7f0200ed;
        
        public static final int leftsliding_center_bg = 0x7f0200ee;
        
        public static final int leftsliding_center_icon = 0x7f0200ef;
        
        public static final int leftsliding_collect_icon = 0x7f0200f0;
        
        public static final int leftsliding_download_icon = 0x7f0200f1;
        
        public static final int leftsliding_feedback_icon = 0x7f0200f2;
        
        public static final int leftsliding_login_btn = 0x7f0200f3;
        
        public static final int leftsliding_login_icon = 0x7f0200f4;
        
        public static final int leftsliding_msg_icon = 0x7f0200f5;
        
        public static final int leftsliding_mygame_icon = 0x7f0200f6;
        
        public static final int leftsliding_share_icon = 0x7f0200f7;
        
        public static final int leftsliding_system_icon = 0x7f0200f8;
        
        public static final int leftsliding_titlebar_bg = 0x7f0200f9;
        
        public static final int leftsliding_titlebar_focus = 0x7f0200fa;
        
        public static final int leftsliding_titlebar_line = 0x7f0200fb;
        
        public static final int leftsliding_titlebar_normal = 0x7f0200fc;
        
        public static final int leftsliding_updata_icon = 0x7f0200fd;
        
        public static final int leftsliding_vip_icon = 0x7f0200fe;
        
        public static final int line = 0x7f0200ff;
        
        public static final int list_bottom_roundcorner_bg = 0x7f020100;
        
        public static final int list_box_bg = 0x7f020101;
        
        public static final int list_box_bottom_roundcorner_bg = 0x7f020102;
        
        public static final int list_box_roundcorner_bg = 0x7f020103;
        
        public static final int list_box_top_roundcorner_bg = 0x7f020104;
        
        public static final int list_download_expand_bg = 0x7f020105;
        
        public static final int list_game_box_bg = 0x7f020106;
        
        public static final int list_gamebox_left_roundcorner_bg = 0x7f020107;
        
        public static final int list_gamebox_left_translucent_bg = 0x7f020108;
        
        public static final int list_gamebox_right_roundcorner_bg = 0x7f020109;
        
        public static final int list_gamebox_right_translucent_bg = 0x7f02010a;
        
        public static final int list_hor_divider = 0x7f02010b;
        
        public static final int list_left_roundcorner_bg = 0x7f02010c;
        
        public static final int list_left_translucent_bg = 0x7f02010d;
        
        public static final int list_no_roundcorner_bg = 0x7f02010e;
        
        public static final int list_not_roundcorner_bg = 0x7f02010f;
        
        public static final int list_progress = 0x7f020110;
        
        public static final int list_progress_bg = 0x7f020111;
        
        public static final int list_progress_download = 0x7f020112;
        
        public static final int list_right_roundcorner_bg = 0x7f020113;
        
        public static final int list_right_translucent_bg = 0x7f020114;
        
        public static final int list_roundbottom_bg = 0x7f020115;
        
        public static final int list_roundcorner_bg = 0x7f020116;
        
        public static final int list_roundtop_bg = 0x7f020117;
        
        public static final int list_sysnews_roundcorner_bg = 0x7f020118;
        
        public static final int list_sysnews_translucent_bg = 0x7f020119;
        
        public static final int list_top_roundcorner_bg = 0x7f02011a;
        
        public static final int list_translucent_bg = 0x7f02011b;
        
        public static final int list_usercenter_bg = 0x7f02011c;
        
        public static final int loading_0 = 0x7f02011d;
        
        public static final int loading_1 = 0x7f02011e;
        
        public static final int loading_2 = 0x7f02011f;
        
        public static final int loading_3 = 0x7f020120;
        
        public static final int loading_4 = 0x7f020121;
        
        public static final int loading_5 = 0x7f020122;
        
        public static final int loading_6 = 0x7f020123;
        
        public static final int loading_7 = 0x7f020124;
        
        public static final int loading_black = 0x7f020125;
        
        public static final int loading_black2 = 0x7f020126;
        
        public static final int loading_blue = 0x7f020127;
        
        public static final int login_btn_focus = 0x7f020128;
        
        public static final int login_btn_normal = 0x7f020129;
        
        public static final int login_edit_icon = 0x7f02012a;
        
        public static final int login_icon_bg = 0x7f02012b;
        
        public static final int login_pull_down_icon = 0x7f02012c;
        
        public static final int login_pwd_icon = 0x7f02012d;
        
        public static final int login_tips_bg = 0x7f02012e;
        
        public static final int login_user_icon = 0x7f02012f;
        
        public static final int login_user_icon_change_country_down = 0x7f020130;
        
        public static final int must_have_title_bg = 0x7f020131;
        
        public static final int n0 = 0x7f020132;
        
        public static final int n1 = 0x7f020133;
        
        public static final int n10 = 0x7f020134;
        
        public static final int n2 = 0x7f020135;
        
        public static final int n3 = 0x7f020136;
        
        public static final int n4 = 0x7f020137;
        
        public static final int n5 = 0x7f020138;
        
        public static final int n6 = 0x7f020139;
        
        public static final int n7 = 0x7f02013a;
        
        public static final int n8 = 0x7f02013b;
        
        public static final int n9 = 0x7f02013c;
        
        public static final int nav_category = 0x7f02013d;
        
        public static final int nav_category_selector = 0x7f02013e;
        
        public static final int nav_featured = 0x7f02013f;
        
        public static final int nav_featured_selector = 0x7f020140;
        
        public static final int nav_profile = 0x7f020141;
        
        public static final int nav_profile_selector = 0x7f020142;
        
        public static final int nav_tab_bottom_category = 0x7f020143;
        
        public static final int nav_tab_bottom_featured = 0x7f020144;
        
        public static final int nav_tab_bottom_profile = 0x7f020145;
        
        public static final int nav_tab_bottom_toplist = 0x7f020146;
        
        public static final int nav_toplist = 0x7f020147;
        
        public static final int nav_toplist_selector = 0x7f020148;
        
        public static final int notification_bg = 0x7f020149;
        
        public static final int pick_pepper_arrows_down = 0x7f02014a;
        
        public static final int pick_pepper_arrows_up = 0x7f02014b;
        
        public static final int pick_pepper_bar_bg = 0x7f02014c;
        
        public static final int pick_pepper_btn_focus_bg = 0x7f02014d;
        
        public static final int pick_pepper_btn_normal_bg = 0x7f02014e;
        
        public static final int pick_pepper_line = 0x7f02014f;
        
        public static final int play_no = 0x7f020150;
        
        public static final int play_use = 0x7f020151;
        
        public static final int point = 0x7f020152;
        
        public static final int point_bg = 0x7f020153;
        
        public static final int point_big = 0x7f020154;
        
        public static final int point_small = 0x7f020155;
        
        public static final int profile_bg = 0x7f020156;
        
        public static final int profile_buy_history = 0x7f020157;
        
        public static final int profile_download = 0x7f020158;
        
        public static final int profile_gift = 0x7f020159;
        
        public static final int profile_login_arrow = 0x7f02015a;
        
        public static final int profile_my_setting = 0x7f02015b;
        
        public static final int profile_myfollow = 0x7f02015c;
        
        public static final int profile_no_vipuser_header = 0x7f02015d;
        
        public static final int profile_setting = 0x7f02015e;
        
        public static final int profile_update = 0x7f02015f;
        
        public static final int profile_user_header = 0x7f020160;
        
        public static final int profile_vip = 0x7f020161;
        
        public static final int profile_vip_bg = 0x7f020162;
        
        public static final int profile_vip_bg_normal = 0x7f020163;
        
        public static final int profile_vip_bg_press = 0x7f020164;
        
        public static final int profile_vipuser_grey_header = 0x7f020165;
        
        public static final int profile_vipuser_header = 0x7f020166;
        
        public static final int pwd_claro_tip = 0x7f020167;
        
        public static final int radio_circle = 0x7f020168;
        
        public static final int radio_circle_onselect = 0x7f020169;
        
        public static final int radio_focus = 0x7f02016a;
        
        public static final int radio_normal = 0x7f02016b;
        
        public static final int ratingbar = 0x7f02016c;
        
        public static final int ratingbar_big = 0x7f02016d;
        
        public static final int ratingbar_empty = 0x7f02016f;
        
        public static final int ratingbar_empty_big = 0x7f020170;
        
        public static final int ratingbar_full = 0x7f020172;
        
        public static final int ratingbar_full_big = 0x7f020173;
        
        public static final int recharge_bg = 0x7f020175;
        
        public static final int recharge_close = 0x7f020176;
        
        public static final int recharge_guang = 0x7f020177;
        
        public static final int recharge_list = 0x7f020178;
        
        public static final int recharge_title = 0x7f020179;
        
        public static final int recommand_ad_text_mask = 0x7f02017a;
        
        public static final int reflush_bg = 0x7f02017b;
        
        public static final int renew_success = 0x7f02017c;
        
        public static final int repeat_content_bottombar_bg = 0x7f02017d;
        
        public static final int repeat_stroke_line = 0x7f02017e;
        
        public static final int repeat_stroke_line_bg = 0x7f02017f;
        
        public static final int repeat_wavrs_bg = 0x7f020180;
        
        public static final int rounded10_src = 0x7f020181;
        
        public static final int rounded10_top_src = 0x7f020182;
        
        public static final int rounded4_src = 0x7f020183;
        
        public static final int rounded4_src_black = 0x7f020184;
        
        public static final int rounded5_top_src = 0x7f020185;
        
        public static final int rounded6_src = 0x7f020186;
        
        public static final int rounded8_top_src = 0x7f020187;
        
        public static final int rounded_bg = 0x7f020188;
        
        public static final int search_bg = 0x7f020189;
        
        public static final int search_btn = 0x7f02018a;
        
        public static final int search_delete = 0x7f02018b;
        
        public static final int search_edit_bg = 0x7f02018c;
        
        public static final int search_navi_text_bg = 0x7f02018d;
        
        public static final int search_refresh_btn = 0x7f02018e;
        
        public static final int search_tag_bg = 0x7f02018f;
        
        public static final int shape_roundcorner_bg = 0x7f020190;
        
        public static final int shape_roundcorner_toast_bg = 0x7f020191;
        
        public static final int slidingmenu_shadow = 0x7f020192;
        
        public static final int software_textcolor = 0x7f020193;
        
        public static final int star_img1 = 0x7f020194;
        
        public static final int star_img2 = 0x7f020195;
        
        public static final int star_img3 = 0x7f020196;
        
        public static final int star_img4 = 0x7f020197;
        
        public static final int start_bg = 0x7f020198;
        
        public static final int start_logo = 0x7f020199;
        
        public static final int stroke_line = 0x7f02019a;
        
        public static final int sysnews_read = 0x7f02019b;
        
        public static final int sysnews_unread = 0x7f02019c;
        
        public static final int system_clean_btn_off = 0x7f02019d;
        
        public static final int system_clean_btn_on = 0x7f02019e;
        
        public static final int system_set_bar_bg = 0x7f02019f;
        
        public static final int system_set_rim_bg = 0x7f0201a0;
        
        public static final int tabbar_select_bg = 0x7f020216;
        
        public static final int tag_crown = 0x7f0201a1;
        
        public static final int tag_crown1 = 0x7f0201a2;
        
        public static final int tag_crown2 = 0x7f0201a3;
        
        public static final int tag_crown3 = 0x7f0201a4;
        
        public static final int textcololor_navtab_top = 0x7f0201a5;
        
        public static final int title_bg = 0x7f0201a6;
        
        public static final int title_bg_part = 0x7f0201a7;
        
        public static final int title_btn_search1 = 0x7f0201a9;
        
        public static final int title_btn_vip = 0x7f0201aa;
        
        public static final int title_divider = 0x7f0201ab;
        
        public static final int title_logo = 0x7f0201ac;
        
        public static final int title_network_tip = 0x7f0201ad;
        
        public static final int title_redbg = 0x7f0201ae;
        
        public static final int titlebar_line_gray = 0x7f0201af;
        
        public static final int toast_chilli_task_bg = 0x7f0201b0;
        
        public static final int toast_chilli_task_icon = 0x7f0201b1;
        
        public static final int toast_merit_reward_bg = 0x7f0201b2;
        
        public static final int toast_merit_reward_line = 0x7f0201b3;
        
        public static final int toplist_bg1 = 0x7f0201b4;
        
        public static final int toplist_bg2 = 0x7f0201b5;
        
        public static final int toplist_more_right = 0x7f0201b6;
        
        public static final int toplist_ranking_1 = 0x7f0201b7;
        
        public static final int toplist_ranking_2 = 0x7f0201b8;
        
        public static final int toplist_ranking_3 = 0x7f0201b9;
        
        public static final int transparent = 0x7f020214;
        
        public static final int transparent_alpha = 0x7f020215;
        
        public static final int upload_icon = 0x7f0201ba;
        
        public static final int upload_notification = 0x7f0201bb;
        
        public static final int upload_topbg = 0x7f0201bc;
        
        public static final int user_header = 0x7f0201bd;
        
        public static final int user_login_sign_right = 0x7f0201be;
        
        public static final int usercenter_btn_focus = 0x7f0201bf;
        
        public static final int usercenter_btn_normal = 0x7f0201c0;
        
        public static final int usercenter_edit_bg = 0x7f0201c1;
        
        public static final int usercenter_head_bg = 0x7f0201c2;
        
        public static final int usercenter_list_account_icon = 0x7f0201c3;
        
        public static final int usercenter_list_arrow = 0x7f0201c4;
        
        public static final int usercenter_list_bg = 0x7f0201c5;
        
        public static final int usercenter_list_feedback_icon = 0x7f0201c6;
        
        public static final int usercenter_list_focus = 0x7f0201c7;
        
        public static final int usercenter_list_game_icon = 0x7f0201c8;
        
        public static final int usercenter_list_info_icon = 0x7f0201c9;
        
        public static final int usercenter_list_line = 0x7f0201ca;
        
        public static final int usercenter_list_normal = 0x7f0201cb;
        
        public static final int usercenter_list_phone_icon = 0x7f0201cc;
        
        public static final int usercenter_list_photos_icon = 0x7f0201cd;
        
        public static final int usercenter_list_picture_icon = 0x7f0201ce;
        
        public static final int usercenter_list_share_icon = 0x7f0201cf;
        
        public static final int usercenter_list_sysnews_icon = 0x7f0201d0;
        
        public static final int usercenter_list_vertical_line = 0x7f0201d1;
        
        public static final int usercenter_midle_bg = 0x7f0201d2;
        
        public static final int usercenter_midle_line = 0x7f0201d3;
        
        public static final int usercenter_rank_bg = 0x7f0201d4;
        
        public static final int vip_arrow_rigth = 0x7f0201d5;
        
        public static final int vip_banner_discount = 0x7f0201d6;
        
        public static final int vip_banner_free_game = 0x7f0201d7;
        
        public static final int vip_banner_free_trial = 0x7f0201d8;
        
        public static final int vip_banner_gift_packages = 0x7f0201d9;
        
        public static final int vip_banner_promotion = 0x7f0201da;
        
        public static final int vip_btn_bg = 0x7f0201db;
        
        public static final int vip_btn_bg_onclick = 0x7f0201dc;
        
        public static final int vip_btn_green = 0x7f0201dd;
        
        public static final int vip_change_daily_icon = 0x7f0201de;
        
        public static final int vip_change_item_focus = 0x7f0201df;
        
        public static final int vip_change_item_normal = 0x7f0201e0;
        
        public static final int vip_change_month_icon = 0x7f0201e1;
        
        public static final int vip_change_weekly_icon = 0x7f0201e2;
        
        public static final int vip_column_bg = 0x7f0201e3;
        
        public static final int vip_diamond = 0x7f0201e4;
        
        public static final int vip_discounts_gray = 0x7f0201e5;
        
        public static final int vip_discounts_green = 0x7f0201e6;
        
        public static final int vip_free_gray = 0x7f0201e7;
        
        public static final int vip_free_green = 0x7f0201e8;
        
        public static final int vip_gift_angle = 0x7f0201e9;
        
        public static final int vip_gifts_gray = 0x7f0201ea;
        
        public static final int vip_gifts_green = 0x7f0201eb;
        
        public static final int vip_gold = 0x7f0201ec;
        
        public static final int vip_grid_accelerate = 0x7f0201ed;
        
        public static final int vip_grid_discount = 0x7f0201ee;
        
        public static final int vip_grid_free = 0x7f0201ef;
        
        public static final int vip_grid_free_trial = 0x7f0201f0;
        
        public static final int vip_grid_gift = 0x7f0201f1;
        
        public static final int vip_grid_item_bg = 0x7f0201f2;
        
        public static final int vip_grid_medal = 0x7f0201f3;
        
        public static final int vip_grid_more = 0x7f0201f4;
        
        public static final int vip_grid_online = 0x7f0201f5;
        
        public static final int vip_grid_promotion = 0x7f0201f6;
        
        public static final int vip_header_crown = 0x7f0201f7;
        
        public static final int vip_join_bg = 0x7f0201f8;
        
        public static final int vip_join_now = 0x7f0201f9;
        
        public static final int vip_join_now_click = 0x7f0201fa;
        
        public static final int vip_join_now_enabled = 0x7f0201fb;
        
        public static final int vip_join_now_focus = 0x7f0201fc;
        
        public static final int vip_join_now_normal = 0x7f0201fd;
        
        public static final int vip_join_vip = 0x7f0201fe;
        
        public static final int vip_join_vip_renew = 0x7f0201ff;
        
        public static final int vip_join_vip_type = 0x7f020200;
        
        public static final int vip_main = 0x7f020201;
        
        public static final int vip_msg = 0x7f020202;
        
        public static final int vip_no_user_header = 0x7f020203;
        
        public static final int vip_privi_tip = 0x7f020204;
        
        public static final int vip_privilage = 0x7f020205;
        
        public static final int vip_privilage_bg = 0x7f020206;
        
        public static final int vip_privilage_green = 0x7f020207;
        
        public static final int vip_privilage_white = 0x7f020208;
        
        public static final int vip_privilage_yellow = 0x7f020209;
        
        public static final int vip_privilege1 = 0x7f02020a;
        
        public static final int vip_privilege2 = 0x7f02020b;
        
        public static final int vip_privilege3 = 0x7f02020c;
        
        public static final int vip_tips = 0x7f02020d;
        
        public static final int vip_transparent_bg = 0x7f02020e;
        
        public static final int vip_user = 0x7f020210;
        
        public static final int vip_user_grey_header = 0x7f020211;
        
        public static final int vip_user_header = 0x7f020212;
        
        public static final int vip_wavrs = 0x7f020213;
        
    }
    public static final class id {
        
        public static final int actCode = 0x7f080180;
        
        public static final int copyActCode = 0x7f080181;
        
        public static final int fullscreen = 0x7f080003;
        
        public static final int left = 0x7f080000;
        
        public static final int margin = 0x7f080002;
        
        public static final int right = 0x7f080001;
        
        public static final int main = 0x7f080004;
        
        public static final int invite = 0x7f080007;
        
        public static final int web_view = 0x7f080029;
        
        public static final int blue = 0x7f080008;
        
        public static final int gray = 0x7f080009;
        
        public static final int house2014 = 0x7f0801da;
        
        public static final int search__btn = 0x7f080110;
        
        public static final int navtab_loading_controller = 0x7f080235;
        
        public static final int search_layout = 0x7f08010c;
        
        public static final int quick_register_btn = 0x7f08010a;
        
        public static final int back = 0x7f080005;
        
        public static final int getcode_btn = 0x7f080098;
        
        public static final int login_tips_txt = 0x7f080099;
        
        public static final int register_btn = 0x7f08009c;
        
        public static final int phone_text = 0x7f08009e;
        
        public static final int register_pwd_edit = 0x7f080108;
        
        public static final int forgot_pwd_tips = 0x7f080103;
        
        public static final int new_pwd_edit = 0x7f080101;
        
        public static final int register_name_edit = 0x7f080106;
        
        public static final int register_title_bar = 0x7f080105;
        
        public static final int forgot_pwd_phone = 0x7f08009f;
        
        public static final int forgot_pwd_getcode_btn = 0x7f0800a0;
        
        public static final int forgot_pwd_code = 0x7f0800a1;
        
        public static final int forgot_pwd_account = 0x7f08009d;
        
        public static final int next_btn = 0x7f0800fe;
        
        public static final int pwd_ly = 0x7f080096;
        
        public static final int search_keyword_delete_btn = 0x7f08010f;
        
        public static final int search_keyword = 0x7f08010e;
        
        public static final int search_back = 0x7f08010d;
        
        public static final int search_refresh = 0x7f080112;
        
        public static final int userinfo_title_bar = 0x7f080148;
        
        public static final int selected_index_image = 0x7f0801d4;
        
        public static final int bind_not_btn = 0x7f08002f;
        
        public static final int bind_phone_btn = 0x7f08002e;
        
        public static final int download_default_layout = 0x7f080084;
        
        public static final int download_progress_layout = 0x7f080081;
        
        public static final int download_progress = 0x7f080082;
        
        public static final int item_relativelayout = 0x7f080189;
        
        public static final int checkbox = 0x7f0801b3;
        
        public static final int item_name_layout = 0x7f08018b;
        
        public static final int tag_crown = 0x7f08018a;
        
        public static final int content = 0x7f0801b2;
        
        public static final int navbar_selected_index_image = 0x7f0801d3;
        
        public static final int title_name = 0x7f0801d8;
        
        public static final int title_invite_layout = 0x7f0801df;
        
        public static final int get_gift_bag = 0x7f0801eb;
        
        public static final int item_price = 0x7f080186;
        
        public static final int item_date = 0x7f080187;
        
        public static final int search_result_desc = 0x7f080114;
        
        public static final int new_layout = 0x7f080173;
        
        public static final int state_icon = 0x7f08017c;
        
        public static final int state_1 = 0x7f08017f;
        
        public static final int top = 0x7f080177;
        
        public static final int main_viewpager = 0x7f08007e;
        
        public static final int main_fragment_container = 0x7f0800c3;
        
        public static final int notification_content = 0x7f08024e;
        
        public static final int usercenter_job_viewpager = 0x7f080147;
        
        public static final int to_guess = 0x7f080028;
        
        public static final int navi_icon = 0x7f0801ae;
        
        public static final int to_guess_tip = 0x7f08024b;
        
        public static final int desc_main = 0x7f08020a;
        
        public static final int to_guess_image = 0x7f08024a;
        
        public static final int start_logo = 0x7f080119;
        
        public static final int webview = 0x7f080038;
        
        public static final int layout_sign_up = 0x7f0800f9;
        
        public static final int register_tips_txt = 0x7f080109;
        
        public static final int search_result_list = 0x7f080116;
        
        public static final int userinfo_ok_btn = 0x7f08014e;
        
        public static final int usercenter_job_title_bar = 0x7f080145;
        
        public static final int userinfo_sex_woman_rb = 0x7f08014d;
        
        public static final int userinfo_sex_man_rb = 0x7f08014c;
        
        public static final int foot_loading = 0x7f0801bd;
        
        public static final int item_info_container = 0x7f080152;
        
        public static final int ad_container = 0x7f0801c0;
        
        public static final int intro_ly = 0x7f08011c;
        
        public static final int fail_text = 0x7f0801d2;
        
        public static final int ad_content = 0x7f0801bf;
        
        public static final int rating = 0x7f08006a;
        
        public static final int item_ad = 0x7f080161;
        
        public static final int desc_container = 0x7f080069;
        
        public static final int vip_grid_item_head = 0x7f0801e2;
        
        public static final int point_layout = 0x7f0801e5;
        
        public static final int grade_container = 0x7f0801e4;
        
        public static final int grade_one = 0x7f0801e6;
        
        public static final int grade_point = 0x7f0801e7;
        
        public static final int scroll = 0x7f0801f5;
        
        public static final int scroll_container = 0x7f0801f6;
        
        public static final int detail_cash_pirce = 0x7f080086;
        
        public static final int btn_join_vip_now = 0x7f0801e3;
        
        public static final int grade_two = 0x7f0801e8;
        
        public static final int comment_count = 0x7f0801ea;
        
        public static final int middle = 0x7f080179;
        
        public static final int dialog_version = 0x7f0801b8;
        
        public static final int dialog_size = 0x7f0801b9;
        
        public static final int dialog_content = 0x7f0801ba;
        
        public static final int dialog_button_cancel = 0x7f0801bb;
        
        public static final int dialog_button_confirm = 0x7f0801bc;
        
        public static final int foot_text = 0x7f0801be;
        
        public static final int ll_join_club = 0x7f0800bb;
        
        public static final int gift_bag_container = 0x7f080204;
        
        public static final int vip_type_name = 0x7f08022a;
        
        public static final int contentinfo_alreadyvip = 0x7f080078;
        
        public static final int viewpager = 0x7f0800ba;
        
        public static final int msisdn_right = 0x7f080229;
        
        public static final int vip_scrollview = 0x7f0800c4;
        
        public static final int line = 0x7f08011e;
        
        public static final int vip_gamebox_desc = 0x7f08014f;
        
        public static final int contentinfo_vip_price = 0x7f080077;
        
        public static final int msisdn_login1 = 0x7f080219;
        
        public static final int content_charge = 0x7f080203;
        
        public static final int gift_bag_title = 0x7f080205;
        
        public static final int content_line = 0x7f0801fa;
        
        public static final int item_layout = 0x7f08018f;
        
        public static final int item_title_more = 0x7f08019b;
        
        public static final int item_ranking = 0x7f08019c;
        
        public static final int item_footer = 0x7f08019d;
        
        public static final int desc = 0x7f080182;
        
        public static final int loading_fail = 0x7f0801d1;
        
        public static final int progressbar = 0x7f0801ef;
        
        public static final int content_line2 = 0x7f080206;
        
        public static final int title_container = 0x7f0801b0;
        
        public static final int cover_image = 0x7f080210;
        
        public static final int gift_detail_icon = 0x7f0800af;
        
        public static final int search_navi = 0x7f080113;
        
        public static final int gift_detail_name = 0x7f0800b0;
        
        public static final int gift_tag = 0x7f08018d;
        
        public static final int gift_detail_desc = 0x7f0800ac;
        
        public static final int gift_detail_validity_date = 0x7f0800b5;
        
        public static final int img_op_tv = 0x7f08020d;
        
        public static final int gift_detail_expiretime_layout = 0x7f0800b1;
        
        public static final int gift_detail_expiretime = 0x7f0800b2;
        
        public static final int gift_detail_down_btn = 0x7f0800b3;
        
        public static final int gift_detail_code_title = 0x7f0800b4;
        
        public static final int gift_detail_code_layout = 0x7f0800a9;
        
        public static final int gift_detail_code = 0x7f0800aa;
        
        public static final int gift_detail_copy = 0x7f0800ab;
        
        public static final int gift_detail_app_view = 0x7f0800b8;
        
        public static final int gift_detail_app_layout = 0x7f0800b6;
        
        public static final int gift_detail_app_info = 0x7f0800b7;
        
        public static final int gift_detail_getcode = 0x7f0800b9;
        
        public static final int loading_text = 0x7f0801d0;
        
        public static final int desc_op_tv = 0x7f08020c;
        
        public static final int main_navtab = 0x7f08007c;
        
        public static final int main_frame = 0x7f08007d;
        
        public static final int tv_join_vip = 0x7f08007a;
        
        public static final int item_framelayout = 0x7f080070;
        
        public static final int vip_more_3 = 0x7f0800d9;
        
        public static final int downContainer = 0x7f080080;
        
        public static final int list_icon = 0x7f080071;
        
        public static final int content_more = 0x7f080200;
        
        public static final int list_title = 0x7f080073;
        
        public static final int list_size = 0x7f080074;
        
        public static final int loading_controller = 0x7f08002a;
        
        public static final int btn_join_vip = 0x7f08007b;
        
        public static final int detail = 0x7f080036;
        
        public static final int vip_more_2 = 0x7f0800d4;
        
        public static final int image = 0x7f0801ed;
        
        public static final int vip_listView_1 = 0x7f0800cd;
        
        public static final int vip_listView_2 = 0x7f0800d3;
        
        public static final int vip_imageView_1 = 0x7f0800ca;
        
        public static final int vip_gift_1 = 0x7f0800d5;
        
        public static final int vip_imageView_2 = 0x7f0800d0;
        
        public static final int vip_gift_2 = 0x7f0800d7;
        
        public static final int btn_confirm = 0x7f080104;
        
        public static final int gamebox_content = 0x7f0801cc;
        
        public static final int btn_unsubscribe_vip = 0x7f0800dd;
        
        public static final int change_head_ok_btn = 0x7f080044;
        
        public static final int login_name_edit = 0x7f080095;
        
        public static final int item_desc = 0x7f080191;
        
        public static final int content_desc = 0x7f0801f8;
        
        public static final int search_navi_layout = 0x7f080111;
        
        public static final int change_account_btn = 0x7f08003f;
        
        public static final int layout_tactics = 0x7f080202;
        
        public static final int download_navtab = 0x7f080025;
        
        public static final int comment_btn = 0x7f08006d;
        
        public static final int state_0_2 = 0x7f080176;
        
        public static final int dividing_tactics = 0x7f080201;
        
        public static final int zh_cn = 0x7f080273;
        
        public static final int fr_fr = 0x7f080277;
        
        public static final int fa_ir = 0x7f080275;
        
        public static final int en_us = 0x7f080274;
        
        public static final int comment_desc = 0x7f08006b;
        
        public static final int change_account_title_bar = 0x7f08003b;
        
        public static final int es_co = 0x7f080276;
        
        public static final int change_account_new2 = 0x7f08003d;
        
        public static final int change_password_title_bar = 0x7f080045;
        
        public static final int bottombar_image = 0x7f0801ca;
        
        public static final int bottombar_text = 0x7f0801cb;
        
        public static final int forget_pwd = 0x7f08009b;
        
        public static final int btn_pwd_visibility = 0x7f080102;
        
        public static final int desc_collapse = 0x7f08017e;
        
        public static final int change_account_new1 = 0x7f08003c;
        
        public static final int login_title_bar = 0x7f0800c1;
        
        public static final int msisdn_login_title_bar = 0x7f0800e2;
        
        public static final int change_password_new = 0x7f080048;
        
        public static final int loadingbar = 0x7f08003a;
        
        public static final int item_text = 0x7f0801c6;
        
        public static final int bottom_line = 0x7f080089;
        
        public static final int loading = 0x7f08006e;
        
        public static final int claro_tip = 0x7f0800fd;
        
        public static final int about_content = 0x7f080015;
        
        public static final int about_di_bbs = 0x7f08000f;
        
        public static final int about_email_content = 0x7f08001a;
        
        public static final int about_email_layout = 0x7f080017;
        
        public static final int about_email_name = 0x7f080018;
        
        public static final int about_email_tip = 0x7f080019;
        
        public static final int about_logo = 0x7f08000d;
        
        public static final int about_net_weibo = 0x7f080013;
        
        public static final int about_qq_weibo = 0x7f080012;
        
        public static final int about_qq_weixin = 0x7f080011;
        
        public static final int about_sina_weibo = 0x7f080010;
        
        public static final int about_sohu_weibo = 0x7f080014;
        
        public static final int about_terms = 0x7f080016;
        
        public static final int about_title_bar = 0x7f08000c;
        
        public static final int about_version = 0x7f08000e;
        
        public static final int account_bindphone_ry = 0x7f08001e;
        
        public static final int account_change_ry = 0x7f08001c;
        
        public static final int account_mag_bind_text = 0x7f08001f;
        
        public static final int account_mag_bind_tips = 0x7f080020;
        
        public static final int account_name = 0x7f0800be;
        
        public static final int account_pwdchange_ry = 0x7f08001d;
        
        public static final int account_setting_info = 0x7f080022;
        
        public static final int account_setting_info_main = 0x7f080021;
        
        public static final int account_setting_password = 0x7f080023;
        
        public static final int account_title_bar = 0x7f08001b;
        
        public static final int achieve_groups_grid_icon = 0x7f080151;
        
        public static final int achieve_groups_grid_txt = 0x7f080150;
        
        public static final int achieve_lists = 0x7f0801f2;
        
        public static final int achieve_loading_controller = 0x7f0801f3;
        
        public static final int achieve_reward_counts = 0x7f0801f1;
        
        public static final int achieve_title_bar = 0x7f0801f0;
        
        public static final int ad = 0x7f0801c1;
        
        public static final int ad_loading = 0x7f0801c4;
        
        public static final int ad_page_state = 0x7f0801c3;
        
        public static final int adapter_comment_date_and_from = 0x7f080170;
        
        public static final int adapter_comment_rating = 0x7f080171;
        
        public static final int adapter_comment_text = 0x7f080172;
        
        public static final int adapter_comment_username = 0x7f08016f;
        
        public static final int adapter_peppermag_cost_gold = 0x7f0801a2;
        
        public static final int adapter_peppermag_date = 0x7f0801a0;
        
        public static final int adapter_peppermag_operation = 0x7f0801a1;
        
        public static final int adapter_peppermag_total_gold = 0x7f0801a3;
        
        public static final int adapter_pick_group_task_name = 0x7f0801a8;
        
        public static final int adapter_pick_group_task_number = 0x7f0801a9;
        
        public static final int adapter_pick_group_task_push_arrows = 0x7f0801aa;
        
        public static final int adapter_pick_task_btn = 0x7f0801a4;
        
        public static final int adapter_pick_task_des = 0x7f0801a7;
        
        public static final int adapter_pick_task_name = 0x7f0801a5;
        
        public static final int adapter_pick_task_number = 0x7f0801a6;
        
        public static final int anim_image = 0x7f080272;
        
        public static final int app_loading_controller = 0x7f080027;
        
        public static final int ar_fa = 0x7f080278;
        
        public static final int back_search = 0x7f080006;
        
        public static final int bind_code_edit = 0x7f080035;
        
        public static final int bind_phone_code_btn = 0x7f080034;
        
        public static final int bind_phone_edit = 0x7f080032;
        
        public static final int bind_phone_getcode_btn = 0x7f080033;
        
        public static final int bind_phone_title_bar = 0x7f080030;
        
        public static final int bind_safety_rank = 0x7f08002d;
        
        public static final int bind_title_bar = 0x7f08002c;
        
        public static final int bind_user_account = 0x7f080031;
        
        public static final int bottom = 0x7f08007f;
        
        public static final int bottom_collect = 0x7f080088;
        
        public static final int bottom_share = 0x7f08008a;
        
        public static final int bottombar_flag = 0x7f0801c9;
        
        public static final int box_intro = 0x7f08011d;
        
        public static final int btn_join_vip_renew = 0x7f0800de;
        
        public static final int btn_logout = 0x7f080140;
        
        public static final int btn_sub_gift = 0x7f0800a8;
        
        public static final int btn_test_popupwindow = 0x7f080250;
        
        public static final int buy_btn = 0x7f0800e8;
        
        public static final int change_account_tips = 0x7f08003e;
        
        public static final int change_country = 0x7f0800e5;
        
        public static final int change_head_icon = 0x7f080041;
        
        public static final int change_head_photos_ry = 0x7f080042;
        
        public static final int change_head_picture_ry = 0x7f080043;
        
        public static final int change_head_title_bar = 0x7f080040;
        
        public static final int change_password_new_visibility = 0x7f080049;
        
        public static final int change_password_ok_btn = 0x7f08004a;
        
        public static final int change_password_old = 0x7f080046;
        
        public static final int change_password_old_visibility = 0x7f080047;
        
        public static final int change_pwd_btn = 0x7f08004e;
        
        public static final int change_pwd_new1 = 0x7f08004c;
        
        public static final int change_pwd_new2 = 0x7f08004d;
        
        public static final int change_pwd_title_bar = 0x7f08004b;
        
        public static final int change_vip_confirm = 0x7f08005f;
        
        public static final int change_vip_daily_layout = 0x7f08005d;
        
        public static final int change_vip_daily_layout02 = 0x7f080056;
        
        public static final int change_vip_daily_name = 0x7f08005e;
        
        public static final int change_vip_daily_name02 = 0x7f080057;
        
        public static final int change_vip_month_layout = 0x7f080059;
        
        public static final int change_vip_month_layout02 = 0x7f080052;
        
        public static final int change_vip_month_name = 0x7f08005a;
        
        public static final int change_vip_month_name02 = 0x7f080053;
        
        public static final int change_vip_package = 0x7f080058;
        
        public static final int change_vip_title_bar = 0x7f08004f;
        
        public static final int change_vip_weekly_layout = 0x7f08005b;
        
        public static final int change_vip_weekly_layout02 = 0x7f080054;
        
        public static final int change_vip_weekly_name = 0x7f08005c;
        
        public static final int change_vip_weekly_name02 = 0x7f080055;
        
        public static final int code_edit = 0x7f0800bf;
        
        public static final int collect_loading_controller = 0x7f080064;
        
        public static final int comment_content = 0x7f08006c;
        
        public static final int comment_content_tips = 0x7f080067;
        
        public static final int comment_listview = 0x7f080066;
        
        public static final int comment_loading = 0x7f0801f4;
        
        public static final int comment_loading_controller = 0x7f080068;
        
        public static final int comment_title_bar = 0x7f080065;
        
        public static final int container = 0x7f08000b;
        
        public static final int content2 = 0x7f0801b5;
        
        public static final int content_developer = 0x7f0801ff;
        
        public static final int content_recommand = 0x7f080209;
        
        public static final int content_type = 0x7f0801fc;
        
        public static final int content_updatetime = 0x7f0801fe;
        
        public static final int content_version = 0x7f0801fd;
        
        public static final int contentinfo_joinvip = 0x7f080079;
        
        public static final int contentinfo_layout = 0x7f08006f;
        
        public static final int contentinfo_price = 0x7f080076;
        
        public static final int country_icon = 0x7f0800e3;
        
        public static final int country_view = 0x7f0800e4;
        
        public static final int current_vip_package = 0x7f080050;
        
        public static final int delete_select = 0x7f080122;
        
        public static final int desc_tv = 0x7f08020b;
        
        public static final int download_default1_text = 0x7f080087;
        
        public static final int download_default_text = 0x7f080085;
        
        public static final int download_intro = 0x7f080236;
        
        public static final int download_progress_text = 0x7f080083;
        
        public static final int download_title_bar = 0x7f080024;
        
        public static final int download_viewpager = 0x7f080026;
        
        public static final int feedback_contact_edit = 0x7f08008e;
        
        public static final int feedback_content_edit = 0x7f08008f;
        
        public static final int feedback_submit_btn = 0x7f080090;
        
        public static final int feedback_title_bar = 0x7f08008d;
        
        public static final int forgot_pwd_btn = 0x7f0800a2;
        
        public static final int forgot_pwd_title_bar = 0x7f080091;
        
        public static final int fragment_gambox_item = 0x7f080238;
        
        public static final int game_box_intro = 0x7f080062;
        
        public static final int game_box_intro_ly = 0x7f080061;
        
        public static final int game_box_intro_pic = 0x7f080245;
        
        public static final int game_box_intro_title = 0x7f080246;
        
        public static final int game_box_list = 0x7f080063;
        
        public static final int game_box_title_bar = 0x7f080060;
        
        public static final int gamebox_ad = 0x7f0801cd;
        
        public static final int gamebox_game1_icon = 0x7f08023a;
        
        public static final int gamebox_game1_name = 0x7f08023b;
        
        public static final int gamebox_game2_icon = 0x7f08023c;
        
        public static final int gamebox_game2_name = 0x7f08023d;
        
        public static final int gamebox_game3_icon = 0x7f08023e;
        
        public static final int gamebox_game3_name = 0x7f08023f;
        
        public static final int gamebox_game4_icon = 0x7f080240;
        
        public static final int gamebox_game4_name = 0x7f080241;
        
        public static final int gamebox_loading_controller = 0x7f0800a3;
        
        public static final int gamebox_page_state = 0x7f0801ce;
        
        public static final int gift_bag_list = 0x7f080207;
        
        public static final int gift_detail_header_layout = 0x7f0800ae;
        
        public static final int gift_detail_scrollview = 0x7f0800a5;
        
        public static final int gold_lottery_webview = 0x7f080242;
        
        public static final int head_arrowImageView = 0x7f080252;
        
        public static final int head_contentLayout = 0x7f080251;
        
        public static final int head_lastUpdatedTextView = 0x7f080255;
        
        public static final int head_progressBar = 0x7f080253;
        
        public static final int head_tipsTextView = 0x7f080254;
        
        public static final int im_divider = 0x7f080237;
        
        public static final int imageView = 0x7f080239;
        
        public static final int item_cash_pirce = 0x7f080174;
        
        public static final int item_click = 0x7f0801ab;
        
        public static final int item_default_text = 0x7f080168;
        
        public static final int item_description = 0x7f0801e1;
        
        public static final int item_detail = 0x7f08019f;
        
        public static final int item_down = 0x7f08015c;
        
        public static final int item_down_bg = 0x7f080167;
        
        public static final int item_down_container = 0x7f08015b;
        
        public static final int item_down_container2 = 0x7f080197;
        
        public static final int item_down_count = 0x7f080166;
        
        public static final int item_down_progress_state = 0x7f080158;
        
        public static final int item_down_progressbar = 0x7f080157;
        
        public static final int item_down_progressbar2 = 0x7f080164;
        
        public static final int item_down_speed = 0x7f080159;
        
        public static final int item_down_state = 0x7f08015d;
        
        public static final int item_expand = 0x7f08015e;
        
        public static final int item_expand_btn_cancel = 0x7f08016c;
        
        public static final int item_expand_btn_del = 0x7f08015f;
        
        public static final int item_expand_btn_detail = 0x7f080160;
        
        public static final int item_expand_btn_reload = 0x7f080169;
        
        public static final int item_game_name = 0x7f080184;
        
        public static final int item_get = 0x7f08019e;
        
        public static final int item_gift_name = 0x7f080185;
        
        public static final int item_header_layout = 0x7f080199;
        
        public static final int item_icon = 0x7f080154;
        
        public static final int item_icon2 = 0x7f080195;
        
        public static final int item_name = 0x7f080155;
        
        public static final int item_name2 = 0x7f080196;
        
        public static final int item_new_version = 0x7f08016a;
        
        public static final int item_normal = 0x7f080153;
        
        public static final int item_normal2 = 0x7f080193;
        
        public static final int item_normal_view = 0x7f080183;
        
        public static final int item_normal_view2 = 0x7f080194;
        
        public static final int item_number = 0x7f080192;
        
        public static final int item_number2 = 0x7f080198;
        
        public static final int item_pkg_new_size = 0x7f080165;
        
        public static final int item_pkg_size = 0x7f08015a;
        
        public static final int item_pkg_size_text = 0x7f08016b;
        
        public static final int item_price_state = 0x7f080248;
        
        public static final int item_progressbar = 0x7f08017a;
        
        public static final int item_pubdate = 0x7f080190;
        
        public static final int item_rating = 0x7f080162;
        
        public static final int item_recommand_type = 0x7f08018e;
        
        public static final int item_subscript = 0x7f08018c;
        
        public static final int item_tip = 0x7f0801c8;
        
        public static final int item_title_name = 0x7f08019a;
        
        public static final int item_type = 0x7f080188;
        
        public static final int item_updata_Description = 0x7f08016d;
        
        public static final int item_updata_intro = 0x7f08016e;
        
        public static final int item_version = 0x7f080156;
        
        public static final int item_view = 0x7f0801c7;
        
        public static final int item_vip_price_state = 0x7f080249;
        
        public static final int join_club_btn = 0x7f0800e9;
        
        public static final int join_club_tips = 0x7f0800ea;
        
        public static final int lang_text = 0x7f080124;
        
        public static final int layout_main = 0x7f08024f;
        
        public static final int layout_youmaylike = 0x7f080208;
        
        public static final int left_container = 0x7f080072;
        
        public static final int leftsliding_updata_badge = 0x7f080227;
        
        public static final int leftsliding_updata_version = 0x7f080228;
        
        public static final int line_profile_mygift = 0x7f080231;
        
        public static final int list = 0x7f08008c;
        
        public static final int list_down_count = 0x7f080075;
        
        public static final int list_loading_controller = 0x7f0800ad;
        
        public static final int list_rating = 0x7f0801e9;
        
        public static final int loading_failure = 0x7f08008b;
        
        public static final int loading_loading = 0x7f0801cf;
        
        public static final int login_btn = 0x7f08009a;
        
        public static final int login_push_view = 0x7f0800c2;
        
        public static final int login_pwd_edit = 0x7f080097;
        
        public static final int login_pwd_edit1 = 0x7f080093;
        
        public static final int love_loading = 0x7f080211;
        
        public static final int lsm_collect = 0x7f080261;
        
        public static final int lsm_download = 0x7f08025f;
        
        public static final int lsm_download_icon = 0x7f080260;
        
        public static final int lsm_lajiao = 0x7f08025a;
        
        public static final int lsm_lajiao_count = 0x7f08025b;
        
        public static final int lsm_login_btn = 0x7f080263;
        
        public static final int lsm_login_ly = 0x7f080258;
        
        public static final int lsm_msg_btn = 0x7f08025c;
        
        public static final int lsm_mygame = 0x7f08025d;
        
        public static final int lsm_mygame_icon = 0x7f08025e;
        
        public static final int lsm_titlebar_about_ly = 0x7f080267;
        
        public static final int lsm_titlebar_feedback_ly = 0x7f080265;
        
        public static final int lsm_titlebar_share_ly = 0x7f080266;
        
        public static final int lsm_titlebar_system_ly = 0x7f080264;
        
        public static final int lsm_titlebar_updata_ly = 0x7f080268;
        
        public static final int lsm_user_name = 0x7f080259;
        
        public static final int lsm_userhead_icon = 0x7f080257;
        
        public static final int lsm_vip_btn = 0x7f080262;
        
        public static final int main_flipper = 0x7f08020f;
        
        public static final int main_title_bar = 0x7f080037;
        
        public static final int main_vip_grid_layout = 0x7f0800df;
        
        public static final int main_vip_gridview = 0x7f0800e0;
        
        public static final int main_vip_tip = 0x7f0800e1;
        
        public static final int misidn_edit = 0x7f0800e6;
        
        public static final int mobile_edit = 0x7f0800fc;
        
        public static final int msisd_join_btn = 0x7f0800c0;
        
        public static final int msisd_login_btn = 0x7f0800e7;
        
        public static final int msisdn_login = 0x7f080218;
        
        public static final int name = 0x7f080178;
        
        public static final int name_ry = 0x7f080094;
        
        public static final int navbar_layout = 0x7f0801c5;
        
        public static final int navi_bg = 0x7f0801ad;
        
        public static final int navi_name = 0x7f0801af;
        
        public static final int new_pwd_ly = 0x7f080100;
        
        public static final int notification_layout = 0x7f08024c;
        
        public static final int notification_logo = 0x7f08024d;
        
        public static final int page_num_container = 0x7f0801d5;
        
        public static final int pepper_mag_begindate = 0x7f0800ed;
        
        public static final int pepper_mag_botm_ly = 0x7f0800f2;
        
        public static final int pepper_mag_enddate = 0x7f0800ee;
        
        public static final int pepper_mag_intro = 0x7f0800f1;
        
        public static final int pepper_mag_list = 0x7f0800f3;
        
        public static final int pepper_mag_loading_controller = 0x7f0800f4;
        
        public static final int pepper_mag_lottery_btn = 0x7f0800f7;
        
        public static final int pepper_mag_pick_btn = 0x7f0800f6;
        
        public static final int pepper_mag_query_btn = 0x7f0800ef;
        
        public static final int pepper_mag_query_date = 0x7f0800f0;
        
        public static final int pepper_mag_top_ly = 0x7f0800ec;
        
        public static final int pepper_manage_tips = 0x7f0800f5;
        
        public static final int pepper_title_bar = 0x7f0800eb;
        
        public static final int pick_loading_controller = 0x7f080244;
        
        public static final int pick_pepper_expandablelist = 0x7f080243;
        
        public static final int profile_collect = 0x7f08021e;
        
        public static final int profile_downloads_btn = 0x7f080221;
        
        public static final int profile_downloads_tip = 0x7f080230;
        
        public static final int profile_game_update_btn = 0x7f080220;
        
        public static final int profile_game_update_tip = 0x7f08022f;
        
        public static final int profile_join_vip = 0x7f08022c;
        
        public static final int profile_join_vip_layout = 0x7f08022b;
        
        public static final int profile_lajiao = 0x7f080215;
        
        public static final int profile_lajiao_count = 0x7f080216;
        
        public static final int profile_login_ly = 0x7f080213;
        
        public static final int profile_msg_btn = 0x7f080217;
        
        public static final int profile_mycollection_icon = 0x7f08021f;
        
        public static final int profile_mygame = 0x7f08021a;
        
        public static final int profile_mygame_icon = 0x7f08021b;
        
        public static final int profile_mygift = 0x7f08021c;
        
        public static final int profile_mygift_icon = 0x7f08021d;
        
        public static final int profile_settings = 0x7f080232;
        
        public static final int profile_titlebar_about_ly = 0x7f080225;
        
        public static final int profile_titlebar_feedback_ly = 0x7f080222;
        
        public static final int profile_titlebar_share_ly = 0x7f080223;
        
        public static final int profile_titlebar_system_ly = 0x7f080224;
        
        public static final int profile_titlebar_updata_ly = 0x7f080226;
        
        public static final int profile_user_name = 0x7f080214;
        
        public static final int profile_userhead_icon = 0x7f080212;
        
        public static final int profile_vip_btn = 0x7f08022e;
        
        public static final int profile_vip_layout = 0x7f08022d;
        
        public static final int progress = 0x7f080039;
        
        public static final int pwd_ry = 0x7f080107;
        
        public static final int receive_progressbar = 0x7f0800a7;
        
        public static final int recommand_grid = 0x7f080175;
        
        public static final int recommand_layout = 0x7f08020e;
        
        public static final int relative_step1 = 0x7f0800fb;
        
        public static final int relative_step2 = 0x7f0800ff;
        
        public static final int residue = 0x7f08017b;
        
        public static final int reward_desc = 0x7f08026c;
        
        public static final int reward_logo = 0x7f08026a;
        
        public static final int reward_name = 0x7f08026b;
        
        public static final int rounded10 = 0x7f0801c2;
        
        public static final int scroll_content = 0x7f0801b7;
        
        public static final int search_keywords_list = 0x7f080117;
        
        public static final int search_loading_controller = 0x7f080118;
        
        public static final int search_result_layout = 0x7f080115;
        
        public static final int search_title_bar = 0x7f08010b;
        
        public static final int second_navtab = 0x7f080233;
        
        public static final int second_viewpager = 0x7f080234;
        
        public static final int select_all = 0x7f080120;
        
        public static final int select_not_all = 0x7f080121;
        
        public static final int set_pwd_title_bar = 0x7f0800fa;
        
        public static final int slidingmenu_frame = 0x7f080256;
        
        public static final int slidingmenu_selected_view = 0x7f08000a;
        
        public static final int slidingmenumain = 0x7f080269;
        
        public static final int startBtn = 0x7f080247;
        
        public static final int start_copy_right = 0x7f08011b;
        
        public static final int start_logo2 = 0x7f08011a;
        
        public static final int sysnews_list = 0x7f08011f;
        
        public static final int system_set_cache_btn = 0x7f080131;
        
        public static final int system_set_clean_btn = 0x7f080133;
        
        public static final int system_set_delete_btn = 0x7f08012f;
        
        public static final int system_set_download_btn = 0x7f08012b;
        
        public static final int system_set_game_updata_btn = 0x7f080135;
        
        public static final int system_set_install_btn = 0x7f08012d;
        
        public static final int system_set_lang_btn = 0x7f080125;
        
        public static final int system_set_picture_btn = 0x7f080129;
        
        public static final int system_set_system_msg_btn = 0x7f080139;
        
        public static final int system_set_title_bar = 0x7f080123;
        
        public static final int system_set_versions_updata_btn = 0x7f080137;
        
        public static final int system_set_wifi_btn = 0x7f080127;
        
        public static final int systemset_about = 0x7f08013f;
        
        public static final int systemset_email = 0x7f08013d;
        
        public static final int systemset_email_content = 0x7f08013e;
        
        public static final int systemset_feedback = 0x7f08013a;
        
        public static final int systemset_shareapp = 0x7f08013c;
        
        public static final int systemset_update = 0x7f08013b;
        
        public static final int text = 0x7f080126;
        
        public static final int text1 = 0x7f0801ac;
        
        public static final int text10 = 0x7f080138;
        
        public static final int text2 = 0x7f080128;
        
        public static final int text3 = 0x7f08012a;
        
        public static final int text4 = 0x7f08012c;
        
        public static final int text5 = 0x7f08012e;
        
        public static final int text6 = 0x7f080130;
        
        public static final int text7 = 0x7f080132;
        
        public static final int text8 = 0x7f080134;
        
        public static final int text9 = 0x7f080136;
        
        public static final int text_title = 0x7f0801b6;
        
        public static final int time = 0x7f08017d;
        
        public static final int tip_container = 0x7f0800c5;
        
        public static final int title = 0x7f0801b1;
        
        public static final int title_back_layout = 0x7f0801d7;
        
        public static final int title_bar = 0x7f0800a4;
        
        public static final int title_bottom = 0x7f0801b4;
        
        public static final int title_btn_search = 0x7f0801de;
        
        public static final int title_main = 0x7f0801d6;
        
        public static final int title_main_btn_search = 0x7f0801dc;
        
        public static final int title_main_layout = 0x7f0801d9;
        
        public static final int title_main_search_layout = 0x7f0801db;
        
        public static final int title_main_text_search = 0x7f0801dd;
        
        public static final int title_network = 0x7f0801e0;
        
        public static final int toast_renew_content = 0x7f08026d;
        
        public static final int toast_renew_time = 0x7f08026e;
        
        public static final int tv_progress = 0x7f0801ee;
        
        public static final int unsubscribe_confirm = 0x7f080143;
        
        public static final int unsubscribe_password_old = 0x7f080142;
        
        public static final int unsubscribe_vip_title_bar = 0x7f080141;
        
        public static final int update_container = 0x7f0801f9;
        
        public static final int update_desc = 0x7f0801fb;
        
        public static final int update_title = 0x7f0801f7;
        
        public static final int use_vip_package = 0x7f080051;
        
        public static final int user_name_ly = 0x7f080092;
        
        public static final int usercenter_job_container = 0x7f080144;
        
        public static final int usercenter_job_navtab = 0x7f080146;
        
        public static final int userinfo_birthday_edit = 0x7f08014a;
        
        public static final int userinfo_nickname_edit = 0x7f080149;
        
        public static final int userinfo_sex_radiogroup = 0x7f08014b;
        
        public static final int validTime = 0x7f0801ec;
        
        public static final int vip_desc_1 = 0x7f0800cc;
        
        public static final int vip_desc_2 = 0x7f0800d2;
        
        public static final int vip_discounts_list = 0x7f0800c6;
        
        public static final int vip_free_list = 0x7f0800c7;
        
        public static final int vip_giftimg_1 = 0x7f0800d6;
        
        public static final int vip_giftimg_2 = 0x7f0800d8;
        
        public static final int vip_gifts_list = 0x7f0800c8;
        
        public static final int vip_join_now = 0x7f0800a6;
        
        public static final int vip_layout1 = 0x7f0800c9;
        
        public static final int vip_layout2 = 0x7f0800cf;
        
        public static final int vip_more_1 = 0x7f0800ce;
        
        public static final int vip_name_0 = 0x7f0800bc;
        
        public static final int vip_name_1 = 0x7f0800cb;
        
        public static final int vip_name_2 = 0x7f0800d1;
        
        public static final int vip_price_radio_group = 0x7f0800bd;
        
        public static final int vip_tag = 0x7f080163;
        
        public static final int vip_type = 0x7f0800dc;
        
        public static final int vip_user = 0x7f0800db;
        
        public static final int vip_user_header = 0x7f0800da;
        
        public static final int web_view_invoke_js = 0x7f08026f;
        
        public static final int web_view_search = 0x7f080271;
        
        public static final int web_view_text = 0x7f080270;
        
        public static final int web_vip_tip = 0x7f08002b;
    }
    public static final class integer {

        public static final int item_down_state_continue_text_color = 0x7f0a0000;
    }
    public static final class layout {
        
        public static final int activity_about = 0x7f030000;
        
        public static final int activity_account_manage = 0x7f030001;
        
        public static final int activity_account_setting = 0x7f030002;
        
        public static final int activity_app_manager = 0x7f030003;
        
        public static final int activity_base_webview = 0x7f030004;
        
        public static final int activity_bind = 0x7f030005;
        
        public static final int activity_bind_phone = 0x7f030006;
        
        public static final int activity_brower = 0x7f030007;
        
        public static final int activity_cache_webview = 0x7f030008;
        
        public static final int activity_change_account = 0x7f030009;
        
        public static final int activity_change_head = 0x7f03000a;
        
        public static final int activity_change_password = 0x7f03000b;
        
        public static final int activity_change_pwd = 0x7f03000c;
        
        public static final int activity_change_vip = 0x7f03000d;
        
        public static final int activity_collect = 0x7f03000e;
        
        public static final int activity_comment = 0x7f03000f;
        
        public static final int activity_commit_comment = 0x7f030010;
        
        public static final int activity_content = 0x7f030011;
        
        public static final int activity_dev_more = 0x7f030012;
        
        public static final int activity_download_manager = 0x7f030013;
        
        public static final int activity_feedback = 0x7f030014;
        
        public static final int activity_forgot_pwd = 0x7f030015;
        
        public static final int activity_gamebox = 0x7f030016;
        
        public static final int activity_gift_detail = 0x7f030017;
        
        public static final int activity_gift_detail1 = 0x7f030018;
        
        public static final int activity_guess_favorite = 0x7f030019;
        
        public static final int activity_guide = 0x7f03001a;
        
        public static final int activity_join_club = 0x7f03001b;
        
        public static final int activity_login = 0x7f03001c;
        
        public static final int activity_main = 0x7f03001d;
        
        public static final int activity_main2 = 0x7f03001e;
        
        public static final int activity_main_vip = 0x7f03001f;
        
        public static final int activity_main_vip2 = 0x7f030020;
        
        public static final int activity_main_vip3 = 0x7f030021;
        
        public static final int activity_msisdn_login = 0x7f030022;
        
        public static final int activity_order_confirmation = 0x7f030023;
        
        public static final int activity_pepper_manage = 0x7f030024;
        
        public static final int activity_pwd_login = 0x7f030025;
        
        public static final int activity_pwd_set = 0x7f030026;
        
        public static final int activity_register = 0x7f030027;
        
        public static final int activity_search = 0x7f030028;
        
        public static final int activity_start = 0x7f030029;
        
        public static final int activity_sys_news = 0x7f03002a;
        
        public static final int activity_system_set = 0x7f03002b;
        
        public static final int activity_unsubscribe = 0x7f03002c;
        
        public static final int activity_user_center_job = 0x7f03002d;
        
        public static final int activity_user_info = 0x7f03002e;
        
        public static final int activity_vip_child = 0x7f03002f;
        
        public static final int activity_vip_gamebox = 0x7f030030;
        
        public static final int adapter_achieve_groups_grid_item = 0x7f030031;
        
        public static final int adapter_app_manager_local_list_item = 0x7f030032;
        
        public static final int adapter_app_manager_update00_list_item = 0x7f030033;
        
        public static final int adapter_app_manager_update_list_item = 0x7f030034;
        
        public static final int adapter_comment_list_item = 0x7f030035;
        
        public static final int adapter_download_list_item = 0x7f030036;
        
        public static final int adapter_fragment_content_detail_grid = 0x7f030037;
        
        public static final int adapter_fragment_content_detail_grid_item = 0x7f030038;
        
        public static final int adapter_fragment_content_gift_list_item = 0x7f030039;
        
        public static final int adapter_fragment_content_gift_list_item2 = 0x7f03003a;
        
        public static final int adapter_fragment_content_strategy_item = 0x7f03003b;
        
        public static final int adapter_fragment_gift_grid_item = 0x7f03003c;
        
        public static final int adapter_fragment_purchase_list_item = 0x7f03003d;
        
        public static final int adapter_fragment_style0_grid_item = 0x7f03003e;
        
        public static final int adapter_fragment_style0_list_item = 0x7f03003f;
        
        public static final int adapter_fragment_style0_list_loading = 0x7f030040;
        
        public static final int adapter_fragment_style3_list_item = 0x7f030041;
        
        public static final int adapter_fragment_style4_list_item = 0x7f030042;
        
        public static final int adapter_fragment_style50_list_item = 0x7f030043;
        
        public static final int adapter_fragment_style60_list_item = 0x7f030044;
        
        public static final int adapter_gamebox1_list_item = 0x7f030045;
        
        public static final int adapter_gamebox_list_item = 0x7f030046;
        
        public static final int adapter_gamebox_list_item2 = 0x7f030047;
        
        public static final int adapter_gift_item = 0x7f030048;
        
        public static final int adapter_pepper_mag_list_item = 0x7f030049;
        
        public static final int adapter_pick_pepper = 0x7f03004a;
        
        public static final int adapter_pick_pepper_task = 0x7f03004b;
        
        public static final int adapter_pruduct_list_item = 0x7f03004c;
        
        public static final int adapter_search_keywords_item = 0x7f03004d;
        
        public static final int adapter_search_navi_item_1 = 0x7f03004e;
        
        public static final int adapter_search_navi_item_2 = 0x7f03004f;
        
        public static final int adapter_search_navi_item_3 = 0x7f030050;
        
        public static final int adapter_sysnews_list_item = 0x7f030051;
        
        public static final int alert_dialog_confirm = 0x7f030052;
        
        public static final int catalog_load_more = 0x7f030053;
        
        public static final int component_ad_layout = 0x7f030054;
        
        public static final int component_bottom_navbar_layout = 0x7f030055;
        
        public static final int component_bottom_navbar_tab_item = 0x7f030056;
        
        public static final int component_bottombar_layout = 0x7f030057;
        
        public static final int component_bottombar_layout_item = 0x7f030058;
        
        public static final int component_gamebox_layout = 0x7f030059;
        
        public static final int component_loading_controller = 0x7f03005a;
        
        public static final int component_loading_dialog = 0x7f03005b;
        
        public static final int component_navbar_layout = 0x7f03005c;
        
        public static final int component_navbar_tab_item = 0x7f03005d;
        
        public static final int component_page_state = 0x7f03005e;
        
        public static final int component_titlebar = 0x7f03005f;
        
        public static final int component_vip2_item = 0x7f030060;
        
        public static final int component_vip_item = 0x7f030061;
        
        public static final int component_vip_item_gift_header = 0x7f030062;
        
        public static final int component_vip_item_header = 0x7f030063;
        
        public static final int content_comment_button = 0x7f030064;
        
        public static final int content_get_gift_dialog = 0x7f030065;
        
        public static final int content_get_gift_dialog_text = 0x7f030066;
        
        public static final int content_load_more = 0x7f030067;
        
        public static final int download_notification_layout = 0x7f030068;
        
        public static final int fragment_achieve_reward = 0x7f030069;
        
        public static final int fragment_content_comment = 0x7f03006a;
        
        public static final int fragment_content_detail = 0x7f03006b;
        
        public static final int fragment_content_detail_collapsible_textview = 0x7f03006c;
        
        public static final int fragment_content_gift = 0x7f03006d;
        
        public static final int fragment_content_image_bowser = 0x7f03006e;
        
        public static final int fragment_content_image_bowser_item = 0x7f03006f;
        
        public static final int fragment_content_love = 0x7f030070;
        
        public static final int fragment_content_strategy = 0x7f030071;
        
        public static final int fragment_display_profile = 0x7f030072;
        
        public static final int fragment_display_profile2 = 0x7f030073;
        
        public static final int fragment_display_style0 = 0x7f030074;
        
        public static final int fragment_display_style1 = 0x7f030075;
        
        public static final int fragment_display_style2 = 0x7f030076;
        
        public static final int fragment_display_style2_item_fragment = 0x7f030077;
        
        public static final int fragment_display_style3 = 0x7f030078;
        
        public static final int fragment_display_style4 = 0x7f030079;
        
        public static final int fragment_display_style5 = 0x7f03007a;
        
        public static final int fragment_download = 0x7f03007b;
        
        public static final int fragment_download_records = 0x7f03007c;
        
        public static final int fragment_gamebox_detail = 0x7f03007d;
        
        public static final int fragment_gold_lottery = 0x7f03007e;
        
        public static final int fragment_image_detail = 0x7f03007f;
        
        public static final int fragment_pick_pepper = 0x7f030080;
        
        public static final int fragment_vip_free = 0x7f030081;
        
        public static final int fragment_vip_gift = 0x7f030082;
        
        public static final int gamebox_list_headview = 0x7f030083;
        
        public static final int guide_view01 = 0x7f030084;
        
        public static final int guide_view02 = 0x7f030085;
        
        public static final int guide_view03 = 0x7f030086;
        
        public static final int guide_view04 = 0x7f030087;
        
        public static final int include_app_item = 0x7f030088;
        
        public static final int layout_to_guess = 0x7f030089;
        
        public static final int notification_column = 0x7f03008a;
        
        public static final int notification_layout = 0x7f03008b;
        
        public static final int popupwindow = 0x7f03008c;
        
        public static final int pull_to_refresh_head = 0x7f03008d;
        
        public static final int slidingmenu_frame = 0x7f03008e;
        
        public static final int slidingmenu_layout = 0x7f03008f;
        
        public static final int slidingmenumain = 0x7f030090;
        
        public static final int toast_chilli_task = 0x7f030091;
        
        public static final int toast_merit_reward = 0x7f030092;
        
        public static final int toast_renew_success = 0x7f030093;
        
        public static final int view_listview_head = 0x7f030094;
        
        public static final int vip_gamebox_list_headview = 0x7f030095;
        
        public static final int web_view = 0x7f030096;
        
        public static final int window_anim_view = 0x7f030097;
    }
    public static final class menu {
        
        public static final int popup = 0x7f0e0000;
    }
    public static final class raw {
        
        public static final int channel = 0x7f060000;
    }
    public static final class string {
        
        public static final int unsubscribe_operation_title = 0x7f0c0212;
        
        public static final int unsubscribe_operation_fail = 0x7f0c0217;
        
        public static final int unsubscribe_operation_reminder = 0x7f0c0213;
        
        public static final int unsubscribe_success_toast = 0x7f0c0211;
        
        public static final int unsubscribe_operation_succeeded = 0x7f0c0214;
        
        public static final int unsubscribe_operation_sorry = 0x7f0c0215;
        
        public static final int unsubscribe_operation_already = 0x7f0c0216;
        
        public static final int unsubscribe_not_subscribed = 0x7f0c021a;
        
        public static final int unsubscribe_not_login = 0x7f0c0218;
        
        public static final int hint_pay_to_use = 0x7f0c0219;
        
        public static final int text_changepwd_no_user_tips = 0x7f0c020d;
        
        public static final int pwd_login_join_vip = 0x7f0c0208;
        
        public static final int app_name = 0x7f0c0000;
        
        public static final int usercenter_share_manage = 0x7f0c0018;
        
        public static final int usercenter_email = 0x7f0c0198;
        
        public static final int usercenter_email_content = 0x7f0c0199;
        
        public static final int usercenter_user_name = 0x7f0c0002;
        
        public static final int usercenter_user_level = 0x7f0c0003;
        
        public static final int usercenter_user_exp = 0x7f0c0004;
        
        public static final int usercenter_user_lajiao = 0x7f0c0005;
        
        public static final int usercenter_zhailajiao = 0x7f0c0006;
        
        public static final int usercenter_zhailajiao_intro = 0x7f0c0007;
        
        public static final int usercenter_chengjiu = 0x7f0c0008;
        
        public static final int usercenter_chengjiu_intro = 0x7f0c0009;
        
        public static final int usercenter_choujiang = 0x7f0c000a;
        
        public static final int usercenter_choujiang_intro = 0x7f0c000b;
        
        public static final int usercenter_chengjiu_receiving = 0x7f0c000c;
        
        public static final int usercenter_chengjiu_receive_success = 0x7f0c000d;
        
        public static final int usercenter_chengjiu_receive_fail = 0x7f0c000e;
        
        public static final int usercenter_gongzi_receiving = 0x7f0c000f;
        
        public static final int usercenter_gongzi_fail = 0x7f0c0010;
        
        public static final int usercenter_account_manage = 0x7f0c0012;
        
        public static final int usercenter_game_manage = 0x7f0c0013;
        
        public static final int usercenter_lajiao_manage = 0x7f0c0014;
        
        public static final int usercenter_userinfo_manage = 0x7f0c0011;
        
        public static final int usercenter_sysnews_manage = 0x7f0c0016;
        
        public static final int usercenter_comment_manage = 0x7f0c0015;
        
        public static final int usercenter_feedback_manage = 0x7f0c0017;
        
        public static final int systemset_save_traffic_bar = 0x7f0c0026;
        
        public static final int systemset_wifi_text = 0x7f0c0024;
        
        public static final int systemset_wifi_intro = 0x7f0c0025;
        
        public static final int systemset_picture_text = 0x7f0c0027;
        
        public static final int systemset_picture_intro = 0x7f0c0028;
        
        public static final int systemset_download_text = 0x7f0c0029;
        
        public static final int systemset_download_intro = 0x7f0c002a;
        
        public static final int systemset_install_text = 0x7f0c002c;
        
        public static final int systemset_install_intro = 0x7f0c002d;
        
        public static final int systemset_delete_text = 0x7f0c002e;
        
        public static final int systemset_delete_intro = 0x7f0c002f;
        
        public static final int systemset_cache_bar = 0x7f0c0030;
        
        public static final int systemset_clean_cache_text = 0x7f0c0031;
        
        public static final int systemset_clean_cache_intro = 0x7f0c0032;
        
        public static final int systemset_clean_now_text = 0x7f0c0033;
        
        public static final int systemset_clean_now_intro = 0x7f0c0034;
        
        public static final int systemset_clean_now_btn = 0x7f0c0035;
        
        public static final int systemset_game_updata_text = 0x7f0c0037;
        
        public static final int systemset_game_updata_intro = 0x7f0c0038;
        
        public static final int systemset_push_msg_bar = 0x7f0c0036;
        
        public static final int systemset_versions_updata_text = 0x7f0c0039;
        
        public static final int systemset_versions_updata_intro = 0x7f0c003a;
        
        public static final int systemset_system_msg_text = 0x7f0c003b;
        
        public static final int systemset_system_msg_intro = 0x7f0c003c;
        
        public static final int systemset_language_bar = 0x7f0c01a0;
        
        public static final int text_no_space_left = 0x7f0c00ca;
        
        public static final int text_dialog_wifi_disabled_tips = 0x7f0c00b1;
        
        public static final int text_dialog_net_disabled_tips = 0x7f0c00b2;
        
        public static final int text_appupdate = 0x7f0c015c;
        
        public static final int about_copy_right = 0x7f0c01bc;
        
        public static final int about_di_bbs_website = 0x7f0c004c;
        
        public static final int about_netEase_weibo = 0x7f0c004a;
        
        public static final int about_qq_weibo = 0x7f0c0049;
        
        public static final int about_qq_weixin = 0x7f0c0048;
        
        public static final int about_sina_weibo = 0x7f0c0047;
        
        public static final int about_sohu_weibo = 0x7f0c004b;
        
        public static final int about_terms = 0x7f0c01bf;
        
        public static final int about_tips = 0x7f0c004d;
        
        public static final int about_version_info = 0x7f0c01ba;
        
        public static final int account_setting_title = 0x7f0c01c2;
        
        public static final int account_setting_title_change_password = 0x7f0c01c4;
        
        public static final int account_setting_title_modify_info = 0x7f0c01c3;
        
        public static final int achieve_reward_bar_text = 0x7f0c0043;
        
        public static final int achieve_reward_intro = 0x7f0c0046;
        
        public static final int achieve_reward_text1 = 0x7f0c0045;
        
        public static final int achieve_reward_title1 = 0x7f0c0044;
        
        public static final int activity_change_vip_package = 0x7f0c01aa;
        
        public static final int activity_vip_package = 0x7f0c01a9;
        
        public static final int bind_phone_tips = 0x7f0c001a;
        
        public static final int bind_phone_tips1 = 0x7f0c001b;
        
        public static final int bind_phone_tips2 = 0x7f0c001c;
        
        public static final int bind_tips = 0x7f0c0019;
        
        public static final int btn_join_vip_renew_text = 0x7f0c021c;
        
        public static final int btn_unsubscribe_vip_text = 0x7f0c021b;
        
        public static final int change_account_tips = 0x7f0c001d;
        
        public static final int change_password_submit = 0x7f0c01c8;
        
        public static final int change_pwd_tips = 0x7f0c001e;
        
        public static final int collapsible_collapse = 0x7f0c01b7;
        
        public static final int collapsible_expand = 0x7f0c01b6;
        
        public static final int color_piece1 = 0x7f0c01a2;
        
        public static final int color_piece2 = 0x7f0c01a3;
        
        public static final int color_piece3 = 0x7f0c01a4;
        
        public static final int color_piece4 = 0x7f0c01a5;
        
        public static final int column_name_category = 0x7f0c019c;
        
        public static final int column_name_featured = 0x7f0c019b;
        
        public static final int column_name_profile = 0x7f0c019e;
        
        public static final int column_name_toplist = 0x7f0c019d;
        
        public static final int comment_review_hint = 0x7f0c01b8;
        
        public static final int common_image_des = 0x7f0c0001;
        
        public static final int content_already_vip = 0x7f0c0203;
        
        public static final int content_description = 0x7f0c017c;
        
        public static final int content_no_updata_intro = 0x7f0c017b;
        
        public static final int content_recommend_change = 0x7f0c0179;
        
        public static final int content_recommend_playing = 0x7f0c0178;
        
        public static final int content_updata_intro = 0x7f0c017a;
        
        public static final int content_vip_tip = 0x7f0c0200;
        
        public static final int country_title = 0x7f0c017d;
        
        public static final int dialog_app_file_size = 0x7f0c0201;
        
        public static final int dialog_app_new_version = 0x7f0c0205;
        
        public static final int dialog_install_btn = 0x7f0c020c;
        
        public static final int dialog_title_network_available = 0x7f0c01be;
        
        public static final int dialog_update_title = 0x7f0c020b;
        
        public static final int download_request_tips = 0x7f0c017f;
        
        public static final int download_tip = 0x7f0c01d9;
        
        public static final int download_tip_sd_space_shortage = 0x7f0c0204;
        
        public static final int feedback_content_hint = 0x7f0c017e;
        
        public static final int forgot_pwd_tips = 0x7f0c004e;
        
        public static final int forgot_pwd_tips2 = 0x7f0c004f;
        
        public static final int gift_detail_code = 0x7f0c01cb;
        
        public static final int gift_detail_game_information = 0x7f0c0196;
        
        public static final int gift_detail_get = 0x7f0c01f8;
        
        public static final int gift_detail_gift_collection_status = 0x7f0c0194;
        
        public static final int gift_detail_gift_content = 0x7f0c0193;
        
        public static final int gift_detail_got = 0x7f0c01f9;
        
        public static final int gift_detail_left_title = 0x7f0c0209;
        
        public static final int gift_detail_rule_info = 0x7f0c0206;
        
        public static final int gift_detail_rule_information = 0x7f0c0195;
        
        public static final int head_lastUpdatedTextView = 0x7f0c01f0;
        
        public static final int head_tipsTextView = 0x7f0c01ef;
        
        public static final int hint_account_edit = 0x7f0c0165;
        
        public static final int hint_account_tips = 0x7f0c0163;
        
        public static final int hint_change_password_new = 0x7f0c01c6;
        
        public static final int hint_change_password_old = 0x7f0c01c5;
        
        public static final int hint_code_edit = 0x7f0c0162;
        
        public static final int hint_confirm_password_new = 0x7f0c01c7;
        
        public static final int hint_getcode_edit = 0x7f0c0166;
        
        public static final int hint_login_name_edit = 0x7f0c0167;
        
        public static final int hint_login_pwd_edit = 0x7f0c0168;
        
        public static final int hint_login_user_edit = 0x7f0c0169;
        
        public static final int hint_phone_edit = 0x7f0c0161;
        
        public static final int hint_pwd_tips = 0x7f0c0164;
        
        public static final int hint_search_keyword = 0x7f0c016b;
        
        public static final int hint_searchdate = 0x7f0c016a;
        
        public static final int language_chanage = 0x7f0c0182;
        
        public static final int language_title = 0x7f0c0181;
        
        public static final int load_empty = 0x7f0c01ed;
        
        public static final int load_error = 0x7f0c01ee;
        
        public static final int load_failed = 0x7f0c0020;
        
        public static final int load_full = 0x7f0c01ec;
        
        public static final int load_ing = 0x7f0c01eb;
        
        public static final int load_more = 0x7f0c01ea;
        
        public static final int loading_more_toast = 0x7f0c0021;
        
        public static final int loading_no_gift_tip = 0x7f0c01ca;
        
        public static final int loading_toast = 0x7f0c001f;
        
        public static final int login_failed = 0x7f0c0022;
        
        public static final int main_vip_see_more = 0x7f0c01bb;
        
        public static final int main_vip_tip = 0x7f0c020e;
        
        public static final int msisdn_login_account = 0x7f0c0172;
        
        public static final int msisdn_login_change = 0x7f0c0174;
        
        public static final int msisdn_login_country_view = 0x7f0c0173;
        
        public static final int msisdn_login_tips = 0x7f0c0175;
        
        public static final int msisdn_login_title = 0x7f0c0171;
        
        public static final int pickpepper_today_task_bar = 0x7f0c003d;
        
        public static final int pickpepper_today_task_bar_text1 = 0x7f0c003e;
        
        public static final int pickpepper_today_task_bar_text2 = 0x7f0c003f;
        
        public static final int pickpepper_today_task_btn1 = 0x7f0c0042;
        
        public static final int pickpepper_today_task_intro1 = 0x7f0c0041;
        
        public static final int pickpepper_today_task_text1 = 0x7f0c0040;
        
        public static final int price_show_free = 0x7f0c0223;
        
        public static final int price_show_free_for_vip = 0x7f0c0225;
        
        public static final int price_show_pay_to_use = 0x7f0c0224;
        
        public static final int price_vip_free = 0x7f0c021e;
        
        public static final int price_vip_ionization = 0x7f0c0229;
        
        public static final int profile_join_vip_club = 0x7f0c01d8;
        
        public static final int profile_join_vip_club_tip = 0x7f0c0226;
        
        public static final int profile_join_vip_tip = 0x7f0c01d7;
        
        public static final int pull_to_refresh_pull_label = 0x7f0c01e5;
        
        public static final int pull_to_refresh_refreshing_label = 0x7f0c01e7;
        
        public static final int pull_to_refresh_release_label = 0x7f0c01e6;
        
        public static final int pull_to_refresh_tap_label = 0x7f0c01e8;
        
        public static final int pull_to_refresh_update = 0x7f0c01e9;
        
        public static final int purchase_history_item_type_in = 0x7f0c020a;
        
        public static final int pwd_login_new_user = 0x7f0c0192;
        
        public static final int renew_hint_success = 0x7f0c0220;
        
        public static final int request_failed_tips = 0x7f0c0180;
        
        public static final int search_hot_search = 0x7f0c01fa;
        
        public static final int set_password_claro_tip = 0x7f0c01f4;
        
        public static final int set_password_get_code_tip = 0x7f0c01fb;
        
        public static final int sim_no_read_tip = 0x7f0c01ff;
        
        public static final int slidingmenu_msisdn_login1 = 0x7f0c0176;
        
        public static final int slidingmenu_msisdn_login2 = 0x7f0c0177;
        
        public static final int system_error = 0x7f0c01fe;
        
        public static final int system_set_lang_description = 0x7f0c019a;
        
        public static final int systemset_help_bar = 0x7f0c01a1;
        
        public static final int systemset_install_bar = 0x7f0c002b;
        
        public static final int systemset_wifi_bar = 0x7f0c0023;
        
        public static final int text_account = 0x7f0c00ea;
        
        public static final int text_account_bindphone = 0x7f0c00d0;
        
        public static final int text_account_change = 0x7f0c00ce;
        
        public static final int text_account_mag_bind_tips = 0x7f0c00d2;
        
        public static final int text_account_new1 = 0x7f0c00db;
        
        public static final int text_account_new2 = 0x7f0c00dc;
        
        public static final int text_account_pwdchange = 0x7f0c00cf;
        
        public static final int text_account_rebindphone = 0x7f0c00d1;
        
        public static final int text_adapter_achieve_name = 0x7f0c011e;
        
        public static final int text_address = 0x7f0c011c;
        
        public static final int text_analy_chilli_task0 = 0x7f0c014f;
        
        public static final int text_analy_chilli_task1 = 0x7f0c0150;
        
        public static final int text_analy_chilli_task2 = 0x7f0c0151;
        
        public static final int text_app_all = 0x7f0c00b7;
        
        public static final int text_app_del = 0x7f0c012b;
        
        public static final int text_app_detail = 0x7f0c012c;
        
        public static final int text_app_goondown = 0x7f0c0130;
        
        public static final int text_app_handle_patch = 0x7f0c0135;
        
        public static final int text_app_install = 0x7f0c012e;
        
        public static final int text_app_open = 0x7f0c012a;
        
        public static final int text_app_paused = 0x7f0c0132;
        
        public static final int text_app_pausedown = 0x7f0c0131;
        
        public static final int text_app_redown = 0x7f0c012f;
        
        public static final int text_app_smart_update = 0x7f0c0134;
        
        public static final int text_app_start = 0x7f0c0129;
        
        public static final int text_app_update = 0x7f0c0133;
        
        public static final int text_app_waiting = 0x7f0c0207;
        
        public static final int text_appupdate_canupgrade = 0x7f0c015d;
        
        public static final int text_bind_not_btn = 0x7f0c00d7;
        
        public static final int text_bind_phone = 0x7f0c011b;
        
        public static final int text_bind_phone_btn = 0x7f0c00d6;
        
        public static final int text_bind_phone_code_btn = 0x7f0c00d5;
        
        public static final int text_bind_phone_getcode_btn = 0x7f0c00d4;
        
        public static final int text_bind_safety_rank = 0x7f0c00da;
        
        public static final int text_bind_user_account = 0x7f0c00d3;
        
        public static final int text_birthday = 0x7f0c011a;
        
        public static final int text_box_intro = 0x7f0c0112;
        
        public static final int text_buy = 0x7f0c00e8;
        
        public static final int text_cancel = 0x7f0c0137;
        
        public static final int text_change_fresh = 0x7f0c0111;
        
        public static final int text_change_head_photos_ry = 0x7f0c00e0;
        
        public static final int text_change_head_picture_ry = 0x7f0c00e1;
        
        public static final int text_changeaccount_account_null_tips = 0x7f0c0088;
        
        public static final int text_changeaccount_char_wrong_tips = 0x7f0c008b;
        
        public static final int text_changeaccount_count_wrong_tips = 0x7f0c008c;
        
        public static final int text_changeaccount_modifing_tips = 0x7f0c008d;
        
        public static final int text_changeaccount_modifysuccess_tips = 0x7f0c008e;
        
        public static final int text_changeaccount_reaccount_null_tips = 0x7f0c0089;
        
        public static final int text_changeaccount_tips = 0x7f0c0087;
        
        public static final int text_changeaccount_twoaccount_diff_tips = 0x7f0c008a;
        
        public static final int text_changepwd_char_wrong_tips = 0x7f0c0096;
        
        public static final int text_changepwd_count_wrong_tips = 0x7f0c0098;
        
        public static final int text_changepwd_modifing_tips = 0x7f0c0099;
        
        public static final int text_changepwd_modifysuccess_tips = 0x7f0c009a;
        
        public static final int text_changepwd_pwd_null_tips = 0x7f0c0093;
        
        public static final int text_changepwd_repeat_wrong_tips = 0x7f0c0097;
        
        public static final int text_changepwd_repwd_null_tips = 0x7f0c0094;
        
        public static final int text_changepwd_twopwd_diff_tips = 0x7f0c0095;
        
        public static final int text_clear_cache_confirm = 0x7f0c00f9;
        
        public static final int text_code = 0x7f0c00f0;
        
        public static final int text_code_null_tips = 0x7f0c007f;
        
        public static final int text_code_sented_tips = 0x7f0c0081;
        
        public static final int text_code_sentedfail_tips = 0x7f0c0082;
        
        public static final int text_code_wrong_tips = 0x7f0c0080;
        
        public static final int text_collect_cancel_tips = 0x7f0c00a1;
        
        public static final int text_collect_canceled = 0x7f0c00a2;
        
        public static final int text_collect_my = 0x7f0c00a3;
        
        public static final int text_comment = 0x7f0c00df;
        
        public static final int text_comment_after_install = 0x7f0c0141;
        
        public static final int text_comment_already_fail = 0x7f0c01f1;
        
        public static final int text_comment_content_tips = 0x7f0c00e5;
        
        public static final int text_comment_desc1 = 0x7f0c00a6;
        
        public static final int text_comment_desc2 = 0x7f0c00a7;
        
        public static final int text_comment_desc3 = 0x7f0c00a8;
        
        public static final int text_comment_desc4 = 0x7f0c00a9;
        
        public static final int text_comment_desc5 = 0x7f0c00aa;
        
        public static final int text_comment_fail = 0x7f0c00a5;
        
        public static final int text_comment_floor = 0x7f0c0146;
        
        public static final int text_comment_from = 0x7f0c0145;
        
        public static final int text_comment_game = 0x7f0c0144;
        
        public static final int text_comment_go = 0x7f0c0142;
        
        public static final int text_comment_nodata = 0x7f0c0143;
        
        public static final int text_comment_success = 0x7f0c00a4;
        
        public static final int text_confirm = 0x7f0c00de;
        
        public static final int text_congratulations = 0x7f0c014e;
        
        public static final int text_contact = 0x7f0c016e;
        
        public static final int text_contact_hint = 0x7f0c016f;
        
        public static final int text_content = 0x7f0c014d;
        
        public static final int text_content_collect0 = 0x7f0c00a0;
        
        public static final int text_content_collect1 = 0x7f0c009f;
        
        public static final int text_content_download = 0x7f0c020f;
        
        public static final int text_copy = 0x7f0c014b;
        
        public static final int text_copy_success = 0x7f0c014c;
        
        public static final int text_count = 0x7f0c0075;
        
        public static final int text_day = 0x7f0c0085;
        
        public static final int text_default_name = 0x7f0c0072;
        
        public static final int text_del_select_item = 0x7f0c013b;
        
        public static final int text_del_success = 0x7f0c013a;
        
        public static final int text_delapp_after_install = 0x7f0c013c;
        
        public static final int text_delete = 0x7f0c0115;
        
        public static final int text_delete_confirm = 0x7f0c0116;
        
        public static final int text_developer = 0x7f0c0126;
        
        public static final int text_download = 0x7f0c00e7;
        
        public static final int text_download_completed = 0x7f0c00c3;
        
        public static final int text_download_count = 0x7f0c0128;
        
        public static final int text_download_count1000 = 0x7f0c013f;
        
        public static final int text_download_count10000 = 0x7f0c0140;
        
        public static final int text_download_history = 0x7f0c00b5;
        
        public static final int text_download_now = 0x7f0c00b6;
        
        public static final int text_download_redownload_tips = 0x7f0c013d;
        
        public static final int text_download_start = 0x7f0c00c1;
        
        public static final int text_download_task = 0x7f0c00b4;
        
        public static final int text_email = 0x7f0c00ec;
        
        public static final int text_email_wrong_tips = 0x7f0c00b8;
        
        public static final int text_exit = 0x7f0c00f7;
        
        public static final int text_exit_again = 0x7f0c00f6;
        
        public static final int text_exit_clearing_cache = 0x7f0c00f8;
        
        public static final int text_feedback_content = 0x7f0c00ee;
        
        public static final int text_feedback_fail_tips = 0x7f0c00bc;
        
        public static final int text_feedback_nocontact_tips = 0x7f0c0170;
        
        public static final int text_feedback_nofill_tips = 0x7f0c00ba;
        
        public static final int text_feedback_success_tips = 0x7f0c00bb;
        
        public static final int text_forget_pwd = 0x7f0c00fa;
        
        public static final int text_forget_pwd_link = 0x7f0c00fb;
        
        public static final int text_forgotpwd_account_null_tips = 0x7f0c0092;
        
        public static final int text_free = 0x7f0c0124;
        
        public static final int text_game_box_intro = 0x7f0c00e4;
        
        public static final int text_getcode_btn = 0x7f0c00ef;
        
        public static final int text_gift_code = 0x7f0c014a;
        
        public static final int text_gift_title = 0x7f0c0147;
        
        public static final int text_goto_add = 0x7f0c0159;
        
        public static final int text_goto_bind = 0x7f0c015a;
        
        public static final int text_goto_comment = 0x7f0c0155;
        
        public static final int text_goto_download = 0x7f0c0154;
        
        public static final int text_goto_look = 0x7f0c0156;
        
        public static final int text_goto_share = 0x7f0c0157;
        
        public static final int text_goto_update = 0x7f0c0158;
        
        public static final int text_grade = 0x7f0c0073;
        
        public static final int text_guess = 0x7f0c016d;
        
        public static final int text_head_choose_tips = 0x7f0c009b;
        
        public static final int text_head_uploadfail_tips = 0x7f0c009e;
        
        public static final int text_head_uploading_tips = 0x7f0c009c;
        
        public static final int text_head_uploadsuccess_tips = 0x7f0c009d;
        
        public static final int text_hello = 0x7f0c0076;
        
        public static final int text_layou_downloading = 0x7f0c00c8;
        
        public static final int text_layou_is_lasted_version = 0x7f0c00c5;
        
        public static final int text_layou_needupdate = 0x7f0c00c7;
        
        public static final int text_layou_now_version = 0x7f0c00c4;
        
        public static final int text_layou_version = 0x7f0c00c6;
        
        public static final int text_loading_failure = 0x7f0c00e9;
        
        public static final int text_log_in = 0x7f0c0183;
        
        public static final int text_login_btn = 0x7f0c00f2;
        
        public static final int text_login_notnull_tips = 0x7f0c00f3;
        
        public static final int text_login_tips_txt = 0x7f0c00f1;
        
        public static final int text_logining = 0x7f0c00f4;
        
        public static final int text_logout = 0x7f0c018a;
        
        public static final int text_lottery_btn = 0x7f0c0108;
        
        public static final int text_month = 0x7f0c0084;
        
        public static final int text_more_game_of_developer = 0x7f0c0127;
        
        public static final int text_myapp = 0x7f0c015e;
        
        public static final int text_net_setting = 0x7f0c00b3;
        
        public static final int text_next = 0x7f0c01a7;
        
        public static final int text_nickname_format_error = 0x7f0c01c9;
        
        public static final int text_no_data = 0x7f0c0106;
        
        public static final int text_no_data_tips = 0x7f0c0105;
        
        public static final int text_no_detail = 0x7f0c012d;
        
        public static final int text_no_download = 0x7f0c01ad;
        
        public static final int text_no_follow = 0x7f0c01ae;
        
        public static final int text_no_gifts = 0x7f0c01b0;
        
        public static final int text_no_purchased_hostory = 0x7f0c01ac;
        
        public static final int text_no_updates = 0x7f0c01af;
        
        public static final int text_nomore_data = 0x7f0c00cd;
        
        public static final int text_notification_update1 = 0x7f0c00bf;
        
        public static final int text_notification_update2 = 0x7f0c00be;
        
        public static final int text_notification_update_ticker = 0x7f0c00bd;
        
        public static final int text_notnull_enddate = 0x7f0c010a;
        
        public static final int text_notnull_startdate = 0x7f0c0109;
        
        public static final int text_number = 0x7f0c015f;
        
        public static final int text_paragraph = 0x7f0c0160;
        
        public static final int text_password_null_tips = 0x7f0c0079;
        
        public static final int text_password_wrong_tips = 0x7f0c01b2;
        
        public static final int text_pepper_situation = 0x7f0c010c;
        
        public static final int text_phone = 0x7f0c00ed;
        
        public static final int text_phone_binding_tips = 0x7f0c007c;
        
        public static final int text_phone_bindsuccess_tips = 0x7f0c007d;
        
        public static final int text_phone_illegal_tips = 0x7f0c00b9;
        
        public static final int text_phone_nobind_tips = 0x7f0c007e;
        
        public static final int text_phone_null_tips = 0x7f0c0078;
        
        public static final int text_phone_num = 0x7f0c0077;
        
        public static final int text_phone_wrong_tips = 0x7f0c007a;
        
        public static final int text_phoneorpassword_wrong_tips = 0x7f0c007b;
        
        public static final int text_pick_btn = 0x7f0c0107;
        
        public static final int text_pkg_size = 0x7f0c0122;
        
        public static final int text_point = 0x7f0c0074;
        
        public static final int text_prompt = 0x7f0c00d8;
        
        public static final int text_pwd_confirm = 0x7f0c01ab;
        
        public static final int text_pwd_new1 = 0x7f0c00e2;
        
        public static final int text_pwd_new2 = 0x7f0c00e3;
        
        public static final int text_pwd_verification_tips = 0x7f0c021f;
        
        public static final int text_query_date = 0x7f0c0100;
        
        public static final int text_quick_register_btn = 0x7f0c010f;
        
        public static final int text_real_name = 0x7f0c00eb;
        
        public static final int text_receive = 0x7f0c0153;
        
        public static final int text_received = 0x7f0c0152;
        
        public static final int text_register_link = 0x7f0c00fc;
        
        public static final int text_register_tips_txt = 0x7f0c010d;
        
        public static final int text_register_tips_txt2 = 0x7f0c010e;
        
        public static final int text_registering = 0x7f0c0110;
        
        public static final int text_remaining = 0x7f0c0148;
        
        public static final int text_remind = 0x7f0c011d;
        
        public static final int text_request_error = 0x7f0c010b;
        
        public static final int text_retry = 0x7f0c0136;
        
        public static final int text_score = 0x7f0c00e6;
        
        public static final int text_search_btn = 0x7f0c00ff;
        
        public static final int text_search_inputkey_tips = 0x7f0c00cb;
        
        public static final int text_search_result_tips = 0x7f0c00cc;
        
        public static final int text_searchdate = 0x7f0c00fd;
        
        public static final int text_seconds = 0x7f0c0086;
        
        public static final int text_select_all = 0x7f0c0113;
        
        public static final int text_select_not_all = 0x7f0c0114;
        
        public static final int text_sex = 0x7f0c0117;
        
        public static final int text_sex_man = 0x7f0c0118;
        
        public static final int text_sex_woman = 0x7f0c0119;
        
        public static final int text_share = 0x7f0c00ad;
        
        public static final int text_share_msg = 0x7f0c00ac;
        
        public static final int text_share_success = 0x7f0c00af;
        
        public static final int text_share_to = 0x7f0c00ae;
        
        public static final int text_sharelayou_msg = 0x7f0c00ab;
        
        public static final int text_sign_diff_tips = 0x7f0c013e;
        
        public static final int text_size = 0x7f0c0123;
        
        public static final int text_table_allcount = 0x7f0c0104;
        
        public static final int text_table_count = 0x7f0c0103;
        
        public static final int text_table_date = 0x7f0c0101;
        
        public static final int text_table_operation = 0x7f0c0102;
        
        public static final int text_task_del = 0x7f0c0139;
        
        public static final int text_tips = 0x7f0c00dd;
        
        public static final int text_to = 0x7f0c00fe;
        
        public static final int text_to_register = 0x7f0c01d5;
        
        public static final int text_type = 0x7f0c011f;
        
        public static final int text_unfinished = 0x7f0c015b;
        
        public static final int text_updata_intro = 0x7f0c0138;
        
        public static final int text_update_nosd = 0x7f0c00c9;
        
        public static final int text_update_time = 0x7f0c0125;
        
        public static final int text_update_title = 0x7f0c016c;
        
        public static final int text_userinfo_addsuccess_tips = 0x7f0c008f;
        
        public static final int text_userinfo_editfail_tips = 0x7f0c0091;
        
        public static final int text_userinfo_editsuccess_tips = 0x7f0c0090;
        
        public static final int text_valid_time = 0x7f0c0149;
        
        public static final int text_version = 0x7f0c0121;
        
        public static final int text_version_downloaded = 0x7f0c00c2;
        
        public static final int text_version_info = 0x7f0c0120;
        
        public static final int text_version_update = 0x7f0c00c0;
        
        public static final int text_waitfor_logining = 0x7f0c00f5;
        
        public static final int text_whos_game = 0x7f0c00b0;
        
        public static final int text_year = 0x7f0c0083;
        
        public static final int text_you_already_vip = 0x7f0c0202;
        
        public static final int text_you_safety_rank = 0x7f0c00d9;
        
        public static final int tips_comment_cannot_empty = 0x7f0c0186;
        
        public static final int tips_gift_no_data = 0x7f0c018c;
        
        public static final int tips_net_3g = 0x7f0c019f;
        
        public static final int tips_pwd = 0x7f0c01a8;
        
        public static final int tips_update_game_no_data = 0x7f0c018d;
        
        public static final int tips_verifying = 0x7f0c018b;
        
        public static final int tips_vip_club_success = 0x7f0c0185;
        
        public static final int title_about = 0x7f0c0051;
        
        public static final int title_about_layou = 0x7f0c0050;
        
        public static final int title_account_manage = 0x7f0c0053;
        
        public static final int title_app_manager = 0x7f0c0054;
        
        public static final int title_available_update = 0x7f0c0228;
        
        public static final int title_bind = 0x7f0c0056;
        
        public static final int title_bind_phone = 0x7f0c0055;
        
        public static final int title_brower = 0x7f0c0057;
        
        public static final int title_change_account = 0x7f0c0058;
        
        public static final int title_change_head = 0x7f0c0059;
        
        public static final int title_change_pwd = 0x7f0c005a;
        
        public static final int title_check_update = 0x7f0c0052;
        
        public static final int title_choose_email = 0x7f0c01b9;
        
        public static final int title_collect = 0x7f0c005b;
        
        public static final int title_comment = 0x7f0c005c;
        
        public static final int title_content = 0x7f0c005d;
        
        public static final int title_content_comment = 0x7f0c0063;
        
        public static final int title_content_comment_rating = 0x7f0c01a6;
        
        public static final int title_content_detail = 0x7f0c0064;
        
        public static final int title_content_gift = 0x7f0c0066;
        
        public static final int title_content_strategy = 0x7f0c0065;
        
        public static final int title_download_manager = 0x7f0c005e;
        
        public static final int title_feedback = 0x7f0c005f;
        
        public static final int title_forgot_pwd = 0x7f0c0060;
        
        public static final int title_game_update = 0x7f0c018e;
        
        public static final int title_gamebox = 0x7f0c0061;
        
        public static final int title_guess_favorite = 0x7f0c0062;
        
        public static final int title_login = 0x7f0c0067;
        
        public static final int title_main = 0x7f0c0068;
        
        public static final int title_my_follow = 0x7f0c0191;
        
        public static final int title_my_gift_packages = 0x7f0c0190;
        
        public static final int title_my_setting = 0x7f0c0197;
        
        public static final int title_network_tip = 0x7f0c01f2;
        
        public static final int title_pepper_manage = 0x7f0c0069;
        
        public static final int title_purchase_history = 0x7f0c018f;
        
        public static final int title_register = 0x7f0c006a;
        
        public static final int title_search = 0x7f0c006b;
        
        public static final int title_switch_account = 0x7f0c0071;
        
        public static final int title_sys_news = 0x7f0c006c;
        
        public static final int title_system_set = 0x7f0c006d;
        
        public static final int title_terms = 0x7f0c01c0;
        
        public static final int title_text_invite = 0x7f0c0221;
        
        public static final int title_text_search = 0x7f0c01f5;
        
        public static final int title_user_center = 0x7f0c006f;
        
        public static final int title_user_center_job = 0x7f0c006e;
        
        public static final int title_user_info = 0x7f0c0070;
        
        public static final int title_vip_club = 0x7f0c0184;
        
        public static final int title_vip_discount = 0x7f0c0187;
        
        public static final int title_vip_free = 0x7f0c0188;
        
        public static final int title_vip_gift = 0x7f0c0189;
        
        public static final int title_vip_privilages = 0x7f0c01d6;
        
        public static final int title_webview = 0x7f0c01bd;
        
        public static final int toast_order_failure_tips = 0x7f0c01b5;
        
        public static final int toast_phone_delinquent_tips = 0x7f0c01b3;
        
        public static final int toast_register_success = 0x7f0c01b1;
        
        public static final int toast_renew_content = 0x7f0c021d;
        
        public static final int toast_successful_purchase_tips = 0x7f0c01b4;
        
        public static final int toplist_see_more = 0x7f0c01f3;
        
        public static final int tosat_renew_hint_title = 0x7f0c0222;
        
        public static final int unsubscribe_password_hint = 0x7f0c0227;
        
        public static final int user_name_length_tip = 0x7f0c01c1;
        
        public static final int vip_change_title = 0x7f0c01f6;
        
        public static final int vip_daily_name = 0x7f0c01e3;
        
        public static final int vip_item_click_no_open_tip = 0x7f0c01e4;
        
        public static final int vip_main_grid_des_activity = 0x7f0c01dd;
        
        public static final int vip_main_grid_des_freeDownload = 0x7f0c01da;
        
        public static final int vip_main_grid_des_iap = 0x7f0c01db;
        
        public static final int vip_main_grid_des_more = 0x7f0c01df;
        
        public static final int vip_main_grid_des_package = 0x7f0c01dc;
        
        public static final int vip_main_grid_des_pending = 0x7f0c01de;
        
        public static final int vip_main_grid_title = 0x7f0c01e0;
        
        public static final int vip_main_grid_title_acceleration = 0x7f0c01d2;
        
        public static final int vip_main_grid_title_activity = 0x7f0c01cf;
        
        public static final int vip_main_grid_title_freeDownload = 0x7f0c01cd;
        
        public static final int vip_main_grid_title_freeFlow = 0x7f0c01d1;
        
        public static final int vip_main_grid_title_iap = 0x7f0c01cc;
        
        public static final int vip_main_grid_title_medal = 0x7f0c01d0;
        
        public static final int vip_main_grid_title_more = 0x7f0c01d4;
        
        public static final int vip_main_grid_title_package = 0x7f0c01ce;
        
        public static final int vip_main_grid_title_pending = 0x7f0c01d3;
        
        public static final int vip_main_user_login = 0x7f0c01fd;
        
        public static final int vip_monthly_name = 0x7f0c01e1;
        
        public static final int vip_privileges_desc = 0x7f0c01f7;
        
        public static final int vip_unsubscribe = 0x7f0c0210;
        
        public static final int vip_weekly_name = 0x7f0c01e2;
        
        public static final int web_vip_tip = 0x7f0c01fc;
    }
    public static final class style {
        
        public static final int titlebar_text = 0x7f0d0000;
        
        public static final int usercenter_head_text_style = 0x7f0d0001;
        
        public static final int usercenter_midle_text_style1 = 0x7f0d0002;
        
        public static final int usercenter_midle_text_style2 = 0x7f0d0003;
        
        public static final int usercenter_list_item_style = 0x7f0d0004;
        
        public static final int usercenter_list_arrow_style = 0x7f0d0005;
        
        public static final int RatingBar = 0x7f0d0006;
        
        public static final int RatingBarBig = 0x7f0d0007;
        
        public static final int transparentActivity = 0x7f0d0008;
        
        public static final int Theme_Transparent = 0x7f0d0009;
        
        public static final int Theme_Loading_Dialog = 0x7f0d000a;
        
        public static final int Theme_Transparent1 = 0x7f0d000b;
        
        public static final int loading_text_style = 0x7f0d000c;
        
        public static final int bg_flat_style = 0x7f0d000d;
        
        public static final int AlertDialogCustom = 0x7f0d000e;
        
        public static final int Activity_Theme = 0x7f0d000f;
        
        public static final int anim_activity = 0x7f0d0010;
        
        public static final int loading_small = 0x7f0d0011;
        
        public static final int AppBaseTheme = 0x7f0d0012;
        
        public static final int RatingBarMiddle = 0x7f0d0013;
    }
    public static final class styleable {
        
        public static final int SlidingMenu_mode = 0;
        
        public static final int SlidingMenu_viewAbove = 1;
        
        public static final int SlidingMenu_viewBehind = 2;
        
        public static final int SlidingMenu_behindOffset = 3;
        
        public static final int SlidingMenu_behindWidth = 4;
        
        public static final int SlidingMenu_behindScrollScale = 5;
        
        public static final int SlidingMenu_touchModeAbove = 6;
        
        public static final int SlidingMenu_touchModeBehind = 7;
        
        public static final int SlidingMenu_shadowDrawable = 8;
        
        public static final int SlidingMenu_shadowWidth = 9;
        
        public static final int SlidingMenu_fadeEnabled = 10;
        
        public static final int SlidingMenu_fadeDegree = 11;
        
        public static final int SlidingMenu_selectorEnabled = 12;
        
        public static final int SlidingMenu_selectorDrawable = 13;
        
        public static final int[] SlidingMenu = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c,0x7f01000d
        };
        
        public static final int SlipButton_state = 0;
        
        public static final int[] SlipButton = {
            0x7f010015
        };
        
        public static final int StrokeTextView_text = 0;
        
        public static final int StrokeTextView_textSize = 1;
        
        public static final int StrokeTextView_textColor = 2;
        
        public static final int StrokeTextView_strokeColor = 3;
        
        public static final int[] StrokeTextView = {
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
        };
        
        public static final int TitleBar_display_style = 0;
        
        public static final int TitleBar_displayname = 1;
        
        public static final int[] TitleBar = {
            0x7f010012, 0x7f010013
        };
        
        public static final int LoadingBar_loading_style = 0;
        
        public static final int[] LoadingBar = {
            0x7f010014
        };
        
        public static final int StaggeredGridView_drawSelectorOnTop = 0;
        
        public static final int StaggeredGridView_numColumns = 1;
        
        public static final int[] StaggeredGridView = new int[] {
        	0x7f010016,0x7f010017
        };        
    }
    public static final class xml {
        
        public static final int global_tracker = 0x7f050000;
    }
}
