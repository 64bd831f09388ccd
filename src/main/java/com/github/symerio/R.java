package com.github.symerio;

public final class R {

    public static final class color {

        public static int black = 0x7f020002;

        public static int purple_200 = 0x7f020007;

        public static int purple_500 = 0x7f020008;

        public static int purple_700 = 0x7f020009;

        public static int teal_200 = 0x7f02000a;

        public static int teal_700 = 0x7f02000b;

        public static int white = 0x7f02000e;

        private color() {
        }
    }


    public static final class drawable {

        public static int ic_launcher_background = 0x7f040006;

        public static int ic_launcher_foreground = 0x7f040007;

        private drawable() {
        }
    }


    public static final class mipmap {

        public static int ic_launcher = 0x7f080000;

        public static int ic_launcher_background = 0x7f080001;

        public static int ic_launcher_round = 0x7f080002;

        private mipmap() {
        }
    }


    public static final class string {

        public static int about_app = 0x7f090000;

        public static int about_title = 0x7f090001;

        public static int already_latest = 0x7f090002;

        public static int app_language = 0x7f090004;

        public static int app_language_desc = 0x7f090005;

        public static int app_name = 0x7f090006;

        public static int app_tagline = 0x7f090007;

        public static int app_tagline_about = 0x7f090008;

        public static int apply = 0x7f090009;

        public static int apply_failed = 0x7f09000a;

        public static int apply_to = 0x7f09000b;

        public static int applying = 0x7f09000c;

        public static int available = 0x7f09000d;

        public static int back_cd = 0x7f09000e;

        public static int backup_exported = 0x7f09000f;

        public static int bg_cleared = 0x7f090010;

        public static int bg_custom = 0x7f090011;

        public static int bg_mode = 0x7f090012;

        public static int bg_none = 0x7f090013;

        public static int bg_pick_failed = 0x7f090014;

        public static int bg_picked_ok = 0x7f090015;

        public static int busy = 0x7f09001a;

        public static int cannot_read_backup = 0x7f090022;

        public static int cannot_show_update = 0x7f090023;

        public static int cannot_write_backup = 0x7f090024;

        public static int cannot_write_export = 0x7f090025;

        public static int carrier_name_label = 0x7f090026;

        public static int check_update = 0x7f090027;

        public static int checking = 0x7f090028;

        public static int checking_update = 0x7f090029;

        public static int clear = 0x7f09002a;

        public static int clear_image = 0x7f09002b;

        public static int close = 0x7f09002c;

        public static int color_style = 0x7f090030;

        public static int color_style_desc = 0x7f090031;

        public static int config_reset = 0x7f090032;

        public static int config_saved = 0x7f090033;

        public static int copy_logs = 0x7f090034;

        public static int country_code_label = 0x7f090035;

        public static int current_state = 0x7f090036;

        public static int current_version = 0x7f090037;

        public static int custom = 0x7f090038;

        public static int custom_carrier_hint = 0x7f090039;

        public static int custom_country_hint = 0x7f09003a;

        public static int details_arrow = 0x7f09005c;

        public static int export_backup = 0x7f090060;

        public static int export_backup_desc = 0x7f090061;

        public static int export_cd = 0x7f090062;

        public static int export_failed = 0x7f090063;

        public static int export_logs = 0x7f090064;

        public static int feature_1 = 0x7f090065;

        public static int feature_2 = 0x7f090066;

        public static int feature_3 = 0x7f090067;

        public static int feature_4 = 0x7f090068;

        public static int features = 0x7f090069;

        public static int field_carrier = 0x7f09006a;

        public static int field_country = 0x7f09006b;

        public static int field_network = 0x7f09006c;

        public static int field_roaming = 0x7f09006d;

        public static int field_signal = 0x7f09006e;

        public static int field_sim_state = 0x7f09006f;

        public static int force_clear_desc = 0x7f090070;

        public static int force_clear_task = 0x7f090071;

        public static int forced_stopped = 0x7f090072;

        public static int go_download = 0x7f090073;

        public static int iccid_masked_note = 0x7f090074;

        public static int idle = 0x7f090075;

        public static int import_cd = 0x7f090076;

        public static int invalid_file = 0x7f090079;

        public static int lang_en = 0x7f09007a;

        public static int lang_switch_hint = 0x7f09007b;

        public static int lang_zh_cn = 0x7f09007c;

        public static int lang_zh_tw = 0x7f09007d;

        public static int license = 0x7f09007e;

        public static int log_cd = 0x7f09007f;

        public static int log_keep_note = 0x7f090080;

        public static int made_by = 0x7f090082;

        public static int name_reset = 0x7f090083;

        public static int name_reset_failed = 0x7f090084;

        public static int name_save_failed = 0x7f090085;

        public static int name_saved = 0x7f090086;

        public static int network_error = 0x7f090088;

        public static int no_logs = 0x7f090089;

        public static int no_override = 0x7f09008a;

        public static int no_running_task = 0x7f09008b;

        public static int no_sim = 0x7f09008c;

        public static int no_sim_personalize = 0x7f09008d;

        public static int no_sim_shizuku = 0x7f09008e;

        public static int open_shizuku = 0x7f090092;

        public static int open_source = 0x7f090093;

        public static int operation_cancelled = 0x7f090094;

        public static int overridden = 0x7f090095;

        public static int personalize_subtitle = 0x7f090096;

        public static int personalize_title = 0x7f090097;

        public static int pick_image = 0x7f090098;

        public static int please_wait = 0x7f090099;

        public static int preset_applied = 0x7f09009a;

        public static int preset_applied_warn = 0x7f09009b;

        public static int preset_count_note = 0x7f09009c;

        public static int presets = 0x7f09009d;

        public static int project_home = 0x7f09009e;

        public static int quick_subtitle = 0x7f09009f;

        public static int quick_title = 0x7f0900a0;

        public static int reading_sim = 0x7f0900a3;

        public static int refresh_cd = 0x7f0900a4;

        public static int request_permission = 0x7f0900a5;

        public static int reset = 0x7f0900a6;

        public static int reset_all = 0x7f0900a7;

        public static int reset_all_desc = 0x7f0900a8;

        public static int reset_all_done = 0x7f0900a9;

        public static int reset_all_failed = 0x7f0900aa;

        public static int reset_btn = 0x7f0900ab;

        public static int reset_config = 0x7f0900ac;

        public static int reset_failed = 0x7f0900ad;

        public static int resetting = 0x7f0900ae;

        public static int restore_backup = 0x7f0900af;

        public static int restore_backup_desc = 0x7f0900b0;

        public static int restore_done = 0x7f0900b1;

        public static int restore_failed = 0x7f0900b2;

        public static int restore_forced_stopped = 0x7f0900b3;

        public static int roaming_off = 0x7f0900b4;

        public static int roaming_on = 0x7f0900b5;

        public static int run_logs = 0x7f0900b6;

        public static int run_logs_desc = 0x7f0900b7;

        public static int running = 0x7f0900b8;

        public static int save = 0x7f0900b9;

        public static int save_config = 0x7f0900ba;

        public static int save_failed = 0x7f0900bb;

        public static int saving = 0x7f0900bc;

        public static int sec_about = 0x7f0900be;

        public static int sec_app_style = 0x7f0900bf;

        public static int sec_appearance = 0x7f0900c0;

        public static int sec_config_data = 0x7f0900c1;

        public static int sec_maintenance = 0x7f0900c2;

        public static int sec_override = 0x7f0900c3;

        public static int sec_sim_personalize = 0x7f0900c4;

        public static int sec_target_sim = 0x7f0900c5;

        public static int select_carrier_title = 0x7f0900c6;

        public static int select_country_title = 0x7f0900c7;

        public static int select_sim_title = 0x7f0900c8;

        public static int selected_cd = 0x7f0900ca;

        public static int settings_subtitle = 0x7f0900cb;

        public static int settings_title = 0x7f0900cc;

        public static int shizuku_allow = 0x7f0900cd;

        public static int shizuku_dl_first = 0x7f0900ce;

        public static int shizuku_need_permission = 0x7f0900cf;

        public static int shizuku_not_installed = 0x7f0900d0;

        public static int shizuku_not_running = 0x7f0900d1;

        public static int shizuku_permission_denied = 0x7f0900d2;

        public static int shizuku_start_first = 0x7f0900d3;

        public static int signal_medium = 0x7f0900d4;

        public static int signal_none = 0x7f0900d5;

        public static int signal_strong = 0x7f0900d6;

        public static int signal_weak = 0x7f0900d7;

        public static int sim_card_label = 0x7f0900d8;

        public static int sim_display_name = 0x7f0900d9;

        public static int sim_display_name_desc = 0x7f0900da;

        public static int sim_settings_hint = 0x7f0900db;

        public static int start_shizuku_first = 0x7f0900dd;

        public static int status_available = 0x7f0900de;

        public static int status_default = 0x7f0900e0;

        public static int status_processing = 0x7f0900e1;

        public static int status_reading = 0x7f0900e2;

        public static int status_subtitle = 0x7f0900e3;

        public static int status_title = 0x7f0900e4;

        public static int stop_cd = 0x7f0900e5;

        public static int style_ocean_blue = 0x7f0900e6;

        public static int style_paper_green = 0x7f0900e7;

        public static int style_rose_pink = 0x7f0900e8;

        public static int style_sunset_orange = 0x7f0900e9;

        public static int tab_config = 0x7f0900ed;

        public static int tab_personalize = 0x7f0900ee;

        public static int tab_quick = 0x7f0900ef;

        public static int tab_settings = 0x7f0900f0;

        public static int tab_status = 0x7f0900f1;

        public static int tap_to_check = 0x7f0900f2;

        public static int tap_to_select = 0x7f0900f3;

        public static int theme_dark = 0x7f0900f5;

        public static int theme_dark_desc = 0x7f0900f6;

        public static int theme_light = 0x7f0900f7;

        public static int theme_light_desc = 0x7f0900f8;

        public static int theme_system = 0x7f0900f9;

        public static int theme_system_desc = 0x7f0900fa;

        public static int unknown_error = 0x7f090109;

        public static int update_available = 0x7f09010a;

        public static int update_cancel = 0x7f09010b;

        public static int update_cancel_note = 0x7f09010c;

        public static int update_cancelled = 0x7f09010d;

        public static int update_check_failed = 0x7f09010e;

        public static int update_default_note1 = 0x7f09010f;

        public static int update_default_note2 = 0x7f090110;

        public static int update_dl_failed = 0x7f090111;

        public static int update_done = 0x7f090112;

        public static int update_downloading = 0x7f090113;

        public static int update_downloading_pkg = 0x7f090114;

        public static int update_from = 0x7f090115;

        public static int update_go = 0x7f090116;

        public static int update_hint_note = 0x7f090117;

        public static int update_install = 0x7f090118;

        public static int update_install_failed = 0x7f090119;

        public static int update_install_ready = 0x7f09011a;

        public static int update_later = 0x7f09011b;

        public static int update_ready = 0x7f09011c;

        public static int update_retry = 0x7f09011d;

        public static int update_to = 0x7f09011e;

        private string() {
        }
    }


    public static final class style {

        public static int Theme_Krfr = 0x7f0a0008;

        private style() {
        }
    }


    public static final class xml {

        public static int backup_rules = 0x7f0c0000;

        public static int data_extraction_rules = 0x7f0c0001;

        public static int file_paths = 0x7f0c0002;

        private xml() {
        }
    }

    private R() {
    }
}
