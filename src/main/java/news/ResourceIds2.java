/*
 * Supplies fixed integer identifiers in six nested holders, one each for view ids, strings,
 * dimensions, colours, drawables and layouts; every field is a public static final int, so other
 * code can only read them. Most fields are initialised in their declaration and so are
 * compile-time constants. The rest are declared blank and assigned exactly once in their holder's
 * static block, which runs when that holder is first initialised. The six holders use value ranges
 * that do not overlap, and within each holder values rise in declaration order, whichever of the
 * two ways a field gets its value.
 */
package news;

/**
 * Declares no fields or methods of its own and only groups the six holders, so each value is
 * reached through two names, for example ResourceIds2.IdRes.alpha_view, which yields 2131230773.
 */
public final class ResourceIds2 {

    /**
     * Holds the view ids, from RefreshBar at 2131230724 up to vsp_progressbar at 2131231542.
     * Fields declared without a value are blank finals set in the static block at the end of this
     * class. Java requires each of them to be assigned exactly once there, so adding such a field
     * without an assignment, or assigning one twice, stops compilation.
     */
    public static final class IdRes {
        /**
         * Names are ordered by character code, so capitalised names come before lowercase ones.
         * This one has the lowest value in the holder, and RefreshLinear follows at 2131230725.
         */
        public static final int RefreshBar = 2131230724;
        public static final int RefreshLinear = 2131230725;
        /**
         * The six adwebviewpage_ ids run from 2131230765 to 2131230770 in steps of one (2131230770
         * - 2131230765 = 5). The holder as a whole is not contiguous, though: RefreshLinear at
         * 2131230725 is followed directly by 2131230765. So an id cannot in general be computed by
         * adding an offset to a neighbour's id.
         */
        public static final int adwebviewpage_container = 2131230765;
        public static final int adwebviewpage_newstitlebar = 2131230766;
        public static final int adwebviewpage_newswebview = 2131230767;
        public static final int adwebviewpage_newswebview_error = 2131230768;
        public static final int adwebviewpage_pb_progress = 2131230769;
        public static final int adwebviewpage_root = 2131230770;
        /**
         * alpha_view is 2131230773, and the blank app_65_cancel on the next line is assigned
         * 2131230775 in the static block. Inline and block-assigned values therefore form one
         * rising sequence in declaration order.
         */
        public static final int alpha_view = 2131230773;
        /**
         * A blank final is not a compile-time constant. It cannot be used as a switch case label
         * or an annotation element, and code elsewhere reads it through the field at run time.
         * Reading it forces IdRes to be initialised first, whereas reading an inline constant such
         * as alpha_view does not.
         */
        public static final int app_65_cancel;
        /**
         * The ad description, ad title, bottom view and default image fields down to
         * app_default_image_8 all use the blank-final pattern. The static block assigns them
         * 2131230776 to 2131230787, in the same order as they are declared here.
         */
        public static final int app_ad_desc_14;
        public static final int app_ad_desc_8;
        public static final int app_ad_title_14;
        public static final int app_ad_title_8;
        public static final int app_bottom_view;
        public static final int app_default_image_14;
        public static final int app_default_image_17;
        public static final int app_default_image_50;
        public static final int app_default_image_51;
        public static final int app_default_image_65;
        public static final int app_default_image_8;
        /**
         * app_default_image_vad has an inline value, 2131230788, one above the 2131230787 the
         * static block gives app_default_image_8. The two assignment styles share a single numeric
         * sequence.
         */
        public static final int app_default_image_vad = 2131230788;
        public static final int app_detail_translucentmask = 2131230789;
        /**
         * app_icon (2131230790) sits between app_default_image_vad (2131230788) and the blank
         * app_ignore_14 (2131230791). Its place in the sequence follows from the name order alone.
         */
        public static final int app_icon = 2131230790;
        /**
         * Suffixes sort as text, not as numbers. The app_ignore_ fields after this one run 49, 50,
         * 509, 517, 62 and 8, with block-assigned values 2131230793, 2131230794, 2131230795,
         * 2131230796, 2131230798 and 2131230800.
         */
        public static final int app_ignore_14;
        public static final int app_ignore_49;
        public static final int app_ignore_50;
        public static final int app_ignore_509;
        public static final int app_ignore_517;
        public static final int app_ignore_62;
        public static final int app_ignore_8;
        /**
         * The app_info_ ids are consecutive from 2131230804 to 2131230829. This includes the five
         * numbered app_info_comment_score_content_ fields at 2131230809 through 2131230813, so
         * those five can be matched to their digit by subtracting 2131230808.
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
        /**
         * app_install_14 and app_install_8 receive 2131230830 and 2131230831 in the static block.
         * These values directly follow app_info_version_container's inline 2131230829.
         */
        public static final int app_install_14;
        public static final int app_install_8;
        /**
         * The five app_large_image_ fields and app_long_desc_63 are all blank. The block gives
         * them values from 2131230832 to 2131230840.
         */
        public static final int app_large_image_14;
        public static final int app_large_image_49;
        public static final int app_large_image_509;
        public static final int app_large_image_63;
        public static final int app_large_image_64;
        public static final int app_long_desc_63;
        /**
         * The eight app_name_ blank finals get 2131230841 through 2131230849 in the static block.
         * Because the sort is textual, app_name_517 (2131230847) falls between app_name_51 and
         * app_name_62.
         */
        public static final int app_name_14;
        public static final int app_name_17;
        public static final int app_name_49;
        public static final int app_name_50;
        public static final int app_name_51;
        public static final int app_name_517;
        public static final int app_name_62;
        public static final int app_name_8;
        /**
         * app_name_vad is inline at 2131230850. It lies between app_name_8 (2131230849) and
         * app_progress_14 (2131230851), so each family ends with its _vad member.
         */
        public static final int app_name_vad = 2131230850;
        /**
         * The twelve blank app_progress_ fields, suffixes 14 through 8, take values from
         * 2131230851 to 2131230865 in the block. app_progress_vad then follows inline at
         * 2131230866.
         */
        public static final int app_progress_14;
        public static final int app_progress_17;
        public static final int app_progress_49;
        public static final int app_progress_50;
        public static final int app_progress_509;
        public static final int app_progress_51;
        public static final int app_progress_517;
        public static final int app_progress_62;
        public static final int app_progress_63;
        public static final int app_progress_64;
        public static final int app_progress_65;
        public static final int app_progress_8;
        public static final int app_progress_vad = 2131230866;
        public static final int app_right_image_50;
        /**
         * The eight blank app_short_desc_ fields, assigned 2131230869 to 2131230879, are again
         * followed by an inline _vad member, at 2131230880.
         */
        public static final int app_short_desc_14;
        public static final int app_short_desc_17;
        public static final int app_short_desc_49;
        public static final int app_short_desc_50;
        public static final int app_short_desc_509;
        public static final int app_short_desc_63;
        public static final int app_short_desc_65;
        public static final int app_short_desc_8;
        public static final int app_short_desc_vad = 2131230880;
        /**
         * app_size (2131230881) is inline, app_source_509 and app_star_8 are blank (2131230882,
         * 2131230884), and app_time_509 is inline (2131230885). A numeric suffix in a name does
         * not decide which assignment style a field uses.
         */
        public static final int app_size = 2131230881;
        public static final int app_source_509;
        public static final int app_star_8;
        public static final int app_time_509 = 2131230885;
        public static final int app_title = 2131230886;
        public static final int app_title_container = 2131230887;
        /**
         * The seven blank app_type_ fields get 2131230888 to 2131230897 in the block. app_version
         * then continues inline at 2131230898.
         */
        public static final int app_type_17;
        public static final int app_type_49;
        public static final int app_type_50;
        public static final int app_type_509;
        public static final int app_type_517;
        public static final int app_type_62;
        public static final int app_type_8;
        public static final int app_version = 2131230898;
        /**
         * The appinfo_ ids run consecutively from 2131230899 to 2131230902, and appinfotagView
         * follows at 2131230903. It comes later because "t" has a higher character code than the
         * underscore in "appinfo_".
         */
        public static final int appinfo_bottombar = 2131230899;
        public static final int appinfo_canceldown = 2131230900;
        public static final int appinfo_pausebtn = 2131230901;
        public static final int appinfo_progressbtn = 2131230902;
        public static final int appinfotagView = 2131230903;
        public static final int apull_news_bottom_group = 2131230904;
        public static final int base_info_root = 2131230915;
        public static final int bottom_divider = 2131230923;
        public static final int cbar_divider = 2131230947;
        public static final int cbar_hintcontainer = 2131230948;
        public static final int cbar_inputhinttext = 2131230949;
        /**
         * The nine citem_ ids are consecutive, from citem_aniview at 2131230961 to citem_zannum at
         * 2131230969.
         */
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
         * The comm_reply_ and comment_ ids run consecutively from 2131230977 to 2131230986.
         * commer_event_container (2131230987) comes next because "n" sorts before "r".
         */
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
        /**
         * The twenty-eight common_ ids are consecutive, from common_btn_bar at 2131230990 to
         * common_txt_title at 2131231017. Any id in the run equals 2131230990 plus its position,
         * counting from zero.
         */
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
        public static final int cricle_listview_refresh = 2131231032;
        public static final int detail_info = 2131231044;
        public static final int download_count = 2131231048;
        public static final int download_tip = 2131231049;
        public static final int header_divider = 2131231080;
        public static final int icon1 = 2131231089;
        public static final int icon_container = 2131231091;
        public static final int ignore_average_reason = 2131231098;
        public static final int ignore_linear_parent = 2131231099;
        public static final int ignore_root = 2131231100;
        public static final int ignore_text_title = 2131231101;
        public static final int ignore_text_titlebutton = 2131231102;
        public static final int image = 2131231103;
        public static final int image_container = 2131231104;
        /**
         * The six inputd_ ids are consecutive, from 2131231115 to 2131231120, in alphabetical
         * order rather than in any order of use.
         */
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
         * Every mv_ field from here to mv_type_6 is blank: fifty-three fields, set in the static
         * block to 2131231201 through 2131231253 in steps of one. Each value is therefore
         * 2131231201 plus the field's zero-based position in this run.
         */
        public static final int mv_appname_5;
        public static final int mv_appname_510_1;
        public static final int mv_appname_510_3;
        public static final int mv_default_image_523;
        public static final int mv_default_image_533;
        public static final int mv_desc_5;
        public static final int mv_desc_523;
        public static final int mv_desc_6;
        public static final int mv_ignore_5;
        public static final int mv_ignore_510_1;
        public static final int mv_ignore_510_3;
        public static final int mv_ignore_523;
        public static final int mv_ignore_6;
        /**
         * Capital letters sort before the underscore. mv_image_510A_3, 510B_3 and 510C_3
         * (2131231214 to 2131231216) therefore come before mv_image_510_1 (2131231217).
         */
        public static final int mv_image_510A_3;
        public static final int mv_image_510B_3;
        public static final int mv_image_510C_3;
        public static final int mv_image_510_1;
        public static final int mv_image_526;
        public static final int mv_large_image_5;
        public static final int mv_large_image_6;
        /**
         * mv_left_view and mv_left_view_bottom have no numeric suffix but are still blank finals
         * (2131231221 and 2131231222). The assignment style is not tied to the name pattern.
         */
        public static final int mv_left_view;
        public static final int mv_left_view_bottom;
        public static final int mv_name_533;
        public static final int mv_progress_5;
        public static final int mv_progress_510_1;
        public static final int mv_progress_510_3;
        public static final int mv_progress_523;
        public static final int mv_progress_526;
        public static final int mv_progress_533;
        public static final int mv_progress_6;
        public static final int mv_root_layout_5;
        public static final int mv_root_layout_510;
        public static final int mv_root_layout_510_1;
        public static final int mv_root_layout_510_3;
        public static final int mv_root_layout_523;
        public static final int mv_root_layout_526;
        public static final int mv_root_layout_533;
        public static final int mv_root_layout_6;
        public static final int mv_short_desc_510_1;
        public static final int mv_short_desc_510_3;
        public static final int mv_short_desc_526;
        public static final int mv_short_desc_533;
        public static final int mv_title_5;
        public static final int mv_title_523;
        public static final int mv_title_526;
        public static final int mv_title_6;
        public static final int mv_type_5;
        public static final int mv_type_510_1;
        public static final int mv_type_510_3;
        public static final int mv_type_523;
        public static final int mv_type_526;
        public static final int mv_type_533;
        public static final int mv_type_6;
        /**
         * net_error_view is inline at 2131231256. After it come the blank
         * news_apull_videoadParent_517 and _62 at 2131231259 and 2131231260; the textual sort puts
         * 517 ahead of 62.
         */
        public static final int net_error_view = 2131231256;
        public static final int news_apull_videoadParent_517;
        public static final int news_apull_videoadParent_62;
        public static final int news_image_alphabg = 2131231261;
        public static final int news_image_pager = 2131231262;
        public static final int news_image_thumb = 2131231263;
        public static final int news_listview_loading = 2131231264;
        /**
         * news_title_517 and news_title_62 are blank and assigned 2131231265 and 2131231266. They
         * are flanked by inline values 2131231263 and 2131231267.
         */
        public static final int news_title_517;
        public static final int news_title_62;
        /**
         * The thirty-two news_videoad_ ids are consecutive, from 2131231267 to 2131231298. Mixed
         * case decides the order: commentContainer (2131231270), commentList (2131231271), then
         * commentbar (2131231272), because "C" and "L" sort below "b".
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
        /**
         * lookmore and looktitle are blank, at 2131231279 and 2131231280 from the block. They fill
         * the slots between lookh5btncontainer (2131231278) and playbtn (2131231281).
         */
        public static final int news_videoad_lookmore;
        public static final int news_videoad_looktitle;
        public static final int news_videoad_playbtn = 2131231281;
        public static final int news_videoad_replay = 2131231282;
        /**
         * replay2 is blank, at 2131231283. It sits between replay (2131231282) and replaycontainer
         * (2131231284) because the digit "2" sorts below "c".
         */
        public static final int news_videoad_replay2;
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
        /**
         * news_videoaddetail_like (2131231297) follows news_videoad_webview (2131231296) because
         * "_" sorts below "d". Both families therefore sit in one unbroken run.
         */
        public static final int news_videoaddetail_like = 2131231297;
        public static final int news_videoaddetail_unlike = 2131231298;
        /**
         * The five newssdk_settingdialog_ ids run from 2131231299 to 2131231303. Each name ends in
         * 1, and that digit plays no part in the value.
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
         * The twelve blank root_layout_ fields use the same suffix list as app_progress_. The
         * block assigns them 2131231380 to 2131231394. Ids that share a suffix are not near each
         * other numerically; for example, app_name_14 is 2131230841 while root_layout_14 is
         * 2131231380.
         */
        public static final int root_layout_14;
        public static final int root_layout_17;
        public static final int root_layout_49;
        public static final int root_layout_50;
        public static final int root_layout_509;
        public static final int root_layout_51;
        public static final int root_layout_517;
        public static final int root_layout_62;
        public static final int root_layout_63;
        public static final int root_layout_64;
        public static final int root_layout_65;
        public static final int root_layout_8;
        public static final int slot_shadow = 2131231424;
        public static final int tag_layout_title = 2131231456;
        public static final int thumb_view = 2131231471;
        public static final int thumb_view_container = 2131231472;
        public static final int title_bar = 2131231477;
        public static final int tv_commentlistview_refresh_tip = 2131231492;
        public static final int tv_listview_load_tip = 2131231498;
        public static final int tv_listview_refresh_tip = 2131231499;
        public static final int version_info1 = 2131231514;
        public static final int version_info2 = 2131231515;
        public static final int volume_progress = 2131231518;
        /**
         * The nineteen vp_ ids are consecutive, from 2131231519 to 2131231537. vp_videoContainer
         * (2131231534) precedes vp_videocc because capital "C" sorts before "c".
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
        /**
         * The vsp_ ids, 2131231539 to 2131231542, close the holder. vsp_progressbar has the
         * largest view id, just after vs_net_error at 2131231538.
         */
        public static final int vsp_currenttimev = 2131231539;
        public static final int vsp_directionlogov = 2131231540;
        public static final int vsp_durationv = 2131231541;
        public static final int vsp_progressbar = 2131231542;

        static {
            // Runs once, during IdRes initialisation, together with the inline initialisers in
            // textual order. No assignment here reads another field, so reordering these lines
            // would not change any value. Each line must still target a field declared blank
            // above, or compilation fails.
            app_65_cancel = 2131230775;
            app_ad_desc_14 = 2131230776;
            app_ad_desc_8 = 2131230777;
            app_ad_title_14 = 2131230778;
            app_ad_title_8 = 2131230779;
            app_bottom_view = 2131230781;
            app_default_image_14 = 2131230782;
            app_default_image_17 = 2131230783;
            app_default_image_50 = 2131230784;
            app_default_image_51 = 2131230785;
            app_default_image_65 = 2131230786;
            app_default_image_8 = 2131230787;
            app_ignore_14 = 2131230791;
            app_ignore_49 = 2131230793;
            app_ignore_50 = 2131230794;
            app_ignore_509 = 2131230795;
            app_ignore_517 = 2131230796;
            app_ignore_62 = 2131230798;
            app_ignore_8 = 2131230800;
            app_install_14 = 2131230830;
            app_install_8 = 2131230831;
            app_large_image_14 = 2131230832;
            app_large_image_49 = 2131230834;
            app_large_image_509 = 2131230835;
            app_large_image_63 = 2131230837;
            app_large_image_64 = 2131230838;
            app_long_desc_63 = 2131230840;
            app_name_14 = 2131230841;
            app_name_17 = 2131230842;
            app_name_49 = 2131230844;
            app_name_50 = 2131230845;
            app_name_51 = 2131230846;
            app_name_517 = 2131230847;
            app_name_62 = 2131230848;
            app_name_8 = 2131230849;
            app_progress_14 = 2131230851;
            app_progress_17 = 2131230852;
            app_progress_49 = 2131230854;
            app_progress_50 = 2131230855;
            app_progress_509 = 2131230856;
            app_progress_51 = 2131230857;
            app_progress_517 = 2131230858;
            app_progress_62 = 2131230860;
            app_progress_63 = 2131230862;
            app_progress_64 = 2131230863;
            app_progress_65 = 2131230864;
            app_progress_8 = 2131230865;
            app_right_image_50 = 2131230867;
            app_short_desc_14 = 2131230869;
            app_short_desc_17 = 2131230870;
            app_short_desc_49 = 2131230872;
            app_short_desc_50 = 2131230873;
            app_short_desc_509 = 2131230874;
            app_short_desc_63 = 2131230877;
            app_short_desc_65 = 2131230878;
            app_short_desc_8 = 2131230879;
            app_source_509 = 2131230882;
            app_star_8 = 2131230884;
            app_type_17 = 2131230888;
            app_type_49 = 2131230890;
            app_type_50 = 2131230891;
            app_type_509 = 2131230892;
            app_type_517 = 2131230893;
            app_type_62 = 2131230895;
            app_type_8 = 2131230897;
            // The fifty-three mv_ assignments rise from 2131231201 to 2131231253 in steps of one,
            // matching the declaration order of the mv_ fields exactly.
            mv_appname_5 = 2131231201;
            mv_appname_510_1 = 2131231202;
            mv_appname_510_3 = 2131231203;
            mv_default_image_523 = 2131231204;
            mv_default_image_533 = 2131231205;
            mv_desc_5 = 2131231206;
            mv_desc_523 = 2131231207;
            mv_desc_6 = 2131231208;
            mv_ignore_5 = 2131231209;
            mv_ignore_510_1 = 2131231210;
            mv_ignore_510_3 = 2131231211;
            mv_ignore_523 = 2131231212;
            mv_ignore_6 = 2131231213;
            mv_image_510A_3 = 2131231214;
            mv_image_510B_3 = 2131231215;
            mv_image_510C_3 = 2131231216;
            mv_image_510_1 = 2131231217;
            mv_image_526 = 2131231218;
            mv_large_image_5 = 2131231219;
            mv_large_image_6 = 2131231220;
            mv_left_view = 2131231221;
            mv_left_view_bottom = 2131231222;
            mv_name_533 = 2131231223;
            mv_progress_5 = 2131231224;
            mv_progress_510_1 = 2131231225;
            mv_progress_510_3 = 2131231226;
            mv_progress_523 = 2131231227;
            mv_progress_526 = 2131231228;
            mv_progress_533 = 2131231229;
            mv_progress_6 = 2131231230;
            mv_root_layout_5 = 2131231231;
            mv_root_layout_510 = 2131231232;
            mv_root_layout_510_1 = 2131231233;
            mv_root_layout_510_3 = 2131231234;
            mv_root_layout_523 = 2131231235;
            mv_root_layout_526 = 2131231236;
            mv_root_layout_533 = 2131231237;
            mv_root_layout_6 = 2131231238;
            mv_short_desc_510_1 = 2131231239;
            mv_short_desc_510_3 = 2131231240;
            mv_short_desc_526 = 2131231241;
            mv_short_desc_533 = 2131231242;
            mv_title_5 = 2131231243;
            mv_title_523 = 2131231244;
            mv_title_526 = 2131231245;
            mv_title_6 = 2131231246;
            mv_type_5 = 2131231247;
            mv_type_510_1 = 2131231248;
            mv_type_510_3 = 2131231249;
            mv_type_523 = 2131231250;
            mv_type_526 = 2131231251;
            mv_type_533 = 2131231252;
            mv_type_6 = 2131231253;
            // These seven assignments give the blank news_ fields values inside the 2131231259 to
            // 2131231283 range. Each one fits between its inline neighbours.
            news_apull_videoadParent_517 = 2131231259;
            news_apull_videoadParent_62 = 2131231260;
            news_title_517 = 2131231265;
            news_title_62 = 2131231266;
            news_videoad_lookmore = 2131231279;
            news_videoad_looktitle = 2131231280;
            news_videoad_replay2 = 2131231283;
            // The root_layout_ assignments are the last in this block. 2131231394, for
            // root_layout_8, is the largest value set here.
            root_layout_14 = 2131231380;
            root_layout_17 = 2131231381;
            root_layout_49 = 2131231383;
            root_layout_50 = 2131231384;
            root_layout_509 = 2131231385;
            root_layout_51 = 2131231386;
            root_layout_517 = 2131231387;
            root_layout_62 = 2131231390;
            root_layout_63 = 2131231391;
            root_layout_64 = 2131231392;
            root_layout_65 = 2131231393;
            root_layout_8 = 2131231394;
        }
    }

    /**
     * Holds string identifiers from 2131492920 to 2131493120, well clear of the view id range.
     * Fourteen fields are blank finals, set in the static block below; they are not constants, so
     * they cannot be used as case labels.
     */
    public static final class StringRes {
        /**
         * "final static" in this holder means the same as "static final" in IdRes.
         * apull_net_error_title (2131492920) and apullsdk_net_error_title (2131492972) are
         * distinct identifiers despite their similar names.
         */
        public final static int apull_net_error_title = 2131492920;
        public final static int apullsdk_anonymous_user = 2131492921;
        /**
         * Blank final, set to 2131492922 in the block. That value sits between
         * apullsdk_anonymous_user at 2131492921 and apullsdk_app_detail at 2131492923.
         */
        public final static int apullsdk_app_cancel_downloading;
        public final static int apullsdk_app_detail = 2131492923;
        public final static int apullsdk_app_download;
        public final static int apullsdk_app_download_immediately = 2131492925;
        public final static int apullsdk_app_download_install;
        public final static int apullsdk_app_download_installing;
        public final static int apullsdk_app_download_open = 2131492928;
        public final static int apullsdk_app_download_pause = 2131492929;
        public final static int apullsdk_app_download_resume = 2131492930;
        public final static int apullsdk_app_info_comment_reply = 2131492931;
        public final static int apullsdk_app_info_comment_score_title_text = 2131492932;
        public final static int apullsdk_app_info_comment_score_total_count_text = 2131492933;
        public final static int apullsdk_app_info_comment_score_total_count_text_1 = 2131492934;
        public final static int apullsdk_app_info_comment_score_tv_text = 2131492935;
        public final static int apullsdk_app_info_package_or_id_empty = 2131492936;
        public final static int apullsdk_app_info_tag_text = 2131492937;
        public final static int apullsdk_app_info_version_text = 2131492938;
        public final static int apullsdk_app_info_version_title = 2131492939;
        public final static int apullsdk_app_install_default;
        /**
         * The three apullsdk_app_install_number_ ids are consecutive, 2131492941 to 2131492943.
         * The blank apullsdk_app_install_default sits just before them at 2131492940.
         */
        public final static int apullsdk_app_install_number_1 = 2131492941;
        public final static int apullsdk_app_install_number_2 = 2131492942;
        public final static int apullsdk_app_install_number_3 = 2131492943;
        /**
         * apullsdk_app_open, pause_downloading, resume and start_downloading are blank. The block
         * assigns them 2131492944, 2131492945, 2131492946 and 2131492948, and apullsdk_app_size
         * fills 2131492947 inline.
         */
        public final static int apullsdk_app_open;
        public final static int apullsdk_app_pause_downloading;
        public final static int apullsdk_app_resume;
        public final static int apullsdk_app_size = 2131492947;
        public final static int apullsdk_app_start_downloading;
        public final static int apullsdk_btn_show_addetail = 2131492949;
        public final static int apullsdk_click_ref = 2131492950;
        public final static int apullsdk_comment_list_weight_text_1 = 2131492951;
        public final static int apullsdk_comment_pullclose = 2131492952;
        public final static int apullsdk_comment_reply_more_tv = 2131492953;
        public final static int apullsdk_common_cancel = 2131492954;
        public final static int apullsdk_common_confirm = 2131492955;
        public final static int apullsdk_corporation = 2131492956;
        public final static int apullsdk_downloading = 2131492957;
        public final static int apullsdk_expend = 2131492958;
        public final static int apullsdk_gdt_download = 2131492959;
        public final static int apullsdk_gdt_download_fail = 2131492960;
        public final static int apullsdk_gdt_download_ok = 2131492961;
        public final static int apullsdk_gdt_jump = 2131492962;
        public final static int apullsdk_gdt_open = 2131492963;
        public final static int apullsdk_gdt_update = 2131492964;
        public final static int apullsdk_ignore_dont_care = 2131492965;
        public final static int apullsdk_ignore_makesure = 2131492966;
        public final static int apullsdk_ignore_reason_title = 2131492967;
        public final static int apullsdk_ignore_reason_title_select = 2131492968;
        public final static int apullsdk_img_reload = 2131492969;
        public final static int apullsdk_minute = 2131492970;
        public final static int apullsdk_mv_lookinfo;
        public final static int apullsdk_net_error_title = 2131492972;
        public final static int apullsdk_net_no_connect_tips;
        public final static int apullsdk_news_imagenum = 2131492974;
        public final static int apullsdk_retryMessge = 2131492975;
        public final static int apullsdk_share_dialog_text_browser = 2131492976;
        public final static int apullsdk_share_dialog_text_cancel = 2131492977;
        public final static int apullsdk_share_dialog_text_link = 2131492978;
        public final static int apullsdk_splash_skip = 2131492979;
        public final static int apullsdk_ten_thousand_times_download = 2131492980;
        public final static int apullsdk_text_down_action = 2131492981;
        public final static int apullsdk_text_no_app_info = 2131492982;
        public final static int apullsdk_text_up_action = 2131492983;
        /**
         * The eight apullsdk_time_ ids run from 2131492984 to 2131492991. Because of the textual
         * sort, day_before_yesterday comes first and yesterday last.
         */
        public final static int apullsdk_time_day_before_yesterday = 2131492984;
        public final static int apullsdk_time_days_before = 2131492985;
        public final static int apullsdk_time_hours_before = 2131492986;
        public final static int apullsdk_time_justnow = 2131492987;
        public final static int apullsdk_time_minutes_before = 2131492988;
        public final static int apullsdk_time_mouths_before = 2131492989;
        public final static int apullsdk_time_years_before = 2131492990;
        public final static int apullsdk_time_yesterday = 2131492991;
        /**
         * The three apullsdk_tips_ fields are blank and assigned 2131492992 to 2131492994.
         * apullsdk_update_time continues inline at 2131492995.
         */
        public final static int apullsdk_tips_body_cancel_download;
        public final static int apullsdk_tips_body_start_download;
        public final static int apullsdk_tips_title;
        public final static int apullsdk_update_time = 2131492995;
        public final static int apullsdk_video_btn_cancel = 2131492996;
        public final static int apullsdk_video_btn_ok = 2131492997;
        public final static int apullsdk_video_btn_replay = 2131492998;
        public final static int apullsdk_video_error_net = 2131492999;
        public final static int apullsdk_video_error_notsupport = 2131493000;
        public final static int apullsdk_video_error_parse = 2131493001;
        public final static int apullsdk_video_error_timeout = 2131493002;
        public final static int apullsdk_video_wifinet_tip = 2131493003;
        public final static int apullsdk_videoad_error = 2131493004;
        public final static int apullsdk_videoad_lookinfo = 2131493005;
        /**
         * The comment_ strings are consecutive, 2131493016 to 2131493019. common_webview_loadfail
         * follows at 2131493020.
         */
        public final static int comment_info = 2131493016;
        public final static int comment_send = 2131493017;
        public final static int comment_whole = 2131493018;
        public final static int comment_zanguo = 2131493019;
        public final static int common_webview_loadfail = 2131493020;
        /**
         * foot_text_no_more (2131493052) and the five load_/loading_ ids (2131493061 to
         * 2131493065) are inline. The load_ ids are consecutive among themselves.
         */
        public final static int foot_text_no_more = 2131493052;
        public final static int load_fail = 2131493061;
        public final static int load_finish = 2131493062;
        public final static int load_full = 2131493063;
        public final static int load_no_net = 2131493064;
        public final static int loading_more = 2131493065;
        public final static int news_portal_title_bar_pop_text = 2131493085;
        public final static int newssdk_comment_pullclose = 2131493086;
        public final static int newssdk_tip_loading = 2131493087;
        /**
         * pull_to_refresh is 2131493102 and refresh_finish, refreshing and release_to_refresh are
         * 2131493104 to 2131493106. "refresh_" sorts before "refreshing" because "_" is below "i".
         */
        public final static int pull_to_refresh = 2131493102;
        public final static int refresh_finish = 2131493104;
        public final static int refreshing = 2131493105;
        public final static int release_to_refresh = 2131493106;
        /**
         * The six tip_ ids, 2131493115 to 2131493120, end the holder. tip_inputnone has the
         * largest string value.
         */
        public final static int tip_comment_fail = 2131493115;
        public final static int tip_comment_maxlength = 2131493116;
        public final static int tip_comment_nonet = 2131493117;
        public final static int tip_comment_overlength = 2131493118;
        public final static int tip_comment_success = 2131493119;
        public final static int tip_inputnone = 2131493120;

        static {
            // These assignments rise from 2131492922 to 2131492994, each filling the slot its
            // declaration position implies. For example, apullsdk_app_download gets 2131492924,
            // between apullsdk_app_detail (2131492923) and apullsdk_app_download_immediately
            // (2131492925).
            apullsdk_app_cancel_downloading = 2131492922;
            apullsdk_app_download = 2131492924;
            apullsdk_app_download_install = 2131492926;
            apullsdk_app_download_installing = 2131492927;
            apullsdk_app_install_default = 2131492940;
            apullsdk_app_open = 2131492944;
            apullsdk_app_pause_downloading = 2131492945;
            apullsdk_app_resume = 2131492946;
            apullsdk_app_start_downloading = 2131492948;
            apullsdk_mv_lookinfo = 2131492971;
            apullsdk_net_no_connect_tips = 2131492973;
            apullsdk_tips_body_cancel_download = 2131492992;
            apullsdk_tips_body_start_download = 2131492993;
            apullsdk_tips_title = 2131492994;
        }
    }

    /**
     * Holds dimension identifiers. All twenty-seven values are consecutive, from 2131099736 to
     * 2131099762, so each equals 2131099736 plus the field's zero-based position. Three of them
     * are blank finals set in the block below.
     */
    public static final class DimenRes {
        public final static int apullsdk_adcantiner_padding_left = 2131099736;
        public final static int apullsdk_adcantiner_padding_right = 2131099737;
        public final static int apullsdk_app_info_content_text_size = 2131099738;
        public final static int apullsdk_app_info_content_text_size_small = 2131099739;
        public final static int apullsdk_app_info_header_divider = 2131099740;
        public final static int apullsdk_app_info_loading_margin_top = 2131099741;
        public final static int apullsdk_app_info_parent_marging = 2131099742;
        public final static int apullsdk_app_info_tag_marging_right = 2131099743;
        public final static int apullsdk_app_info_tag_padding_left = 2131099744;
        public final static int apullsdk_app_info_tag_padding_right = 2131099745;
        public final static int apullsdk_app_info_title_text_size = 2131099746;
        public final static int apullsdk_app_preview_image_item_p = 2131099747;
        public final static int apullsdk_app_preview_image_item_width_p = 2131099748;
        public final static int apullsdk_cantiner_padding_left = 2131099749;
        public final static int apullsdk_cantiner_padding_right = 2131099750;
        /**
         * The common font size ids step by one from c (2131099751) through g (2131099757). Each
         * _dp variant comes right after its base name because the shorter name sorts first, as
         * with d (2131099752) and d_dp (2131099753).
         */
        public final static int apullsdk_common_font_size_c = 2131099751;
        /**
         * The values of d, d_dp and e come from the static block, so these three are not
         * compile-time constants while c, f, f_dp and g are.
         */
        public final static int apullsdk_common_font_size_d;
        public final static int apullsdk_common_font_size_d_dp;
        public final static int apullsdk_common_font_size_e;
        public final static int apullsdk_common_font_size_f = 2131099755;
        public final static int apullsdk_common_font_size_f_dp = 2131099756;
        public final static int apullsdk_common_font_size_g = 2131099757;
        public final static int apullsdk_dimen_5dp = 2131099758;
        public final static int apullsdk_download_text_size = 2131099759;
        public final static int apullsdk_oval_drawable_shadow_height = 2131099760;
        public final static int apullsdk_videoad_titleheight = 2131099761;
        public final static int apullsdk_videoinfo_videoheight = 2131099762;

        static {
            // Assigns the three blank dimension ids 2131099752 to 2131099754, the only values
            // between font_size_c and font_size_f.
            apullsdk_common_font_size_d = 2131099752;
            apullsdk_common_font_size_d_dp = 2131099753;
            apullsdk_common_font_size_e = 2131099754;
        }
    }

    /**
     * Holds colour identifiers from 2131034145 to 2131034311. Six of them are blank finals, set in
     * the static block. Every value follows the holder's own sequence, whatever text appears in a
     * field's name.
     */
    public static final class ColorRes {
        public final static int apull_comment_bg = 2131034145;
        public final static int apull_comment_bg_gray = 2131034146;
        public final static int apull_comment_input_night = 2131034147;
        public final static int apull_comment_inputhint = 2131034148;
        /**
         * apullsdk_color_00c9b0 is 2131034149, one above apull_comment_inputhint. Its position
         * comes from sorting its name, as for every other field.
         */
        public final static int apullsdk_color_00c9b0 = 2131034149;
        public final static int apullsdk_comment_commontext = 2131034150;
        public final static int apullsdk_common_4d4d4d = 2131034151;
        public final static int apullsdk_common_bg_gray3 = 2131034152;
        public final static int apullsdk_common_bg_green = 2131034153;
        public final static int apullsdk_common_bg_white = 2131034154;
        public final static int apullsdk_common_f5f5f5 = 2131034155;
        public final static int apullsdk_common_font_color_2 = 2131034156;
        /**
         * apullsdk_common_font_color_3 through _7 are blank and assigned 2131034157 to 2131034161.
         * They follow the inline font_color_2 at 2131034156 without a gap.
         */
        public final static int apullsdk_common_font_color_3;
        public final static int apullsdk_common_font_color_4;
        public final static int apullsdk_common_font_color_5;
        public final static int apullsdk_common_font_color_6;
        public final static int apullsdk_common_font_color_7;
        public final static int apullsdk_common_titlebar_bg = 2131034162;
        public final static int apullsdk_new_app_info_summary = 2131034163;
        public final static int apullsdk_partial_transparent_black = 2131034164;
        /**
         * apullsdk_progress_white is blank, with 2131034165 from the block. It lies between
         * apullsdk_partial_transparent_black (2131034164) and apullsdk_share_text_normal
         * (2131034166).
         */
        public final static int apullsdk_progress_white;
        public final static int apullsdk_share_text_normal = 2131034166;
        public final static int apullsdk_share_text_selected = 2131034167;
        public final static int apullsdk_theme_blue = 2131034168;
        public final static int apullsdk_transparent = 2131034169;
        public final static int apullsdk_video_ad_complete_text = 2131034170;
        public final static int apullsdk_white = 2131034171;
        public final static int apullsdk_zan_text_selector = 2131034172;
        /**
         * The comment_ and commentbar_ colours are consecutive, 2131034206 to 2131034210. The
         * common_ colours continue at 2131034211.
         */
        public final static int comment_commontext = 2131034206;
        public final static int comment_name = 2131034207;
        public final static int comment_zan_text = 2131034208;
        public final static int commentbar_bg_black = 2131034209;
        public final static int commentbar_bg_gray = 2131034210;
        public final static int common_list_row_divider = 2131034211;
        public final static int common_titlebar_centertext = 2131034212;
        public final static int common_titlebar_solidtext = 2131034213;
        /**
         * likes_bury_num and likes_bury_num_normal take 2131034253 and 2131034254; the shorter
         * name sorts first.
         */
        public final static int likes_bury_num = 2131034253;
        public final static int likes_bury_num_normal = 2131034254;
        public final static int newssdk_vinfo_pcount = 2131034271;
        /**
         * transparent, at 2131034311, is the largest colour id. It is a different identifier from
         * apullsdk_transparent at 2131034169.
         */
        public final static int transparent = 2131034311;

        static {
            // Sets the six blank colour ids. Five of them, 2131034157 to 2131034161, are
            // consecutive; the sixth is 2131034165.
            apullsdk_common_font_color_3 = 2131034157;
            apullsdk_common_font_color_4 = 2131034158;
            apullsdk_common_font_color_5 = 2131034159;
            apullsdk_common_font_color_6 = 2131034160;
            apullsdk_common_font_color_7 = 2131034161;
            apullsdk_progress_white = 2131034165;
        }
    }

    /**
     * Holds drawable identifiers. All 133 values run from 2131165278 to 2131165410 without a gap,
     * so each equals 2131165278 plus the field's zero-based position, counting blank fields in
     * place. For example, apullsdk_app_ad_cricle_2_corner_bg is at position 7, giving 2131165285.
     */
    public static final class DrawableRes {
        public static final int apull_bg_videoad_divider = 2131165278;
        public static final int apull_ic_lookh5ad = 2131165279;
        public static final int apull_ic_replay_small = 2131165280;
        public static final int apull_sound_close = 2131165281;
        public static final int apull_sound_open = 2131165282;
        public static final int apull_sound_selector = 2131165283;
        /**
         * Blank final, assigned 2131165284 in the block: position 6 in the holder, which is
         * 2131165278 + 6.
         */
        public static final int apullsdk_app_ad_bg_safe_v7_protect;
        public static final int apullsdk_app_ad_cricle_2_corner_bg = 2131165285;
        public static final int apullsdk_app_ad_tip = 2131165286;
        /**
         * apullsdk_app_ad_type1 to type3 are blank and receive 2131165287 to 2131165289. The
         * inline apullsdk_app_star_gray continues at 2131165290.
         */
        public static final int apullsdk_app_ad_type1;
        public static final int apullsdk_app_ad_type2;
        public static final int apullsdk_app_ad_type3;
        public static final int apullsdk_app_star_gray = 2131165290;
        public static final int apullsdk_app_star_light = 2131165291;
        public static final int apullsdk_appdetail_app_info_sep = 2131165292;
        public static final int apullsdk_appdetail_app_info_tag_bg = 2131165293;
        public static final int apullsdk_appdetail_bottom_shadow = 2131165294;
        public static final int apullsdk_appdetail_comment_title_all = 2131165295;
        public static final int apullsdk_appdetail_comment_title_hot = 2131165296;
        public static final int apullsdk_appdetail_common_list_bg = 2131165297;
        public static final int apullsdk_appdetail_common_not_network_icon = 2131165298;
        public static final int apullsdk_appdetail_common_refresh_btn = 2131165299;
        public static final int apullsdk_appdetail_common_title_icon_bg = 2131165300;
        public static final int apullsdk_appdetail_progress_horizontal_appinfo_score = 2131165301;
        /**
         * The three apullsdk_appdetail_rating_bg_ ids step by one, 2131165302 to 2131165304,
         * matching their trailing digits 0 to 2 in order.
         */
        public static final int apullsdk_appdetail_rating_bg_0 = 2131165302;
        public static final int apullsdk_appdetail_rating_bg_1 = 2131165303;
        public static final int apullsdk_appdetail_rating_bg_2 = 2131165304;
        public static final int apullsdk_appdetail_sw_cancel_n = 2131165305;
        public static final int apullsdk_appdetail_sw_pause_n = 2131165306;
        public static final int apullsdk_appdetail_sw_pending = 2131165307;
        public static final int apullsdk_appdetail_sw_start_n = 2131165308;
        public static final int apullsdk_appdetail_title_shadow = 2131165309;
        public static final int apullsdk_appdetail_user_info_head_bg = 2131165310;
        public static final int apullsdk_appdetail_webview_loading = 2131165311;
        public static final int apullsdk_appdetail_webview_loading_icon = 2131165312;
        public static final int apullsdk_back_button_image_detail = 2131165313;
        public static final int apullsdk_bg_halftransparent_shape = 2131165314;
        public static final int apullsdk_bg_progress = 2131165315;
        public static final int apullsdk_bg_rect_green = 2131165316;
        public static final int apullsdk_bg_secondprogress = 2131165317;
        public static final int apullsdk_comment_progress = 2131165318;
        public static final int apullsdk_comment_right_arrow = 2131165319;
        /**
         * apullsdk_common_btn_5 (2131165320) comes before its _disabled (2131165321) and _normal
         * (2131165322) variants because the bare name is a prefix of both.
         */
        public static final int apullsdk_common_btn_5 = 2131165320;
        public static final int apullsdk_common_btn_5_disabled = 2131165321;
        public static final int apullsdk_common_btn_5_normal = 2131165322;
        public static final int apullsdk_common_btn_close1 = 2131165323;
        public static final int apullsdk_common_close1_normal = 2131165324;
        public static final int apullsdk_common_close1_pressed = 2131165325;
        public static final int apullsdk_common_dialog_shape = 2131165326;
        public static final int apullsdk_common_title_bar_back = 2131165327;
        public static final int apullsdk_common_title_black_bg = 2131165328;
        /**
         * apullsdk_container64_install is blank, with 2131165329 from the block: position 51,
         * which is 2131165278 + 51.
         */
        public static final int apullsdk_container64_install;
        public static final int apullsdk_default_avatar = 2131165330;
        public static final int apullsdk_hand_down = 2131165331;
        public static final int apullsdk_hand_down_selected = 2131165332;
        public static final int apullsdk_hand_up = 2131165333;
        public static final int apullsdk_hand_up_selected = 2131165334;
        public static final int apullsdk_hint_bg_black = 2131165335;
        public static final int apullsdk_hint_whitebg = 2131165336;
        public static final int apullsdk_ic_add = 2131165337;
        public static final int apullsdk_ic_cai_selector = 2131165338;
        public static final int apullsdk_ic_fastback = 2131165339;
        public static final int apullsdk_ic_fastdirection_selector = 2131165340;
        public static final int apullsdk_ic_fastforward = 2131165341;
        public static final int apullsdk_ic_loading = 2131165342;
        public static final int apullsdk_ic_progress = 2131165343;
        public static final int apullsdk_ic_progress_blue = 2131165344;
        public static final int apullsdk_ic_progress_night = 2131165345;
        public static final int apullsdk_ic_reduce = 2131165346;
        public static final int apullsdk_ic_replay = 2131165347;
        public static final int apullsdk_ic_replay_pressed = 2131165348;
        public static final int apullsdk_ic_replay_seletor = 2131165349;
        public static final int apullsdk_ic_seekbarthumb = 2131165350;
        public static final int apullsdk_ic_shafa = 2131165351;
        public static final int apullsdk_ic_switchscreen = 2131165352;
        public static final int apullsdk_ic_toscreen = 2131165353;
        public static final int apullsdk_ic_tosmall = 2131165354;
        public static final int apullsdk_ic_videopause = 2131165355;
        public static final int apullsdk_ic_videoplay = 2131165356;
        public static final int apullsdk_ic_zan_selector = 2131165357;
        /**
         * The five apullsdk_icon_close_/icon_ignore_ variants, including the _night one, are
         * consecutive from 2131165358 to 2131165364.
         */
        public static final int apullsdk_icon_close_2 = 2131165358;
        public static final int apullsdk_icon_close_3 = 2131165359;
        public static final int apullsdk_icon_ignore_bottom = 2131165360;
        public static final int apullsdk_icon_ignore_bottom2 = 2131165361;
        public static final int apullsdk_icon_ignore_top = 2131165362;
        public static final int apullsdk_icon_ignore_top2 = 2131165363;
        public static final int apullsdk_icon_ignore_top_night = 2131165364;
        public static final int apullsdk_icon_list_loading_pass = 2131165365;
        public static final int apullsdk_icon_net_error = 2131165366;
        public static final int apullsdk_img_faillogo = 2131165367;
        public static final int apullsdk_img_loading = 2131165368;
        public static final int apullsdk_input_bg_black = 2131165369;
        public static final int apullsdk_input_whitebg = 2131165370;
        public static final int apullsdk_listview_divider = 2131165371;
        public static final int apullsdk_listview_divider_trans = 2131165372;
        public static final int apullsdk_listview_loading_bg = 2131165373;
        public static final int apullsdk_listview_scan = 2131165374;
        public static final int apullsdk_listview_scrollbar = 2131165375;
        public static final int apullsdk_mv_minigame_videoad_bottom_bg = 2131165376;
        public static final int apullsdk_mv_minigame_videoad_close_bg = 2131165377;
        /**
         * Each apullsdk_news_titlebar_ id is directly followed by its _light variant, such as back
         * at 2131165378 and back_light at 2131165379, for the three pairs up to 2131165383.
         */
        public static final int apullsdk_news_titlebar_back = 2131165378;
        public static final int apullsdk_news_titlebar_back_light = 2131165379;
        public static final int apullsdk_news_titlebar_close = 2131165380;
        public static final int apullsdk_news_titlebar_close_light = 2131165381;
        public static final int apullsdk_news_titlebar_setting = 2131165382;
        public static final int apullsdk_news_titlebar_setting_light = 2131165383;
        /**
         * apullsdk_progresslayerlist and its _blue and _night variants take 2131165384 to
         * 2131165386. The bare name again sorts first.
         */
        public static final int apullsdk_progresslayerlist = 2131165384;
        public static final int apullsdk_progresslayerlist_blue = 2131165385;
        public static final int apullsdk_progresslayerlist_night = 2131165386;
        public static final int apullsdk_rating_star = 2131165387;
        public static final int apullsdk_rect_black = 2131165388;
        public static final int apullsdk_rect_blue = 2131165389;
        public static final int apullsdk_rect_gray = 2131165390;
        public static final int apullsdk_rect_green_gray_selector = 2131165391;
        public static final int apullsdk_setting_button_image = 2131165392;
        public static final int apullsdk_share_bg_normal = 2131165393;
        public static final int apullsdk_share_bg_selected = 2131165394;
        public static final int apullsdk_share_button_browser = 2131165395;
        public static final int apullsdk_share_button_cancel = 2131165396;
        public static final int apullsdk_share_button_canceltext = 2131165397;
        public static final int apullsdk_share_button_link = 2131165398;
        public static final int apullsdk_sharedialog_browser_normal = 2131165399;
        public static final int apullsdk_sharedialog_browser_pressed = 2131165400;
        public static final int apullsdk_sharedialog_link_normal = 2131165401;
        public static final int apullsdk_sharedialog_link_pressed = 2131165402;
        public static final int apullsdk_task_redownload_new = 2131165403;
        public static final int apullsdk_text_cursor = 2131165404;
        public static final int apullsdk_titlebar_refresh = 2131165405;
        public static final int apullsdk_video_reshare = 2131165406;
        public static final int apullsdk_video_reshare_pressed = 2131165407;
        public static final int apullsdk_video_reshare_selector = 2131165408;
        public static final int apullsdk_videoplayer_default_rect_shape = 2131165409;
        /**
         * apullsdk_webview_progressbar has the last and largest drawable id, 2131165410, at
         * position 132.
         */
        public static final int apullsdk_webview_progressbar = 2131165410;

        static {
            // Sets the five blank drawable ids, 2131165284 to 2131165329. Each value fits the
            // position-plus-base rule of the holder.
            apullsdk_app_ad_bg_safe_v7_protect = 2131165284;
            apullsdk_app_ad_type1 = 2131165287;
            apullsdk_app_ad_type2 = 2131165288;
            apullsdk_app_ad_type3 = 2131165289;
            apullsdk_container64_install = 2131165329;
        }
    }

    /**
     * Holds layout identifiers from 2131427371 to 2131427441. Nineteen of them are blank finals,
     * assigned in the static block below; the values are not all consecutive across the holder.
     */
    public static final class LayoutRes {
        public static final int apullsdk_activity_appdetail_page = 2131427371;
        public static final int apullsdk_activity_videoad = 2131427372;
        /**
         * apullsdk_app_relpaycontainer is blank and set to 2131427373. It falls between
         * apullsdk_activity_videoad (2131427372) and apullsdk_appdetail_app_base_info
         * (2131427374).
         */
        public static final int apullsdk_app_relpaycontainer;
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
        /**
         * The ten blank apullsdk_container_apull_app_ ids are assigned 2131427395 to 2131427405 in
         * textual suffix order. The block gives _14 2131427395 and _8 2131427405.
         */
        public static final int apullsdk_container_apull_app_14;
        public static final int apullsdk_container_apull_app_17;
        public static final int apullsdk_container_apull_app_49;
        public static final int apullsdk_container_apull_app_50;
        public static final int apullsdk_container_apull_app_51;
        public static final int apullsdk_container_apull_app_62;
        public static final int apullsdk_container_apull_app_63;
        public static final int apullsdk_container_apull_app_64;
        public static final int apullsdk_container_apull_app_65;
        public static final int apullsdk_container_apull_app_8;
        /**
         * apullsdk_container_apull_app_videoad is inline at 2131427406. It is sandwiched between
         * two block-assigned runs: app_8 at 2131427405 and mv_505 at 2131427407.
         */
        public static final int apullsdk_container_apull_app_videoad = 2131427406;
        /**
         * The eight blank mv_ container ids run from 2131427407 to 2131427414.
         * apullsdk_container_mv_517 comes last because "apull_mv" sorts before "mv_".
         */
        public static final int apullsdk_container_apull_mv_505;
        public static final int apullsdk_container_apull_mv_506;
        public static final int apullsdk_container_apull_mv_509;
        public static final int apullsdk_container_apull_mv_510;
        public static final int apullsdk_container_apull_mv_523;
        public static final int apullsdk_container_apull_mv_526;
        public static final int apullsdk_container_apull_mv_533;
        public static final int apullsdk_container_mv_517;
        /**
         * The inline layouts from apullsdk_dialog_comment_input (2131427415) to
         * apullsdk_widget_videoplay (2131427433) are consecutive. Each equals 2131427415 plus its
         * offset in that run.
         */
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
         * commer_event_dialog has the largest layout id, 2131427441, and is the last field in the
         * holder.
         */
        public static final int commer_event_dialog = 2131427441;

        static {
            // Assigns the nineteen blank layout ids. The values rise from 2131427373 to 2131427414
            // in the same order as the declarations above.
            apullsdk_app_relpaycontainer = 2131427373;
            apullsdk_container_apull_app_14 = 2131427395;
            apullsdk_container_apull_app_17 = 2131427396;
            apullsdk_container_apull_app_49 = 2131427398;
            apullsdk_container_apull_app_50 = 2131427399;
            apullsdk_container_apull_app_51 = 2131427400;
            apullsdk_container_apull_app_62 = 2131427401;
            apullsdk_container_apull_app_63 = 2131427402;
            apullsdk_container_apull_app_64 = 2131427403;
            apullsdk_container_apull_app_65 = 2131427404;
            apullsdk_container_apull_app_8 = 2131427405;
            apullsdk_container_apull_mv_505 = 2131427407;
            apullsdk_container_apull_mv_506 = 2131427408;
            apullsdk_container_apull_mv_509 = 2131427409;
            apullsdk_container_apull_mv_510 = 2131427410;
            apullsdk_container_apull_mv_523 = 2131427411;
            apullsdk_container_apull_mv_526 = 2131427412;
            apullsdk_container_apull_mv_533 = 2131427413;
            apullsdk_container_mv_517 = 2131427414;
        }
    }
}
