/*
 * Declares fixed int identifiers grouped into three public static nested holder classes,
 * LayoutIds, StringIds and ViewIds, with no methods and no mutable state anywhere. Most fields get
 * a literal at their declaration and so are compile-time constants. Ten are blank finals that
 * receive their numbers in a static initializer block at the end of their holder. Within each
 * holder the values rise strictly from the first field to the last, and the three holders use
 * disjoint numeric ranges, so no number appears twice in the file. Beyond Java's own class
 * initialization, no setup or call order is needed before reading any field.
 */
package news;

/**
 * Marked final, so it cannot be subclassed. It holds nothing of its own beyond the three nested
 * classes, so every read is spelled through a holder, as in ResourceIds3.ViewIds.image. Each
 * holder is a static nested class, so no instance of the outer class is needed. Each holder is
 * initialized on its own the first time it is actively used, and initializing one does not run the
 * static block of another.
 */
public final class ResourceIds3 {
    /**
     * Layout numbers occupy 2131427366 through 2131427446. The literal-initialized fields are
     * constant variables in the Java sense, so their values are inlined into any class that reads
     * them when that class is compiled. Code built earlier therefore keeps the old number after a
     * value here changes, until it is rebuilt. The two blank finals, ad_layout_video and
     * dialog_confirm, are read from this class at run time instead.
     */
    public static final class LayoutIds {
        /**
         * Blank final: declared without a value and assigned 2131427366 in the static block below.
         * Because it has no initializer, it is not a constant expression: it cannot be a switch
         * case label, and reading it forces LayoutIds to initialize. Its number sits below the
         * first literal, 2131427371, so the ascending order of the class still holds with it
         * included.
         */
        public static final int ad_layout_video;
        /**
         * Start of an unbroken run: from here through apullsdk_widget_videoplay, each field is
         * exactly one above the field before it, from 2131427371 up to 2131427433. For example,
         * apullsdk_activity_videoad is 2131427371 + 1 = 2131427372, and
         * apullsdk_app_relpaycontainer is 2131427373. Every number in the run is an independent
         * literal, so editing one does not shift its neighbours.
         */
        public static final int apullsdk_activity_appdetail_page = 2131427371;
        public static final int apullsdk_activity_videoad = 2131427372;
        public static final int apullsdk_app_relpaycontainer = 2131427373;
        public static final int apullsdk_appdetail_app_base_info = 2131427374;
        public static final int apullsdk_appdetail_app_info_comment_layout = 2131427375;
        public static final int apullsdk_appdetail_app_info_image_item = 2131427376;
        public static final int apullsdk_appdetail_app_info_score_item = 2131427377;
        public static final int apullsdk_appdetail_app_info_score_layout = 2131427378;
        public static final int apullsdk_appdetail_app_info_tag_child = 2131427379;
        public static final int apullsdk_appdetail_app_info_tags_layout = 2131427380;
        public static final int apullsdk_appdetail_app_info_version_layout = 2131427381;
        public static final int apullsdk_appdetail_body_layout = 2131427382;
        public static final int apullsdk_appdetail_brief_layout = 2131427383;
        public static final int apullsdk_appdetail_comment_list_title_item = 2131427384;
        public static final int apullsdk_appdetail_comment_list_weight_more_item = 2131427385;
        public static final int apullsdk_appdetail_comment_normal_list_item = 2131427386;
        public static final int apullsdk_appdetail_comment_reply_list_item = 2131427387;
        public static final int apullsdk_appdetail_comment_reply_list_more_item = 2131427388;
        public static final int apullsdk_appdetail_common_loading = 2131427389;
        public static final int apullsdk_appdetail_common_not_network = 2131427390;
        public static final int apullsdk_apull_videoad = 2131427391;
        public static final int apullsdk_common_dialog = 2131427392;
        public static final int apullsdk_common_titlebar = 2131427393;
        public static final int apullsdk_container_app_61 = 2131427394;
        public static final int apullsdk_container_apull_app_14 = 2131427395;
        public static final int apullsdk_container_apull_app_17 = 2131427396;
        public static final int apullsdk_container_apull_app_48 = 2131427397;
        public static final int apullsdk_container_apull_app_49 = 2131427398;
        public static final int apullsdk_container_apull_app_50 = 2131427399;
        public static final int apullsdk_container_apull_app_51 = 2131427400;
        public static final int apullsdk_container_apull_app_62 = 2131427401;
        public static final int apullsdk_container_apull_app_63 = 2131427402;
        public static final int apullsdk_container_apull_app_64 = 2131427403;
        public static final int apullsdk_container_apull_app_65 = 2131427404;
        /**
         * The numeric suffixes in these container names belong only to the names and are not
         * encoded in the values. Order within the run follows the names as text. That is why this
         * field gets 2131427405, one above apullsdk_container_apull_app_65 at 2131427404: the
         * character 8 sorts after 6, even though 8 is the smaller number.
         */
        public static final int apullsdk_container_apull_app_8 = 2131427405;
        public static final int apullsdk_container_apull_app_videoad = 2131427406;
        public static final int apullsdk_container_apull_mv_505 = 2131427407;
        public static final int apullsdk_container_apull_mv_506 = 2131427408;
        public static final int apullsdk_container_apull_mv_509 = 2131427409;
        public static final int apullsdk_container_apull_mv_510 = 2131427410;
        public static final int apullsdk_container_apull_mv_523 = 2131427411;
        public static final int apullsdk_container_apull_mv_526 = 2131427412;
        public static final int apullsdk_container_apull_mv_533 = 2131427413;
        /**
         * Placed after apullsdk_container_apull_mv_533 (2131427413) and given 2131427414, because
         * apull sorts before mv as text. The suffix 517 being smaller than 533 has no effect on
         * the order.
         */
        public static final int apullsdk_container_mv_517 = 2131427414;
        public static final int apullsdk_dialog_comment_input = 2131427415;
        public static final int apullsdk_layout_commentlistview_header = 2131427416;
        public static final int apullsdk_layout_ignore = 2131427417;
        public static final int apullsdk_layout_ignore_reason_item = 2131427418;
        public static final int apullsdk_layout_ignore_small = 2131427419;
        public static final int apullsdk_layout_listview = 2131427420;
        public static final int apullsdk_layout_listview_footer = 2131427421;
        public static final int apullsdk_layout_listview_header = 2131427422;
        public static final int apullsdk_layout_net_error_or_nodata = 2131427423;
        public static final int apullsdk_layout_nodata = 2131427424;
        public static final int apullsdk_page_ad_webview = 2131427425;
        public static final int apullsdk_page_imagelist = 2131427426;
        public static final int apullsdk_setting_dialog_popupwindow = 2131427427;
        public static final int apullsdk_videoad_replay = 2131427428;
        public static final int apullsdk_view_comment_item = 2131427429;
        public static final int apullsdk_view_commentbar = 2131427430;
        public static final int apullsdk_view_videoseekprogress = 2131427431;
        public static final int apullsdk_view_volumelayout = 2131427432;
        public static final int apullsdk_widget_videoplay = 2131427433;
        /**
         * The run ends above: apullsdk_widget_videoplay is 2131427433 and this field is
         * 2131427441, so the seven numbers 2131427434 through 2131427440 are unused here. No value
         * is computed from a field's position. A field added anywhere in this class therefore
         * needs its own literal that differs from every other value in LayoutIds, and inside the
         * current range only the gaps are free.
         */
        public static final int commer_event_dialog = 2131427441;
        /**
         * Second blank final of LayoutIds, assigned 2131427446 in the static block, which makes it
         * the largest layout number. Like ad_layout_video, it is not a compile-time constant, so
         * readers get it from the initialized class at run time rather than having it inlined.
         */
        public static final int dialog_confirm;

        static {
            // Runs once, when LayoutIds is first actively used, for instance on the first read of
            // ad_layout_video or dialog_confirm; reading a literal-initialized field alone does
            // not trigger it. Java requires each blank final to be assigned exactly once here, so
            // deleting either assignment, or adding a second, is a compile error rather than a
            // silent zero. The block only stores literals, so it cannot throw, and the two
            // assignments can be reordered freely.
            ad_layout_video = 2131427366;
            dialog_confirm = 2131427446;
        }
    }

    /**
     * String numbers occupy 2131492915 through 2131493120. That range is disjoint from LayoutIds
     * (2131427366 to 2131427446) and from ViewIds (2131230724 to 2131231542), so a value taken
     * from one holder never equals a value in another. Keeping any new number inside this range
     * preserves that.
     */
    public static final class StringIds {
        /**
         * Lowest string number. The next field, app_name, is 2131492919, so 2131492916 through
         * 2131492918 are unused in this holder.
         */
        public static final int adv_failed = 2131492915;
        public static final int app_name = 2131492919;
        public static final int apull_net_error_title = 2131492920;
        /**
         * Start of an unbroken run, one value per field, that lasts through
         * apullsdk_videoad_lookinfo: from 2131492921 here up to 2131493005. For example,
         * apullsdk_app_download is three fields further on and is therefore 2131492921 + 3 =
         * 2131492924.
         */
        public static final int apullsdk_anonymous_user = 2131492921;
        public static final int apullsdk_app_cancel_downloading = 2131492922;
        public static final int apullsdk_app_detail = 2131492923;
        public static final int apullsdk_app_download = 2131492924;
        public static final int apullsdk_app_download_immediately = 2131492925;
        public static final int apullsdk_app_download_install = 2131492926;
        public static final int apullsdk_app_download_installing = 2131492927;
        public static final int apullsdk_app_download_open = 2131492928;
        public static final int apullsdk_app_download_pause = 2131492929;
        public static final int apullsdk_app_download_resume = 2131492930;
        public static final int apullsdk_app_info_comment_reply = 2131492931;
        public static final int apullsdk_app_info_comment_score_title_text = 2131492932;
        public static final int apullsdk_app_info_comment_score_total_count_text = 2131492933;
        public static final int apullsdk_app_info_comment_score_total_count_text_1 = 2131492934;
        public static final int apullsdk_app_info_comment_score_tv_text = 2131492935;
        public static final int apullsdk_app_info_package_or_id_empty = 2131492936;
        public static final int apullsdk_app_info_tag_text = 2131492937;
        public static final int apullsdk_app_info_version_text = 2131492938;
        public static final int apullsdk_app_info_version_title = 2131492939;
        public static final int apullsdk_app_install_default = 2131492940;
        /**
         * The three install_number fields take consecutive values 2131492941, 2131492942 and
         * 2131492943. The trailing digit in each name does not enter the value, which is set only
         * by the literal.
         */
        public static final int apullsdk_app_install_number_1 = 2131492941;
        public static final int apullsdk_app_install_number_2 = 2131492942;
        public static final int apullsdk_app_install_number_3 = 2131492943;
        public static final int apullsdk_app_open = 2131492944;
        public static final int apullsdk_app_pause_downloading = 2131492945;
        public static final int apullsdk_app_resume = 2131492946;
        public static final int apullsdk_app_size = 2131492947;
        public static final int apullsdk_app_start_downloading = 2131492948;
        public static final int apullsdk_btn_show_addetail = 2131492949;
        public static final int apullsdk_click_ref = 2131492950;
        public static final int apullsdk_comment_list_weight_text_1 = 2131492951;
        public static final int apullsdk_comment_pullclose = 2131492952;
        public static final int apullsdk_comment_reply_more_tv = 2131492953;
        public static final int apullsdk_common_cancel = 2131492954;
        public static final int apullsdk_common_confirm = 2131492955;
        public static final int apullsdk_corporation = 2131492956;
        public static final int apullsdk_downloading = 2131492957;
        public static final int apullsdk_expend = 2131492958;
        public static final int apullsdk_gdt_download = 2131492959;
        public static final int apullsdk_gdt_download_fail = 2131492960;
        public static final int apullsdk_gdt_download_ok = 2131492961;
        public static final int apullsdk_gdt_jump = 2131492962;
        public static final int apullsdk_gdt_open = 2131492963;
        public static final int apullsdk_gdt_update = 2131492964;
        public static final int apullsdk_ignore_dont_care = 2131492965;
        public static final int apullsdk_ignore_makesure = 2131492966;
        public static final int apullsdk_ignore_reason_title = 2131492967;
        public static final int apullsdk_ignore_reason_title_select = 2131492968;
        public static final int apullsdk_img_reload = 2131492969;
        public static final int apullsdk_minute = 2131492970;
        public static final int apullsdk_mv_lookinfo = 2131492971;
        public static final int apullsdk_net_error_title = 2131492972;
        public static final int apullsdk_net_no_connect_tips = 2131492973;
        public static final int apullsdk_news_imagenum = 2131492974;
        public static final int apullsdk_retryMessge = 2131492975;
        public static final int apullsdk_share_dialog_text_browser = 2131492976;
        public static final int apullsdk_share_dialog_text_cancel = 2131492977;
        public static final int apullsdk_share_dialog_text_link = 2131492978;
        public static final int apullsdk_splash_skip = 2131492979;
        public static final int apullsdk_ten_thousand_times_download = 2131492980;
        public static final int apullsdk_text_down_action = 2131492981;
        public static final int apullsdk_text_no_app_info = 2131492982;
        public static final int apullsdk_text_up_action = 2131492983;
        public static final int apullsdk_time_day_before_yesterday = 2131492984;
        public static final int apullsdk_time_days_before = 2131492985;
        public static final int apullsdk_time_hours_before = 2131492986;
        public static final int apullsdk_time_justnow = 2131492987;
        public static final int apullsdk_time_minutes_before = 2131492988;
        public static final int apullsdk_time_mouths_before = 2131492989;
        public static final int apullsdk_time_years_before = 2131492990;
        public static final int apullsdk_time_yesterday = 2131492991;
        public static final int apullsdk_tips_body_cancel_download = 2131492992;
        public static final int apullsdk_tips_body_start_download = 2131492993;
        public static final int apullsdk_tips_title = 2131492994;
        public static final int apullsdk_update_time = 2131492995;
        public static final int apullsdk_video_btn_cancel = 2131492996;
        public static final int apullsdk_video_btn_ok = 2131492997;
        public static final int apullsdk_video_btn_replay = 2131492998;
        /**
         * The run passes from 2131492999 to 2131493000 between these two fields without a gap.
         * Every value in the file stays well below Integer.MAX_VALUE (2147483647); the largest is
         * 2131493120, so no field is near int overflow.
         */
        public static final int apullsdk_video_error_net = 2131492999;
        public static final int apullsdk_video_error_notsupport = 2131493000;
        public static final int apullsdk_video_error_parse = 2131493001;
        public static final int apullsdk_video_error_timeout = 2131493002;
        public static final int apullsdk_video_wifinet_tip = 2131493003;
        public static final int apullsdk_videoad_error = 2131493004;
        public static final int apullsdk_videoad_lookinfo = 2131493005;
        /**
         * A gap opens here: the run stopped at 2131493005 and close_adv is 2131493012, so the six
         * numbers 2131493006 through 2131493011 are unused in StringIds.
         */
        public static final int close_adv = 2131493012;
        /**
         * Blank final assigned 2131493013, one above close_adv, in the static block below. It is
         * not a constant expression, so a switch over an int can use StringIds.close_adv as a case
         * label but not this field. Comparing with == or in an if chain works for both.
         */
        public static final int close_adv_confirm_content;
        /**
         * comment_info through common_webview_loadfail run consecutively from 2131493016 to
         * 2131493020. The numbers 2131493014 and 2131493015, between close_adv_confirm_content and
         * comment_info, are unused.
         */
        public static final int comment_info = 2131493016;
        public static final int comment_send = 2131493017;
        public static final int comment_whole = 2131493018;
        public static final int comment_zanguo = 2131493019;
        public static final int common_webview_loadfail = 2131493020;
        public static final int continue_see = 2131493023;
        public static final int foot_text_no_more = 2131493052;
        /**
         * Blank final assigned 2131493053 in the static block, directly after foot_text_no_more at
         * 2131493052. The jump from continue_see (2131493023) to foot_text_no_more skips 28
         * numbers, so fields that sit next to each other do not necessarily have neighbouring
         * values.
         */
        public static final int format_adv_time;
        public static final int load_fail = 2131493061;
        public static final int load_finish = 2131493062;
        public static final int load_full = 2131493063;
        public static final int load_no_net = 2131493064;
        public static final int loading_more = 2131493065;
        /**
         * These three fields take 2131493085 to 2131493087, after a gap of nineteen numbers above
         * loading_more at 2131493065.
         */
        public static final int news_portal_title_bar_pop_text = 2131493085;
        public static final int newssdk_comment_pullclose = 2131493086;
        public static final int newssdk_tip_loading = 2131493087;
        /**
         * pull_to_refresh is 2131493102 and refresh_finish is 2131493104, so 2131493103 is absent.
         * refresh_finish, refreshing and release_to_refresh then run consecutively up to
         * 2131493106.
         */
        public static final int pull_to_refresh = 2131493102;
        public static final int refresh_finish = 2131493104;
        public static final int refreshing = 2131493105;
        public static final int release_to_refresh = 2131493106;
        /**
         * The tip fields close StringIds with six consecutive values, 2131493115 to 2131493120.
         * tip_inputnone holds the highest string number.
         */
        public static final int tip_comment_fail = 2131493115;
        public static final int tip_comment_maxlength = 2131493116;
        public static final int tip_comment_nonet = 2131493117;
        public static final int tip_comment_overlength = 2131493118;
        public static final int tip_comment_success = 2131493119;
        public static final int tip_inputnone = 2131493120;

        static {
            // Runs once when StringIds is first actively used, such as on the first read of
            // close_adv_confirm_content or format_adv_time. Java sets the literal-initialized
            // fields before this block runs, and the block touches only these two fields, so it
            // leaves the others alone.
            close_adv_confirm_content = 2131493013;
            format_adv_time = 2131493053;
        }
    }

    /**
     * View numbers are the lowest of the three holders, 2131230724 through 2131231542. This holder
     * has six of the ten blank finals: ad_video, ad_video_close, ad_video_timer, close_button,
     * continue_button and tv_content. Reading any of them at run time initializes ViewIds; the
     * remaining fields are inlined into readers when those are compiled.
     */
    public static final class ViewIds {
        /**
         * First two fields and lowest numbers, 2131230724 and 2131230725. They come before
         * ad_video, even though their names start with R, because capital letters precede
         * lowercase in character order, and the ascending values here follow that order.
         */
        public static final int RefreshBar = 2131230724;
        public static final int RefreshLinear = 2131230725;
        /**
         * Three blank finals, assigned 2131230758, 2131230759 and 2131230761 in the static block
         * at the end of ViewIds; 2131230760 is skipped between ad_video_close and ad_video_timer.
         * None of the three can be a switch case label, and their values come from the class at
         * run time.
         */
        public static final int ad_video;
        public static final int ad_video_close;
        public static final int ad_video_timer;
        /**
         * The adwebviewpage fields form a consecutive run from 2131230765 through 2131230770, in
         * text order of their names.
         */
        public static final int adwebviewpage_container = 2131230765;
        public static final int adwebviewpage_newstitlebar = 2131230766;
        public static final int adwebviewpage_newswebview = 2131230767;
        public static final int adwebviewpage_newswebview_error = 2131230768;
        public static final int adwebviewpage_pb_progress = 2131230769;
        public static final int adwebviewpage_root = 2131230770;
        public static final int alpha_view = 2131230773;
        public static final int app_65_cancel = 2131230775;
        public static final int app_ad_desc_14 = 2131230776;
        public static final int app_ad_desc_8 = 2131230777;
        public static final int app_ad_title_14 = 2131230778;
        public static final int app_ad_title_8 = 2131230779;
        public static final int app_appname_62_3 = 2131230780;
        public static final int app_bottom_view = 2131230781;
        public static final int app_default_image_14 = 2131230782;
        public static final int app_default_image_17 = 2131230783;
        public static final int app_default_image_50 = 2131230784;
        public static final int app_default_image_51 = 2131230785;
        public static final int app_default_image_65 = 2131230786;
        public static final int app_default_image_8 = 2131230787;
        public static final int app_default_image_vad = 2131230788;
        public static final int app_detail_translucentmask = 2131230789;
        public static final int app_icon = 2131230790;
        /**
         * The app_ignore fields run consecutively from 2131230791 to 2131230800 in text order of
         * their suffixes. That order puts _509 and _517 between _50 and _61_1, and puts _8 last at
         * 2131230800 even though 8 is the smallest number.
         */
        public static final int app_ignore_14 = 2131230791;
        public static final int app_ignore_48 = 2131230792;
        public static final int app_ignore_49 = 2131230793;
        public static final int app_ignore_50 = 2131230794;
        public static final int app_ignore_509 = 2131230795;
        public static final int app_ignore_517 = 2131230796;
        public static final int app_ignore_61_1 = 2131230797;
        public static final int app_ignore_62 = 2131230798;
        public static final int app_ignore_62_3 = 2131230799;
        public static final int app_ignore_8 = 2131230800;
        public static final int app_image_62A_3 = 2131230801;
        public static final int app_image_62B_3 = 2131230802;
        public static final int app_image_62C_3 = 2131230803;
        /**
         * The app_info fields run without gaps from 2131230804 to 2131230829. The five
         * app_info_comment_score_content fields take 2131230809 to 2131230813, so here the
         * trailing digit and the order of values happen to agree.
         */
        public static final int app_info_base_container = 2131230804;
        public static final int app_info_body_layout_recommend_apps = 2131230805;
        public static final int app_info_body_view = 2131230806;
        public static final int app_info_brief_container = 2131230807;
        public static final int app_info_comment_container = 2131230808;
        public static final int app_info_comment_score_content_1 = 2131230809;
        public static final int app_info_comment_score_content_2 = 2131230810;
        public static final int app_info_comment_score_content_3 = 2131230811;
        public static final int app_info_comment_score_content_4 = 2131230812;
        public static final int app_info_comment_score_content_5 = 2131230813;
        public static final int app_info_comment_score_img = 2131230814;
        public static final int app_info_comment_score_pg = 2131230815;
        public static final int app_info_comment_score_sep = 2131230816;
        public static final int app_info_comment_score_star = 2131230817;
        public static final int app_info_comment_score_title = 2131230818;
        public static final int app_info_comment_score_title_tv = 2131230819;
        public static final int app_info_comment_score_total_count = 2131230820;
        public static final int app_info_comment_score_total_score = 2131230821;
        public static final int app_info_comment_score_total_score_ll = 2131230822;
        public static final int app_info_comment_score_tv = 2131230823;
        public static final int app_info_recommendtip_container = 2131230824;
        public static final int app_info_recommendtiptext = 2131230825;
        public static final int app_info_root = 2131230826;
        public static final int app_info_tag_title = 2131230827;
        public static final int app_info_tags_container = 2131230828;
        public static final int app_info_version_container = 2131230829;
        public static final int app_install_14 = 2131230830;
        public static final int app_install_8 = 2131230831;
        public static final int app_large_image_14 = 2131230832;
        public static final int app_large_image_48 = 2131230833;
        public static final int app_large_image_49 = 2131230834;
        public static final int app_large_image_509 = 2131230835;
        public static final int app_large_image_61_1 = 2131230836;
        public static final int app_large_image_63 = 2131230837;
        public static final int app_large_image_64 = 2131230838;
        /**
         * This field is 2131230840, while app_large_image_64 above is 2131230838, so 2131230839 is
         * unused at this point in ViewIds.
         */
        public static final int app_long_desc_63 = 2131230840;
        public static final int app_name_14 = 2131230841;
        public static final int app_name_17 = 2131230842;
        public static final int app_name_48 = 2131230843;
        public static final int app_name_49 = 2131230844;
        public static final int app_name_50 = 2131230845;
        public static final int app_name_51 = 2131230846;
        public static final int app_name_517 = 2131230847;
        public static final int app_name_62 = 2131230848;
        public static final int app_name_8 = 2131230849;
        public static final int app_name_vad = 2131230850;
        /**
         * The app_progress fields take sixteen consecutive numbers, 2131230851 to 2131230866,
         * again in text order of their suffixes. app_progress_vad closes the run because v sorts
         * after every digit.
         */
        public static final int app_progress_14 = 2131230851;
        public static final int app_progress_17 = 2131230852;
        public static final int app_progress_48 = 2131230853;
        public static final int app_progress_49 = 2131230854;
        public static final int app_progress_50 = 2131230855;
        public static final int app_progress_509 = 2131230856;
        public static final int app_progress_51 = 2131230857;
        public static final int app_progress_517 = 2131230858;
        public static final int app_progress_61_1 = 2131230859;
        public static final int app_progress_62 = 2131230860;
        public static final int app_progress_62_3 = 2131230861;
        public static final int app_progress_63 = 2131230862;
        public static final int app_progress_64 = 2131230863;
        public static final int app_progress_65 = 2131230864;
        public static final int app_progress_8 = 2131230865;
        public static final int app_progress_vad = 2131230866;
        public static final int app_right_image_50 = 2131230867;
        public static final int app_root_layout_62_3 = 2131230868;
        public static final int app_short_desc_14 = 2131230869;
        public static final int app_short_desc_17 = 2131230870;
        public static final int app_short_desc_48 = 2131230871;
        public static final int app_short_desc_49 = 2131230872;
        public static final int app_short_desc_50 = 2131230873;
        public static final int app_short_desc_509 = 2131230874;
        public static final int app_short_desc_61_1 = 2131230875;
        public static final int app_short_desc_62_3 = 2131230876;
        public static final int app_short_desc_63 = 2131230877;
        public static final int app_short_desc_65 = 2131230878;
        public static final int app_short_desc_8 = 2131230879;
        public static final int app_short_desc_vad = 2131230880;
        public static final int app_size = 2131230881;
        public static final int app_source_509 = 2131230882;
        public static final int app_source_61_1 = 2131230883;
        public static final int app_star_8 = 2131230884;
        public static final int app_time_509 = 2131230885;
        public static final int app_title = 2131230886;
        public static final int app_title_container = 2131230887;
        public static final int app_type_17 = 2131230888;
        public static final int app_type_48 = 2131230889;
        public static final int app_type_49 = 2131230890;
        public static final int app_type_50 = 2131230891;
        public static final int app_type_509 = 2131230892;
        public static final int app_type_517 = 2131230893;
        public static final int app_type_61_1 = 2131230894;
        public static final int app_type_62 = 2131230895;
        public static final int app_type_62_3 = 2131230896;
        public static final int app_type_8 = 2131230897;
        public static final int app_version = 2131230898;
        public static final int appinfo_bottombar = 2131230899;
        public static final int appinfo_canceldown = 2131230900;
        public static final int appinfo_pausebtn = 2131230901;
        public static final int appinfo_progressbtn = 2131230902;
        public static final int appinfotagView = 2131230903;
        public static final int apull_news_bottom_group = 2131230904;
        /**
         * base_info_root is 2131230915, while apull_news_bottom_group above is 2131230904, so ten
         * numbers, 2131230905 to 2131230914, are unused in ViewIds.
         */
        public static final int base_info_root = 2131230915;
        public static final int bottom_divider = 2131230923;
        public static final int cbar_divider = 2131230947;
        public static final int cbar_hintcontainer = 2131230948;
        public static final int cbar_inputhinttext = 2131230949;
        public static final int citem_aniview = 2131230961;
        public static final int citem_avatarv = 2131230962;
        public static final int citem_commentcontent = 2131230963;
        public static final int citem_commentnum = 2131230964;
        public static final int citem_dian = 2131230965;
        public static final int citem_lookall = 2131230966;
        public static final int citem_name = 2131230967;
        public static final int citem_timestamp = 2131230968;
        public static final int citem_zannum = 2131230969;
        /**
         * Blank final assigned 2131230975 in the static block. It sits between citem_zannum
         * (2131230969) and comm_reply_block (2131230977), leaving 2131230970 to 2131230974 and
         * 2131230976 unused.
         */
        public static final int close_button;
        public static final int comm_reply_block = 2131230977;
        public static final int comm_reply_inner_block = 2131230978;
        public static final int comm_reply_more_block = 2131230979;
        public static final int comm_reply_username_and_content = 2131230980;
        public static final int comment_list = 2131230981;
        public static final int comment_list_block = 2131230982;
        public static final int comment_list_title = 2131230983;
        public static final int comment_list_weight_more_tv = 2131230984;
        public static final int comment_reply_more_all = 2131230985;
        public static final int comment_retry_btn = 2131230986;
        public static final int commer_event_container = 2131230987;
        public static final int common_btn_bar = 2131230990;
        public static final int common_btn_left = 2131230991;
        public static final int common_btn_middle = 2131230992;
        public static final int common_dialog_root = 2131230993;
        public static final int common_img_title_right = 2131230994;
        public static final int common_ll_bottom = 2131230995;
        public static final int common_ll_content = 2131230996;
        public static final int common_ll_content_parent = 2131230997;
        public static final int common_ll_title_bar = 2131230998;
        public static final int common_loading_icon = 2131230999;
        public static final int common_refresh_retry = 2131231000;
        public static final int common_retry_layout = 2131231001;
        public static final int common_titlebar_center = 2131231002;
        public static final int common_titlebar_center_left_img = 2131231003;
        public static final int common_titlebar_center_right_img = 2131231004;
        public static final int common_titlebar_center_textview = 2131231005;
        public static final int common_titlebar_close = 2131231006;
        public static final int common_titlebar_divider0 = 2131231007;
        public static final int common_titlebar_divider1 = 2131231008;
        public static final int common_titlebar_divider2 = 2131231009;
        public static final int common_titlebar_left_backimg = 2131231010;
        public static final int common_titlebar_left_textview = 2131231011;
        public static final int common_titlebar_right_img = 2131231012;
        public static final int common_titlebar_right_img_left = 2131231013;
        public static final int common_titlebar_root = 2131231014;
        public static final int common_titlebar_title_solid = 2131231015;
        public static final int common_txt_content = 2131231016;
        public static final int common_txt_title = 2131231017;
        /**
         * Blank final assigned 2131231022. common_txt_title above is 2131231017 and
         * cricle_listview_refresh below is 2131231032, so the numbers on either side of this field
         * are unused in ViewIds.
         */
        public static final int continue_button;
        public static final int cricle_listview_refresh = 2131231032;
        public static final int detail_info = 2131231044;
        public static final int download_count = 2131231048;
        public static final int download_tip = 2131231049;
        public static final int header_divider = 2131231080;
        /**
         * icon1 (2131231089) comes before icon_container (2131231091) because the digit 1 sorts
         * before the underscore. The number 2131231090 between them is unused.
         */
        public static final int icon1 = 2131231089;
        public static final int icon_container = 2131231091;
        public static final int ignore_average_reason = 2131231098;
        public static final int ignore_linear_parent = 2131231099;
        public static final int ignore_root = 2131231100;
        public static final int ignore_text_title = 2131231101;
        public static final int ignore_text_titlebutton = 2131231102;
        public static final int image = 2131231103;
        public static final int image_container = 2131231104;
        public static final int inputd_couttip = 2131231115;
        public static final int inputd_edittext = 2131231116;
        public static final int inputd_inputgroup = 2131231117;
        public static final int inputd_loading = 2131231118;
        public static final int inputd_root = 2131231119;
        public static final int inputd_sendbtn = 2131231120;
        public static final int item_group_img_title_ll = 2131231122;
        public static final int item_text_action = 2131231123;
        public static final int iv_loading_progress = 2131231126;
        public static final int like_comm_content_text_view = 2131231136;
        public static final int like_comm_create_time_text_view = 2131231137;
        public static final int like_comm_username_text_view = 2131231138;
        public static final int like_head_portrait = 2131231139;
        public static final int like_status = 2131231140;
        public static final int ll_header_hide = 2131231148;
        public static final int ll_header_show = 2131231149;
        public static final int loading = 2131231150;
        public static final int lv_ad_web_loading = 2131231169;
        public static final int lv_ad_wev_translucentmask = 2131231170;
        public static final int lv_portal_fragment = 2131231171;
        /**
         * Start of an unbroken run of 53 fields, from 2131231201 to 2131231253, one per name
         * through mv_type_6. Uppercase letters sort before the underscore, so mv_image_510A_3,
         * 510B_3 and 510C_3 take 2131231214 to 2131231216, ahead of mv_image_510_1 at 2131231217.
         */
        public static final int mv_appname_5 = 2131231201;
        public static final int mv_appname_510_1 = 2131231202;
        public static final int mv_appname_510_3 = 2131231203;
        public static final int mv_default_image_523 = 2131231204;
        public static final int mv_default_image_533 = 2131231205;
        public static final int mv_desc_5 = 2131231206;
        public static final int mv_desc_523 = 2131231207;
        public static final int mv_desc_6 = 2131231208;
        public static final int mv_ignore_5 = 2131231209;
        public static final int mv_ignore_510_1 = 2131231210;
        public static final int mv_ignore_510_3 = 2131231211;
        public static final int mv_ignore_523 = 2131231212;
        public static final int mv_ignore_6 = 2131231213;
        public static final int mv_image_510A_3 = 2131231214;
        public static final int mv_image_510B_3 = 2131231215;
        public static final int mv_image_510C_3 = 2131231216;
        public static final int mv_image_510_1 = 2131231217;
        public static final int mv_image_526 = 2131231218;
        public static final int mv_large_image_5 = 2131231219;
        public static final int mv_large_image_6 = 2131231220;
        public static final int mv_left_view = 2131231221;
        public static final int mv_left_view_bottom = 2131231222;
        public static final int mv_name_533 = 2131231223;
        public static final int mv_progress_5 = 2131231224;
        public static final int mv_progress_510_1 = 2131231225;
        public static final int mv_progress_510_3 = 2131231226;
        public static final int mv_progress_523 = 2131231227;
        public static final int mv_progress_526 = 2131231228;
        public static final int mv_progress_533 = 2131231229;
        public static final int mv_progress_6 = 2131231230;
        public static final int mv_root_layout_5 = 2131231231;
        public static final int mv_root_layout_510 = 2131231232;
        public static final int mv_root_layout_510_1 = 2131231233;
        public static final int mv_root_layout_510_3 = 2131231234;
        public static final int mv_root_layout_523 = 2131231235;
        public static final int mv_root_layout_526 = 2131231236;
        public static final int mv_root_layout_533 = 2131231237;
        public static final int mv_root_layout_6 = 2131231238;
        public static final int mv_short_desc_510_1 = 2131231239;
        public static final int mv_short_desc_510_3 = 2131231240;
        public static final int mv_short_desc_526 = 2131231241;
        public static final int mv_short_desc_533 = 2131231242;
        public static final int mv_title_5 = 2131231243;
        public static final int mv_title_523 = 2131231244;
        public static final int mv_title_526 = 2131231245;
        public static final int mv_title_6 = 2131231246;
        public static final int mv_type_5 = 2131231247;
        public static final int mv_type_510_1 = 2131231248;
        public static final int mv_type_510_3 = 2131231249;
        public static final int mv_type_523 = 2131231250;
        public static final int mv_type_526 = 2131231251;
        public static final int mv_type_533 = 2131231252;
        public static final int mv_type_6 = 2131231253;
        /**
         * net_error_view is 2131231256, three above mv_type_6 at 2131231253, leaving 2131231254
         * and 2131231255 unused.
         */
        public static final int net_error_view = 2131231256;
        public static final int news_apull_videoadParent_517 = 2131231259;
        public static final int news_apull_videoadParent_62 = 2131231260;
        public static final int news_image_alphabg = 2131231261;
        public static final int news_image_pager = 2131231262;
        public static final int news_image_thumb = 2131231263;
        public static final int news_listview_loading = 2131231264;
        public static final int news_title_517 = 2131231265;
        public static final int news_title_62 = 2131231266;
        /**
         * The news_videoad fields occupy 2131231267 through 2131231296 without gaps. Uppercase
         * letters sort before lowercase, so news_videoad_commentContainer and
         * news_videoad_commentList come before news_videoad_commentbar.
         */
        public static final int news_videoad_closebtn = 2131231267;
        public static final int news_videoad_closebtn_black = 2131231268;
        public static final int news_videoad_closeweb = 2131231269;
        public static final int news_videoad_commentContainer = 2131231270;
        public static final int news_videoad_commentList = 2131231271;
        public static final int news_videoad_commentbar = 2131231272;
        public static final int news_videoad_container = 2131231273;
        public static final int news_videoad_description = 2131231274;
        public static final int news_videoad_duration = 2131231275;
        public static final int news_videoad_loading = 2131231276;
        public static final int news_videoad_lookh5ad = 2131231277;
        public static final int news_videoad_lookh5btncontainer = 2131231278;
        public static final int news_videoad_lookmore = 2131231279;
        public static final int news_videoad_looktitle = 2131231280;
        public static final int news_videoad_playbtn = 2131231281;
        public static final int news_videoad_replay = 2131231282;
        public static final int news_videoad_replay2 = 2131231283;
        public static final int news_videoad_replaycontainer = 2131231284;
        public static final int news_videoad_scrollview = 2131231285;
        public static final int news_videoad_soundbtn = 2131231286;
        public static final int news_videoad_thumb = 2131231287;
        public static final int news_videoad_titlebar_setting = 2131231288;
        public static final int news_videoad_titlebar_title = 2131231289;
        public static final int news_videoad_titlebarcontainer = 2131231290;
        public static final int news_videoad_titlebg = 2131231291;
        public static final int news_videoad_vcontainer = 2131231292;
        public static final int news_videoad_weberror = 2131231293;
        public static final int news_videoad_webloading = 2131231294;
        public static final int news_videoad_webprogress = 2131231295;
        public static final int news_videoad_webview = 2131231296;
        public static final int news_videoaddetail_like = 2131231297;
        public static final int news_videoaddetail_unlike = 2131231298;
        /**
         * The five newssdk_settingdialog fields take 2131231299 to 2131231303, continuing straight
         * on from news_videoaddetail_unlike at 2131231298.
         */
        public static final int newssdk_settingdialog_button_browser1 = 2131231299;
        public static final int newssdk_settingdialog_button_cancelshare1 = 2131231300;
        public static final int newssdk_settingdialog_button_link1 = 2131231301;
        public static final int newssdk_settingdialog_layout_browser1 = 2131231302;
        public static final int newssdk_settingdialog_popup_root1 = 2131231303;
        public static final int no_data_img = 2131231306;
        public static final int no_data_txt = 2131231307;
        public static final int oval_shadow = 2131231321;
        public static final int relative_listview_refresh = 2131231363;
        public static final int rl_listview_header = 2131231377;
        /**
         * The root_layout fields form a consecutive run from 2131231380 to 2131231394, with _61
         * before _61_1 and _8 last, matching the text order of the names.
         */
        public static final int root_layout_14 = 2131231380;
        public static final int root_layout_17 = 2131231381;
        public static final int root_layout_48 = 2131231382;
        public static final int root_layout_49 = 2131231383;
        public static final int root_layout_50 = 2131231384;
        public static final int root_layout_509 = 2131231385;
        public static final int root_layout_51 = 2131231386;
        public static final int root_layout_517 = 2131231387;
        public static final int root_layout_61 = 2131231388;
        public static final int root_layout_61_1 = 2131231389;
        public static final int root_layout_62 = 2131231390;
        public static final int root_layout_63 = 2131231391;
        public static final int root_layout_64 = 2131231392;
        public static final int root_layout_65 = 2131231393;
        public static final int root_layout_8 = 2131231394;
        /**
         * slot_shadow (2131231424) follows root_layout_8 (2131231394) after a gap of 29 numbers,
         * and tag_layout_title then jumps by another 32 to 2131231456.
         */
        public static final int slot_shadow = 2131231424;
        public static final int tag_layout_title = 2131231456;
        public static final int thumb_view = 2131231471;
        public static final int thumb_view_container = 2131231472;
        public static final int title_bar = 2131231477;
        public static final int tv_commentlistview_refresh_tip = 2131231492;
        /**
         * Blank final assigned 2131231493 in the static block. That is exactly one above
         * tv_commentlistview_refresh_tip (2131231492) and five below tv_listview_load_tip
         * (2131231498).
         */
        public static final int tv_content;
        public static final int tv_listview_load_tip = 2131231498;
        public static final int tv_listview_refresh_tip = 2131231499;
        public static final int version_info1 = 2131231514;
        public static final int version_info2 = 2131231515;
        public static final int volume_progress = 2131231518;
        /**
         * From vp_closebtn to the end of the holder, the numbers run consecutively from 2131231519
         * to 2131231542. vsp_progressbar, at 2131231542, has the largest view number in the file.
         */
        public static final int vp_closebtn = 2131231519;
        public static final int vp_loading = 2131231520;
        public static final int vp_playbtn = 2131231521;
        public static final int vp_progressbar = 2131231522;
        public static final int vp_progressbarmini = 2131231523;
        public static final int vp_progresscontainer = 2131231524;
        public static final int vp_progressduration = 2131231525;
        public static final int vp_progresstext = 2131231526;
        public static final int vp_replay = 2131231527;
        public static final int vp_replaycontainer = 2131231528;
        public static final int vp_reshare = 2131231529;
        public static final int vp_shadow = 2131231530;
        public static final int vp_switchscreen = 2131231531;
        public static final int vp_title = 2131231532;
        public static final int vp_touchprogresscontainer = 2131231533;
        public static final int vp_videoContainer = 2131231534;
        public static final int vp_videocc = 2131231535;
        public static final int vp_videov = 2131231536;
        public static final int vp_volumecontainer = 2131231537;
        public static final int vs_net_error = 2131231538;
        public static final int vsp_currenttimev = 2131231539;
        public static final int vsp_directionlogov = 2131231540;
        public static final int vsp_durationv = 2131231541;
        public static final int vsp_progressbar = 2131231542;

        static {
            // Runs once on the first active use of ViewIds and assigns its six blank finals, each
            // exactly once as Java requires. It reads nothing and calls nothing, so it cannot
            // fail, and the order of these assignments does not matter. Any blank final added to
            // ViewIds must get its assignment in this block, or the class will not compile.
            ad_video = 2131230758;
            ad_video_close = 2131230759;
            ad_video_timer = 2131230761;
            close_button = 2131230975;
            continue_button = 2131231022;
            tv_content = 2131231493;
        }
    }
}
