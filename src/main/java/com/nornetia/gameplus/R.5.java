package com.nornetia.gameplus;

/*****************************************************************************
 * 
 * Resource-identifier class. The nested string and style holders map
 * resource names to their ids.
 *
 ****************************************************************************/
public final class R {

	public static final class style {
	
		public static final int nd3_textview_0 = 2131296263;
		public static final int nd3_textview_1 = 2131296264;
		public static final int nd3_textview_2 = 2131296265;
		public static final int nd3_textview_3 = 2131296266;
		public static final int nd3_textview_4 = 2131296267;
		public static final int nd3_textview_5 = 2131296268;
		
		public static final int nd3_option_edittext_style = 2131296269;
		public static final int nd3_option_textview_style = 2131296270;
		public static final int nd3_option_margin_padding_style = 2131296271;
		public static final int nd3_option_margin_style = 2131296272;
		public static final int nd3_option_item_margin_style = 2131296273;
		public static final int nd3_photo_margin_style = 2131296274;
		public static final int nd3_text_margin_style_25 = 2131296275;
		public static final int nd3_margin_style_20 = 2131296276;
		public static final int nd3_button_margin_style = 2131296277;
		public static final int nd3_option_item_padding_style = 2131296278;
		public static final int nd_goods_item_style = 2131296279;
		public static final int nd_check_version_style = 2131296280;
		
		public static final int gl_task_checkbox = 2131296259;
		public static final int gl_login_checkbox = 2131296260;
		public static final int GamePlus_Theme_Light_NoTitleBar_NoBackground = 2131296262;
	
		public static final int gl_dialog_login = 2131296256;
		public static final int gl_dialog_share = 2131296257;
		public static final int gl_dialog_task = 2131296258;
		public static final int gl_dialog_agreement = 2131296261;
	
	}
	
	public static final class string {

		public static final int nd_goods_list_title = 2131231461;
		public static final int nd_goods_no_record = 2131231462;
		public static final int nd_goods_price_invalid = 2131231463;
		public static final int nd_goods_buy_count_invalid = 2131231464;
		public static final int nd_goods_price_fmt = 2131231465; 
		public static final int nd_goods_price_org = 2131231466;
		public static final int nd_goods_price_sale = 2131231467; 
		public static final int nd_goods_buy_now = 2131231468;
		public static final int nd_goods_desc_panel_title = 2131231469;
		public static final int nd_goods_desc_panel_title1 = 2131231470;
		public static final int nd_goods_desc_panel_title2 = 2131231471;
		public static final int nd_goods_desc_panel_title3 = 2131231472;
		public static final int nd_goods_desc_panel_title4 = 2131231473;
		public static final int nd_goods_desc_panel_title5 = 2131231474;
		public static final int nd_goods_desc_buy_limit_fmt = 2131231475;
		public static final int nd_goods_desc_use_limit_fmt = 2131231476;
		public static final int nd_goods_desc_use_no_limit = 2131231477;
		public static final int nd_goods_desc_valid_limit_fmt = 2131231478;
		public static final int nd_goods_count_limit_fmt = 2131231479;
		public static final int nd_goods_count_limit_min_fmt = 2131231480;
		
		public static final int nd_leaderboard_scope_time_week = 2131231506;
		public static final int nd_leaderboard_scope_time_today = 2131231505;
		public static final int nd_leaderboard_scope_time_all = 2131231507;
		public static final int nd_leaderboard_other = 2131231510;
		public static final int nd_leaderboard_you = 2131231511;
		public static final int nd_leaderboard_self_fmt = 2131231508;
		public static final int nd_leaderboard_self_fmt1 = 2131231512;
		public static final int nd_leaderboard_self_fmt2 = 2131231513;
		public static final int nd_leaderboard_self = 2131231509;
		public static final int nd_leaderboard_friend_player = 2131231515;
		public static final int nd_leaderboard_all_player = 2131231514;
		
		public static final int rc_loading = 2131230861;
		public static final int rc_intro = 2131230857;
		public static final int rc_listview_down = 2131230871;
		public static final int rc_cancel_download_text = 2131230873;
		public static final int rc_wifi_download = 2131230872;
		public static final int rc_no_network = 2131230859;
		public static final int rc_update = 2131230867;
		public static final int rc_app_name = 2131230845;
		public static final int rc_download_manager = 2131230869;
		public static final int rc_downloading = 2131230852;
		public static final int rc_no_download = 2131230870;
		public static final int rc_downloadcount = 2131230851;
		public static final int rc_installed = 2131230854;
		
		public static final int nd_is_new_desc = 2131231518;
		public static final int nd_newapp_desc = 2131231517;
		public static final int nd_debug_model = 2131231516;
		public static final int nd_update_debug_model = 2131231519;
		public static final int nd_version_update_tips = 2131231504;
		public static final int nd_update = 2131231500;
		public static final int nd_curren_version = 2131231501;
		public static final int nd_version_size = 2131231503;
		public static final int nd_checkupdate = 2131231499;
		public static final int nd_laster_version = 2131231502;
		public static final int nd_more_permission_friend = 2131231257;	
		//pay password
		public static final int nd_more_permission_pay_pwd_content = 2131231264;	
		public static final int nd_more_permission_pay_pwd_tip = 2131231263;	
		public static final int nd_more_permission_pay_pwd = 2131231262;
		//verify password
		public static final int nd_more_permission_verify_password = 2131231265;
		public static final int nd_more_permission_verify_password_error = 2131231267;	
		public static final int nd_more_permission_verify_password_empty = 2131231266;

		public static final int nd_bind_phone_unactivity_desc = 2131231554;
		public static final int nd_bind_phone_unactivity_tip = 2131231553;
		public static final int nd_bind_phone_number_success = 2131231564;
		public static final int nd_bind_phone_title = 2131231552;
		public static final int nd_bind_phone_number_enter_number_tip = 2131231556;
		public static final int nd_bind_phone_number_enter_code_tip = 2131231557;
		public static final int nd_bind_phone_number_join = 2131231565;
		public static final int nd_bind_phone_number_leave = 2131231566;

		//绑定手机号
		public static final int nd_bind_phone_result_confirm = 2131231580;
		public static final int nd_bind_phone_result_format_2 = 2131231581;
		public static final int nd_bind_phone_result_success_format = 2131231574;
		public static final int nd_bind_phone_reason = 2131231567;
		public static final int nd_bind_phone_reason1 = 2131231568;
		public static final int nd_bind_phone_reason2 = 2131231569;
		
		//解绑手机号
		public static final int nd_unbind_phone_number_title = 2131231582;
		public static final int nd_unbind_phone_number_wait_format = 2131231583;
		public static final int nd_unbind_phone_number_bind = 2131231585;
		
		//bind message
		public static final int nd_bind_phone_number_gain_code = 2131231558;
		public static final int nd_bind_phone_number_wait_format = 2131231559;
		public static final int nd_bind_phone_number_error_empty_number = 2131231561;
		public static final int nd_bind_phone_number_error_invalid_number = 2131231562;
		public static final int nd_bind_phone_number_error_empty_code = 2131231563;
		//错误代码定义
		public static final int nd_sdk_error_can_not_unbind = 2131230975;
		public static final int nd_sdk_error_fee_type_invalid = 2131230973;
		public static final int nd_sdk_error_info_unexists = 2131230974;
		public static final int nd_sdk_error_not_match_account = 2131230976;
		public static final int nd_sdk_error_resend = 2131230977;
		public static final int nd_sdk_error_time_out = 2131230978;
		public static final int nd_sdk_error_use_valid = 2131230979;
		public static final int nd_sdk_error_goods_id_valid = 2131230980;
		public static final int nd_sdk_error_sdk_valid = 2131230981;
		public static final int nd_sdk_error_mPhoto_too_large = 2131230982;
		public static final int nd_sdk_error_product_cate_invalid = 2131230972;
		public static final int nd_sdk_error_phoneno_invalid = 2131230983;
		public static final int nd_sdk_error_rebind = 2131230984;
		public static final int nd_sdk_error_phoneno_inconstistent = 2131230986;
		public static final int nd_sdk_error_smscode_error = 2131230987;
		public static final int nd_sdk_error_smscode_expired = 2131230988;
		public static final int nd_sdk_error_unbind_phone = 2131230989;
		public static final int nd_sdk_error_not_verified = 2131230990;
		public static final int nd_sdk_error_un_condition = 2131230991;
		public static final int nd_sdk_error_lotteryed = 2131230992;
		public static final int nd_sdk_error_send_too_more = 2131230993;
		public static final int nd_sdk_error_vip_cant_find = 2131230994;
		public static final int nd_sdk_error_phoneno_before = 2131230995;
		public static final int nd_sdk_error_contloginbyguest = 2131230996;
		public static final int nd_sdk_error_unneet_official = 2131230997;
		public static final int nd_sdk_error_uin_unvalid = 2131230998;
		public static final int nd_sdk_error_uin_unvalid_account = 2131230999;
		public static final int nd_sdk_error_uin_token_unvalid = 2131231000;
		public static final int nd_sdk_error_has_bind = 2131230985;
		
		//绑定手机号
		public static final int nd_bind_phone_result_tips = 2131231576;
		public static final int nd_bind_phone_result_tips1 = 2131231577;
		public static final int nd_bind_phone_result_tips2 = 2131231578;
		public static final int nd_bind_phone_result_tips3 = 2131231579;
		public static final int nd_sms_had_send_tip = 2131231572;
		public static final int nd_service_phone = 2131231571;
		//unbind phone
		public static final int nd_unbind_phone_number_enter_number_tip = 2131231584;
		public static final int nd_unbind_phone_number_error_empty_number = 2131231586;
		public static final int nd_unbind_phone_number_error_invalid_number = 2131231587;
		public static final int nd_unbind_phone_number_error_empty_code = 2131231588;
		public static final int nd_unbind_phone_result_success_format = 2131231589;
		public static final int nd_unbind_phone_tips = 2131231590;
		
		//找回密码
		public static final int nd_find_password_tips = 2131231591;
		public static final int nd_find_password_no_bind_tips = 2131231592;
		public static final int nd_find_password_title = 2131231593;
		public static final int nd_find_password_enter_account_tip = 2131231594;
		public static final int nd_find_password_enter_number_tip = 2131231595;
		public static final int nd_find_password_enter_code_tip = 2131231596;
		public static final int nd_find_password_gain_code = 2131231597;
		public static final int nd_find_password_later = 2131231598;
		public static final int nd_find_password_wait_format = 2131231599;
		public static final int nd_find_password_confirm = 2131231600;
		public static final int nd_find_password_error_empty_account = 2131231601;
		public static final int nd_find_password_error_empty_number = 2131231602;
		public static final int nd_find_password_error_invalid_number = 2131231603;
		public static final int nd_find_password_error_empty_code = 2131231604;
		public static final int nd_find_password_error_invalid_code = 2131231605;
		public static final int nd_find_password_error_timeout_code = 2131231606;
		public static final int nd_find_password_error_not_match = 2131231607;
		public static final int nd_find_password_reset_success = 2131231608;
		public static final int nd_find_password_botton_tips = 2131231609;
		
		//设置密码
		public static final int nd_set_password_title = 2131231610;
		public static final int nd_set_password_password = 2131231611;
		public static final int nd_set_password_password_hint = 2131231612;
		public static final int nd_set_password_password_again = 2131231613;
		public static final int nd_set_password_submit = 2131231614;
		
		//帐号游客提示
		public static final int nd_guest_official_tips = 2131231622;
		public static final int nd_guest_official_tips0 = 2131231623;
		public static final int nd_guest_official_tips1 = 2131231624;
		public static final int nd_guest_regist = 2131231625;
		public static final int nd_guest_regist_tips = 2131231627;
		public static final int nd_has_account = 2131231626;		
		
		//切换账号
		public static final int nd_switch_account = 2131231628;
		public static final int nd_exit_program = 2131231629;
		
		public static final int nd_softpromotion_title =  2131231641;
		public static final int nd_softpromotion_download =  2131231642;
		public static final int nd_softpromotion_none =  2131231643;
		public static final int nd_softpromotion_fail =  2131231644;
		public static final int nd_softpromotion_download_url_start =  2131231645;
		public static final int nd_softpromotion_download_url_fail =  2131231646;
		public static final int nd_softpromotion_download_fail =  2131231647;
		public static final int nd_softpromotion_download_now =  2131231648;
		public static final int nd_softpromotion_download_start =  2131231649;
		public static final int nd_softpromotion_download_finish =  2131231650;
		
		//清除
		public static final int nd_clear = 2131231631;
		
		public static final int nd_btn_back = 2131231636;
		public static final int nd_btn_edit = 2131231637;
		public static final int nd_btn_complete = 2131231638;
		public static final int nd_btn_login = 2131231639;
		public static final int nd_btn_delete = 2131231640;
		
		public static final int nd_pay_success_tips =  2131231618;
		//share tips
		public static final int nd_share_concernedmicblog_tips =  2131231619;
		public static final int nd_share_concernedmicblog =  2131231620;
		public static final int nd_share_concernedmicblog_success =  2131231621;
		//其它
	    public static final int nd_send_message_exceed_len = 2131231321;

	    public static final int rc_back = 2131230846;
	    public static final int rc_download = 2131230847;
	    public static final int rc_title = 2131230866;
	    public static final int rc_download_success = 2131230850;
	    public static final int rc_download_fail = 2131230849;	    	    
	    public static final int rc_getdata_fail = 2131230853;	    
	    public static final int rc_updatedownloaded = 2131230856;
	    public static final int rc_downloaded = 2131230855;	    
	    public static final int rc_softdesc = 2131230864;
	    public static final int rc_sys_notify = 2131230865;
	    public static final int rc_download_begin = 2131230848;
	    public static final int rc_nosdcardOrProtocted = 2131230860;
	    public static final int rc_size = 2131230863;
	    public static final int rc_version = 2131230868;
	    public static final int rc_releasedate = 2131230862;
	    public static final int rc_language = 2131230858;
	    
	    public static final int gl_login_agreement_tip = 2131230763;
		public static final int gl_login_fee_title = 2131230764;
		public static final int gl_login_fee_tip = 2131230765;
		public static final int gl_login_fee_confirm = 2131230766;
		public static final int gl_login_welcome = 2131230767;
		public static final int gl_login_waitting = 2131230769;
		public static final int gl_task_login_title = 2131230820;
		public static final int gl_woa_err_login_failure = 2131230793;
		public static final int gl_woa_err_login_failure_auth = 2131230794;
		public static final int gl_woa_err_operation_failure = 2131230792;
		public static final int gl_woa_err_securitycard_wrong = 2131230791;
		public static final int gl_woa_err_userandpass_null = 2131230789;
		public static final int gl_woa_err_userandpass_wrong = 2131230790;
		
		public static final int gl_login_input_mobile_number_error1 = 2131230783;
		public static final int gl_login_input_code_error1 = 2131230787;
		public static final int gl_login_input_code_error2 = 2131230788;
		
		public static final int gl_login_dynamic_password = 2131230774;//动态密码
		public static final int gl_login_dynamic_password_a8 = 2131230775;//动态密码
		public static final int gl_login_dynamic_password_a8_prompt = 2131230777;  
		public static final int gl_login_dynamic_password_card = 2131230776;//动态密码
		public static final int gl_login_dynamic_password_card_prompt = 2131230778;  
		public static final int gl_login_dynamic_password_prompt = 2131230779;
		public static final int gl_senttarget = 2131230737;
		public static final int gl_deletemailprompt = 2131230738;
		public static final int gl_sendmailprompt = 2131230739;
		public static final int gl_selectdeletemailprompt = 2131230740;
		public static final int gl_login_dynamic_password_notnull = 2131230780;
		
		public static final int gl_modifyportraitprompt = 2131230741;
		public static final int gl_recommendgamemailhint = 2131230742;
		public static final int gl_networkerrorinfo = 2131230743;
		public static final int gl_servererror = 2131230745;
		public static final int gl_selectfriend = 2131230746;
		public static final int gl_delete = 2131230747;
		public static final int gl_errorandrelogin = 2131230744;
		public static final int gl_getfriendlistaddtionmenu = 2131230751;
		public static final int gl_getachievementaddtionmenu = 2131230752;
		public static final int gl_uploadscoreaddtionmenu = 2131230753;
		public static final int gl_unlocktheachievementaddtionmenu = 2131230754;
		public static final int gl_getnewmessagecount = 2131230755;
		public static final int gl_findfriend_sina_share_dialog_title = 2131230798;
		public static final int gl_findfriend_sina_send_success = 2131230795;
		public static final int gl_findfriend_sina_send_failure = 2131230796;
		public static final int gl_findfriend_share_dialog_title = 2131230797;
		public static final int gl_add_friends = 2131230822;
		public static final int gl_download_game = 2131230823;
		
		public static final int gl_me = 2131230726;
		public static final int gl_posts = 2131230832;
		public static final int gl_choose_title = 2131230833;
		public static final int gl_gamerecommendwarning = 2131230725;
		public static final int gl_award = 2131230813;
		public static final int gl_mail = 2131230731;
		
		/*分享*/
		public static final int gl_share_now = 2131230817;
		public static final int gl_share_weibo_title = 2131230816;
		public static final int gl_task_cancel = 2131230818;
	    public static final int gl_task_receive = 2131230819;
		public static final int gl_select_contacts = 2131230814;
		public static final int gl_more_game_title = 2131230843;
		public static final int gl_pay_notinstall = 2131230844;

		public static final int gl_write_success = 2131230830;
		public static final int gl_wait = 2131230837;
		public static final int gl_no_found_img = 2131230838;
		public static final int gl_sentcomplete = 2131230733;
		
		public static final int gl_support_apkupdate = 2131230806;
		public static final int gl_support_apkforceupdate = 2131230807;	
		public static final int gl_support_enter_gamelive = 2131230808;	
		public static final int gl_support_wifi_tip = 2131230809;	
		public static final int gl_support_onlineservice_notinstall = 2131230811;
		
		public static final int gl_sendmail = 2131230734;
		public static final int gl_noaddress_prompt = 2131230730;
		
		public static final int gl_push_downloading = 2131230827;
		public static final int gl_push_downloaded = 2131230828;
		
		
	}	

}
