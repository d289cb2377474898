package com.welrilio.channel.sqchannel;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int activity_sq_pay = 2131034113;
        public static final int activity_sq_webview = 2131034114;
        public static final int dialog_sq_account_register = 2131034115;
        public static final int dialog_sq_announcement = 2131034116;
        public static final int dialog_sq_bind_id = 2131034117;
        public static final int dialog_sq_bind_id_info = 2131034118;
        public static final int dialog_sq_bind_phone = 2131034119;
        public static final int dialog_sq_bind_phone_info = 2131034120;
        public static final int dialog_sq_change_password = 2131034121;
        public static final int dialog_sq_contact_us = 2131034122;
        public static final int dialog_sq_exit = 2131034123;
        public static final int dialog_sq_forget_password = 2131034124;
        public static final int dialog_sq_login = 2131034125;
        public static final int dialog_sq_notify = 2131034126;
        public static final int dialog_sq_phone_register = 2131034127;
        public static final int dialog_sq_progress = 2131034128;
        public static final int dialog_sq_register = 2131034129;
        public static final int dialog_sq_switch_account = 2131034130;
        public static final int popup_sq_float_left = 2131034131;
        public static final int popup_sq_float_right = 2131034132;
        public static final int popup_sq_item_account_list = 2131034133;

        private layout() {
        }
    }

    public static final class id {
        public static final int btn_fp_submit = 2130968576;
        public static final int btn_login_login = 2130968577;
        public static final int btn_nar_register = 2130968578;
        public static final int btn_pr_register = 2130968579;
        public static final int btn_register_register = 2130968580;
        public static final int btn_sbi_commit = 2130968581;
        public static final int btn_sbi_play = 2130968582;
        public static final int btn_sbp_bind = 2130968583;
        public static final int btn_scp_commit = 2130968584;
        public static final int btn_scu_contact = 2130968585;
        public static final int btn_sn_sure = 2130968586;
        public static final int cb_check = 2130968587;
        public static final int cb_nar_check = 2130968588;
        public static final int cb_pr_check = 2130968589;
        public static final int et_fp_code = 2130968590;
        public static final int et_fp_image_code = 2130968591;
        public static final int et_fp_password = 2130968592;
        public static final int et_fp_phone = 2130968593;
        public static final int et_image_code = 2130968594;
        public static final int et_login_password = 2130968595;
        public static final int et_login_username = 2130968596;
        public static final int et_nar_account = 2130968597;
        public static final int et_nar_psw = 2130968598;
        public static final int et_nar_psw_again = 2130968599;
        public static final int et_pr_code = 2130968600;
        public static final int et_pr_password = 2130968601;
        public static final int et_pr_phone = 2130968602;
        public static final int et_register_password = 2130968603;
        public static final int et_register_username = 2130968604;
        public static final int et_sbi_id = 2130968605;
        public static final int et_sbi_name = 2130968606;
        public static final int et_sbp_code = 2130968607;
        public static final int et_sbp_phone = 2130968608;
        public static final int et_scp_old_psw = 2130968609;
        public static final int et_scp_psw = 2130968610;
        public static final int et_scp_psw_again = 2130968611;
        public static final int img_sa_close = 2130968612;
        public static final int iv_fp_image_code = 2130968613;
        public static final int iv_fp_show_psw = 2130968614;
        public static final int iv_image_code = 2130968615;
        public static final int iv_login_more = 2130968616;
        public static final int iv_login_show_psw = 2130968617;
        public static final int iv_nar_show_psw = 2130968618;
        public static final int iv_nar_show_psw_again = 2130968619;
        public static final int iv_pr_show_psw = 2130968620;
        public static final int iv_sbi_close = 2130968621;
        public static final int iv_scp_show_psw = 2130968622;
        public static final int iv_scp_show_psw_again = 2130968623;
        public static final int iv_sf_close = 2130968624;
        public static final int iv_sial_close = 2130968625;
        public static final int iv_sw_back = 2130968626;
        public static final int ll_login = 2130968627;
        public static final int pb_sp_progress = 2130968628;
        public static final int tv_account_register = 2130968629;
        public static final int tv_agreement = 2130968630;
        public static final int tv_bind_id = 2130968631;
        public static final int tv_bind_phone = 2130968632;
        public static final int tv_change_password = 2130968633;
        public static final int tv_forget_password = 2130968634;
        public static final int tv_fp_contact_us = 2130968635;
        public static final int tv_fp_send_code = 2130968636;
        public static final int tv_login = 2130968637;
        public static final int tv_login_account_register = 2130968638;
        public static final int tv_login_forget_password = 2130968639;
        public static final int tv_login_phone = 2130968640;
        public static final int tv_login_register = 2130968641;
        public static final int tv_nar_agreement = 2130968642;
        public static final int tv_ncu_name = 2130968643;
        public static final int tv_phone_register = 2130968644;
        public static final int tv_pr_agreement = 2130968645;
        public static final int tv_pr_send_code = 2130968646;
        public static final int tv_register = 2130968647;
        public static final int tv_sa_msg = 2130968648;
        public static final int tv_sa_title = 2130968649;
        public static final int tv_sbi_idtest = 2130968650;
        public static final int tv_sbii_close = 2130968651;
        public static final int tv_sbii_id = 2130968652;
        public static final int tv_sbii_name = 2130968653;
        public static final int tv_sbii_title = 2130968654;
        public static final int tv_sbp_send_code = 2130968655;
        public static final int tv_sbp_username = 2130968656;
        public static final int tv_sbpi_close = 2130968657;
        public static final int tv_sbpi_phone = 2130968658;
        public static final int tv_sbpi_title = 2130968659;
        public static final int tv_scu_close = 2130968660;
        public static final int tv_scu_qq = 2130968661;
        public static final int tv_se_cancel = 2130968662;
        public static final int tv_se_true = 2130968663;
        public static final int tv_sf_bind_phone = 2130968664;
        public static final int tv_sf_change = 2130968665;
        public static final int tv_sf_edit_psw = 2130968666;
        public static final int tv_sf_real_name = 2130968667;
        public static final int tv_sf_service = 2130968668;
        public static final int tv_sial_username = 2130968669;
        public static final int tv_sn_msg = 2130968670;
        public static final int tv_sp_content = 2130968671;
        public static final int tv_ssa_cancel = 2130968672;
        public static final int tv_ssa_true = 2130968673;
        public static final int v_line = 2130968674;
        public static final int v_line1 = 2130968675;
        public static final int v_line2 = 2130968676;
        public static final int v_line3 = 2130968677;
        public static final int wv_sp_webview = 2130968678;
        public static final int wv_sw_webview = 2130968679;

        private id() {
        }
    }

    public static final class drawable {
        public static final int drawable_progress = 2130903041;
        public static final int selector_fast_register_checkbox = 2130903042;
        public static final int selector_phone_login_code = 2130903043;
        public static final int shape_gradient_ffb800_ff6400 = 2130903044;
        public static final int shape_solid_25_e6141414 = 2130903045;
        public static final int shape_solid_4_ff24252e_ff2e2727 = 2130903046;
        public static final int shape_solid_4_ff24252e_ff2e2727_border_1_80ff7700 = 2130903047;
        public static final int shape_solid_4_white = 2130903048;
        public static final int shape_solid_70000000 = 2130903049;
        public static final int shape_solid_e1e1e1 = 2130903050;
        public static final int sq_ic_back = 2130903051;
        public static final int sq_ic_back_black = 2130903052;
        public static final int sq_ic_bind_phone = 2130903053;
        public static final int sq_ic_checkbox_def = 2130903054;
        public static final int sq_ic_checkbox_pre = 2130903055;
        public static final int sq_ic_close = 2130903056;
        public static final int sq_ic_down = 2130903057;
        public static final int sq_ic_edit_psw = 2130903058;
        public static final int sq_ic_idcard = 2130903059;
        public static final int sq_ic_login_account = 2130903060;
        public static final int sq_ic_login_btn = 2130903061;
        public static final int sq_ic_login_cansee = 2130903062;
        public static final int sq_ic_login_code = 2130903063;
        public static final int sq_ic_login_fast = 2130903064;
        public static final int sq_ic_login_id = 2130903065;
        public static final int sq_ic_login_nosee = 2130903066;
        public static final int sq_ic_login_phone = 2130903067;
        public static final int sq_ic_login_phone_orange = 2130903068;
        public static final int sq_ic_login_psw = 2130903069;
        public static final int sq_ic_lxkf = 2130903070;
        public static final int sq_ic_photocode = 2130903071;
        public static final int sq_ic_progress = 2130903072;
        public static final int sq_ic_qhzh = 2130903073;
        public static final int sq_ic_smrz = 2130903074;
        public static final int sq_ic_suspend = 2130903075;
        public static final int sq_ic_suspend_close = 2130903076;
        public static final int sq_ic_up = 2130903077;

        private drawable() {
        }
    }

    public static final class color {
        public static final int FF222222 = 2130837504;
        public static final int FF24252E = 2130837505;
        public static final int FF2E2727 = 2130837506;
        public static final int FF8E8E93 = 2130837507;
        public static final int FFE1E1E1 = 2130837508;
        public static final int FFFF6400 = 2130837509;
        public static final int FFFF8800 = 2130837510;
        public static final int FFFFB800 = 2130837511;
        public static final int alpha_33FFFFFF = 2130837512;
        public static final int alpha_70000000 = 2130837513;
        public static final int alpha_80FF7700 = 2130837514;
        public static final int alpha_80FFFFFF = 2130837515;
        public static final int alpha_E6141414 = 2130837516;
        public static final int white = 2130837517;

        private color() {
        }
    }

    public static final class anim {
        public static final int widget_half_left = 2130771968;
        public static final int widget_half_right = 2130771969;
        public static final int widget_re_half_left = 2130771970;

        private anim() {
        }
    }

    public static final class style {
        public static final int DialogStyle = 2131099648;

        private style() {
        }
    }
}
