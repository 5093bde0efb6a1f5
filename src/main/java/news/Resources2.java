/*
 * Integer resource identifiers for an ad and news SDK, grouped into nested holders by kind:
 * attributes, styles, strings, string arrays, colours, dimensions, drawables, view ids, layouts
 * and animations. Other code names a resource by constant instead of by literal. Every member is a
 * static final field fixed at class load, and nothing is computed. Only the Styleable holder has
 * structure: each int[] lists attribute identifiers, and the index constants beside it are
 * positions in that array, so the two must change together. In each holder the values share a
 * common upper prefix, such as 0x7f0c for strings, and rise as the names go down in character-code
 * order.
 */
package news;

/**
 * Only nested static holders are declared here, with no instance fields or methods. Members are
 * read through the class name, for example Resources2.Id.app_icon.
 */
public final class Resources2 {
	 /* Attribute declarations 属性声明
    ================================================== */
    
    /* ApullSdk属性
     */
    public final static class Styleable {
    	/**
    	 * These index constants are slot numbers in ApullSDKAttr, not identifiers. With 14 entries
    	 * the valid range is 0 to 13. For example, ApullSDKAttr_apullsdk_channel = 0 selects
    	 * ApullSDKAttr[0], which is 0x7f030042.
    	 */
    	public static final int ApullSDKAttr_apullsdk_channel = 0;
		public static final int ApullSDKAttr_apullsdk_clean_cache_time = 1;
		public static final int ApullSDKAttr_apullsdk_custom_view_width = 2;
		public static final int ApullSDKAttr_apullsdk_enable_pull_to_refresh = 3;
		/**
		 * Index 4 selects 0x7f03004c. Indexes 2 through 8 map to the unbroken run 0x7f03004a to
		 * 0x7f030050, one step per index.
		 */
		public static final int ApullSDKAttr_apullsdk_force_hide_ignore_button = 4;
		public static final int ApullSDKAttr_apullsdk_force_ignore_padding = 5;
		public static final int ApullSDKAttr_apullsdk_force_jump_video_detail = 6;
		public static final int ApullSDKAttr_apullsdk_force_show_fullscreen = 7;
		public static final int ApullSDKAttr_apullsdk_force_show_on_top = 8;
		/**
		 * Index 9 selects 0x7f03005d, right after 0x7f030050 at index 8. The values 0x7f030051 to
		 * 0x7f03005c in between belong to ApullSDKTheme, which is why the identifiers jump while
		 * the indexes stay consecutive.
		 */
		public static final int ApullSDKAttr_apullsdk_refer_scene = 9;
		public static final int ApullSDKAttr_apullsdk_refer_subscene = 10;
		public static final int ApullSDKAttr_apullsdk_scene = 11;
		public static final int ApullSDKAttr_apullsdk_scene_theme = 12;
		/**
		 * This is the highest index, 13, and selects the last entry, 0x7f030061. A new attribute
		 * placed after it would need index 14 and an extra array element.
		 */
		public static final int ApullSDKAttr_apullsdk_subscene = 13;
    	/**
    	 * Identifiers in ascending order, where position i matches the index constant whose value
    	 * is i. Adding an attribute means inserting its identifier at its sorted spot and
    	 * renumbering every later index constant. Otherwise a read by
    	 * ApullSDKAttr_apullsdk_subscene (13) would hit the wrong identifier or run past the end.
    	 * The final modifier fixes only the array reference: its elements stay writable, and all
    	 * readers share this one array object.
    	 */
    	public static final int[] ApullSDKAttr = {
		    	 0x7f030042,
		    	 0x7f030043,
		    	 0x7f03004a,
		    	 0x7f03004b,
		    	 0x7f03004c,
		    	 0x7f03004d,
		    	 0x7f03004e,
		    	 0x7f03004f,
		    	 0x7f030050,
		    	 0x7f03005d,
		    	 0x7f03005e,
		    	 0x7f03005f,
		    	 0x7f030060,
		    	 0x7f030061
		    };
    	
    	/**
    	 * Index constants for ApullSDKTheme, valid from 0 to 21 for its 22 entries. For example,
    	 * ApullSDKTheme_apullsdk_apull_app_ad = 0 picks 0x7f03003f, the lowest identifier in
    	 * either styleable array.
    	 */
    	public static final int ApullSDKTheme_apullsdk_apull_app_ad = 0;
    	public static final int ApullSDKTheme_apullsdk_apull_app_secord_level = 1;
    	public static final int ApullSDKTheme_apullsdk_apull_app_title = 2;
    	/**
    	 * Index 3 selects 0x7f030044, not 0x7f030042. The identifiers 0x7f030042 and 0x7f030043
    	 * sit at indexes 0 and 1 of ApullSDKAttr, so this array skips them.
    	 */
    	public static final int ApullSDKTheme_apullsdk_common_font_color = 3;
    	public static final int ApullSDKTheme_apullsdk_common_font_color_hasread = 4;
    	public static final int ApullSDKTheme_apullsdk_common_font_color_second_level = 5;
    	/**
    	 * Index 6 selects 0x7f030047. The three ignore entries at indexes 6 to 8 are consecutive
    	 * both as indexes and as identifiers (0x7f030047 to 0x7f030049).
    	 */
    	public static final int ApullSDKTheme_apullsdk_common_ignore_bg = 6;
    	public static final int ApullSDKTheme_apullsdk_common_ignore_bottom = 7;
    	public static final int ApullSDKTheme_apullsdk_common_ignore_top = 8;
    	/**
    	 * Index 9 selects 0x7f030051, after 0x7f030049 at index 8. The block 0x7f03004a to
    	 * 0x7f030050 between them belongs to ApullSDKAttr.
    	 */
    	public static final int ApullSDKTheme_apullsdk_listview_divider = 9;
    	public static final int ApullSDKTheme_apullsdk_news_ignore_pop = 10;
    	public static final int ApullSDKTheme_apullsdk_news_webview_root_bg = 11;
    	public static final int ApullSDKTheme_apullsdk_news_webview_title_bg = 12;
    	public static final int ApullSDKTheme_apullsdk_news_webview_title_close_button = 13;
    	/**
    	 * Divider indexes 14, 15 and 16 map to 0x7f030055, 0x7f030056 and 0x7f030057. Reading
    	 * divider n (0 to 2) therefore uses index 14 + n, and only while these three stay
    	 * adjacent.
    	 */
    	public static final int ApullSDKTheme_apullsdk_news_webview_title_divider0 = 14;
    	public static final int ApullSDKTheme_apullsdk_news_webview_title_divider1 = 15;
    	public static final int ApullSDKTheme_apullsdk_news_webview_title_divider2 = 16;
    	public static final int ApullSDKTheme_apullsdk_news_webview_title_left_button = 17;
    	public static final int ApullSDKTheme_apullsdk_news_webview_title_right_button = 18;
    	public static final int ApullSDKTheme_apullsdk_news_webview_title_text = 19;
    	public static final int ApullSDKTheme_apullsdk_portal_bg_color = 20;
    	/**
    	 * Index 21 is the last slot and selects 0x7f030062. Reaching it jumps over 0x7f03005d to
    	 * 0x7f030061, which are the final five entries of ApullSDKAttr.
    	 */
    	public static final int ApullSDKTheme_apullsdk_videoplayer_progress_drawable = 21;
    	/**
    	 * Ascending identifiers that interleave with ApullSDKAttr without overlap. Together the
    	 * two arrays hold 14 + 22 = 36 values, which is exactly every number from 0x7f03003f to
    	 * 0x7f030062 (0x62 - 0x3f + 1 = 36). A new attribute in this range would therefore already
    	 * belong to one of them. As with ApullSDKAttr, the elements can be reassigned through the
    	 * shared reference.
    	 */
    	public static final int[] ApullSDKTheme = {
		    	 0x7f03003f,
		    	 0x7f030040,
		    	 0x7f030041,
		    	 0x7f030044,
		    	 0x7f030045,
		    	 0x7f030046,
		    	 0x7f030047,
		    	 0x7f030048,
		    	 0x7f030049,
		    	 0x7f030051,
		    	 0x7f030052,
		    	 0x7f030053,
		    	 0x7f030054,
		    	 0x7f030055,
		    	 0x7f030056,
		    	 0x7f030057,
		    	 0x7f030058,
		    	 0x7f030059,
		    	 0x7f03005a,
		    	 0x7f03005b,
		    	 0x7f03005c,
		    	 0x7f030062
		    };
    	
    	/**
    	 * Index constants for the two-entry Apullsdk_AutoRotate array: 0 selects 0x7f030066 and 1
    	 * selects 0x7f03019d. The mixed naming of autoRotateEnable and rotate_CW is kept exactly
    	 * as written, because the constant names must match these spellings.
    	 */
    	public static final int Apullsdk_AutoRotate_autoRotateEnable = 0;
    	public static final int Apullsdk_AutoRotate_rotate_CW = 1;
    	/**
    	 * Two ascending identifiers, both outside the 0x7f03003f to 0x7f030062 block covered by
    	 * the arrays above, so this array shares no identifier with them. Like the others, it is a
    	 * shared, writable array behind a final reference.
    	 */
    	public static final int[] Apullsdk_AutoRotate = {
    		 0x7f030066,
    		 0x7f03019d
    	};
    }
    
     /* Style declarations 样式声明
    ================================================== */
    
    /* ApullSdk样式
     */
    public final static class Style {
    	
    	/**
    	 * Unlike Styleable, these constants are the identifiers themselves and need no array
    	 * lookup. As static final int fields set from literals, they are compile-time constants,
    	 * so the compiler copies each value into every class that reads it. After a value here
    	 * changes, each reader must be recompiled or it keeps the old number. The same holds for
    	 * every plain int constant in the other holders.
    	 */
    	public static final int ApullSdkAdImgNum = 0x7f0d0012;
    	public static final int ApullSdkAdSource = 0x7f0d0013;
    	public static final int ApullSdkAdTime = 0x7f0d0014;
    	public static final int ApullSdkAdTitle = 0x7f0d0015;
    	public static final int ApullSdkAdType = 0x7f0d0016;
    	public static final int ApullSdk_AppDescription = 0x7f0d0017;
    	public static final int ApullSdk_AppName = 0x7f0d0018;
    	/**
    	 * The six theme constants, Apullsdk_BlueTheme through Apullsdk_TransparentTheme, take the
    	 * consecutive values 0x7f0d0019 to 0x7f0d001e, in name order.
    	 */
    	public static final int Apullsdk_BlueTheme = 0x7f0d0019;
    	public static final int Apullsdk_DefaultTheme = 0x7f0d001a;
    	public static final int Apullsdk_NightTheme = 0x7f0d001b;
    	public static final int Apullsdk_RedTheme = 0x7f0d001c;
    	public static final int Apullsdk_TransparentBlueTheme = 0x7f0d001d;
    	public static final int Apullsdk_TransparentTheme = 0x7f0d001e;
    	/**
    	 * Ordering is case-sensitive by character code, so the lowercase apullsdk_ names come
    	 * after every capitalised Apullsdk name. The values keep rising across that boundary, from
    	 * 0x7f0d001e to 0x7f0d018c.
    	 */
    	public static final int apullsdk_ProgressBar_Mini = 0x7f0d018c;
    	public static final int apullsdk_ProgressBar_WebView = 0x7f0d018d;
    	public static final int apullsdk_app_info_body_margin = 0x7f0d018e;
    	public static final int apullsdk_dialog_fullscreen = 0x7f0d018f;
    	public static final int apullsdk_progressbar_text = 0x7f0d0190;
    	/**
    	 * The four share_dialog styles run consecutively from 0x7f0d0191 to 0x7f0d0194. Each is a
    	 * separate identifier, even though all four names begin alike.
    	 */
    	public static final int apullsdk_share_dialog_button_cancel = 0x7f0d0191;
    	public static final int apullsdk_share_dialog_button_icon3 = 0x7f0d0192;
    	public static final int apullsdk_share_dialog_button_layout = 0x7f0d0193;
    	public static final int apullsdk_share_dialog_button_text = 0x7f0d0194;
    	public static final int apullsdk_style_common_list_desc_light = 0x7f0d0195;
    	public static final int apullsdk_style_common_list_title_light = 0x7f0d0196;
    	public static final int apullsdk_style_progress_bar = 0x7f0d0197;
    	/**
    	 * This value differs from Layout2.apullsdk_common_dialog and Id.common_dialog_root, which
    	 * use the prefixes 0x7f0b and 0x7f08. A shared word in the name does not make the numbers
    	 * interchangeable.
    	 */
    	public static final int common_dialog = 0x7f0d0199;
    	
    }
    
    
    /* String declarations 字符串声明
    ================================================== */
    
    /* ApullSdk字符串
     */
    public final static class String {
    	/**
    	 * This holder is named String, so inside Resources2 and its nested holders the simple name
    	 * String means this class, not java.lang.String. Any text-typed field or parameter added
    	 * to this file must be written as java.lang.String. From outside, it is reached as
    	 * Resources2.String. Its values are string identifiers under prefix 0x7f0c, not text.
    	 */
    	public static final int apull_net_error_title = 0x7f0c0038;
    	public static final int apullsdk_anonymous_user = 0x7f0c0039;
    	public static final int apullsdk_app_cancel_downloading = 0x7f0c003a;
    	public static final int apullsdk_app_detail = 0x7f0c003b;
    	public static final int apullsdk_app_download = 0x7f0c003c;
    	public static final int apullsdk_app_download_immediately = 0x7f0c003d;
    	public static final int apullsdk_app_download_install = 0x7f0c003e;
    	public static final int apullsdk_app_download_installing = 0x7f0c003f;
    	public static final int apullsdk_app_download_open = 0x7f0c0040;
    	public static final int apullsdk_app_download_pause = 0x7f0c0041;
    	public static final int apullsdk_app_download_resume = 0x7f0c0042;
    	public static final int apullsdk_app_info_comment_reply = 0x7f0c0043;
    	/**
    	 * The four comment_score entries run consecutively from 0x7f0c0044 to 0x7f0c0047. The
    	 * _text_1 variant sorts right after its base name, because "_1" extends the same prefix.
    	 */
    	public static final int apullsdk_app_info_comment_score_title_text = 0x7f0c0044;
    	public static final int apullsdk_app_info_comment_score_total_count_text = 0x7f0c0045;
    	public static final int apullsdk_app_info_comment_score_total_count_text_1 = 0x7f0c0046;
    	public static final int apullsdk_app_info_comment_score_tv_text = 0x7f0c0047;
    	public static final int apullsdk_app_info_package_or_id_empty = 0x7f0c0048;
    	public static final int apullsdk_app_info_tag_text = 0x7f0c0049;
    	public static final int apullsdk_app_info_version_text = 0x7f0c004a;
    	public static final int apullsdk_app_info_version_title = 0x7f0c004b;
    	public static final int apullsdk_app_install_default = 0x7f0c004c;
    	/**
    	 * The install_number constants _1 to _3 take 0x7f0c004d to 0x7f0c004f. So number n (1 to
    	 * 3) maps to 0x7f0c004c + n, and 0x7f0c004c itself is apullsdk_app_install_default just
    	 * above.
    	 */
    	public static final int apullsdk_app_install_number_1 = 0x7f0c004d;
    	public static final int apullsdk_app_install_number_2 = 0x7f0c004e;
    	public static final int apullsdk_app_install_number_3 = 0x7f0c004f;
    	public static final int apullsdk_app_open = 0x7f0c0050;
    	public static final int apullsdk_app_pause_downloading = 0x7f0c0051;
    	public static final int apullsdk_app_resume = 0x7f0c0052;
    	public static final int apullsdk_app_size = 0x7f0c0053;
    	public static final int apullsdk_app_start_downloading = 0x7f0c0054;
    	public static final int apullsdk_btn_show_addetail = 0x7f0c0055;
    	public static final int apullsdk_click_ref = 0x7f0c0056;
    	public static final int apullsdk_comment_list_weight_text_1 = 0x7f0c0057;
    	/**
    	 * This value, 0x7f0c0058, is distinct from newssdk_comment_pullclose (0x7f0c00de) despite
    	 * the shared suffix. Code must pick the one whose exact name it needs.
    	 */
    	public static final int apullsdk_comment_pullclose = 0x7f0c0058;
    	public static final int apullsdk_comment_reply_more_tv = 0x7f0c0059;
    	public static final int apullsdk_common_cancel = 0x7f0c005a;
    	public static final int apullsdk_common_confirm = 0x7f0c005b;
    	public static final int apullsdk_corporation = 0x7f0c005c;
    	public static final int apullsdk_downloading = 0x7f0c005d;
    	public static final int apullsdk_expend = 0x7f0c005e;
    	/**
    	 * The six gdt constants are consecutive, from 0x7f0c005f (download) to 0x7f0c0064
    	 * (update), and are ordered by name, not by any sequence of steps.
    	 */
    	public static final int apullsdk_gdt_download = 0x7f0c005f;
    	public static final int apullsdk_gdt_download_fail = 0x7f0c0060;
    	public static final int apullsdk_gdt_download_ok = 0x7f0c0061;
    	public static final int apullsdk_gdt_jump = 0x7f0c0062;
    	public static final int apullsdk_gdt_open = 0x7f0c0063;
    	public static final int apullsdk_gdt_update = 0x7f0c0064;
    	public static final int apullsdk_ignore_dont_care = 0x7f0c0065;
    	public static final int apullsdk_ignore_makesure = 0x7f0c0066;
    	public static final int apullsdk_ignore_reason_title = 0x7f0c0067;
    	public static final int apullsdk_ignore_reason_title_select = 0x7f0c0068;
    	public static final int apullsdk_img_reload = 0x7f0c0069;
    	public static final int apullsdk_minute = 0x7f0c006a;
    	public static final int apullsdk_mv_lookinfo = 0x7f0c006b;
    	/**
    	 * This is 0x7f0c006c, distinct from apull_net_error_title (0x7f0c0038), whose name differs
    	 * only in the prefix. Swapping one for the other still compiles but resolves a different
    	 * resource.
    	 */
    	public static final int apullsdk_net_error_title = 0x7f0c006c;
    	public static final int apullsdk_net_no_connect_tips = 0x7f0c006d;
    	public static final int apullsdk_news_imagenum = 0x7f0c006e;
    	public static final int apullsdk_retryMessge = 0x7f0c006f;
    	public static final int apullsdk_share_dialog_text_browser = 0x7f0c0070;
    	public static final int apullsdk_share_dialog_text_cancel = 0x7f0c0071;
    	public static final int apullsdk_share_dialog_text_link = 0x7f0c0072;
    	public static final int apullsdk_splash_skip = 0x7f0c0073;
    	public static final int apullsdk_ten_thousand_times_download = 0x7f0c0074;
    	public static final int apullsdk_text_down_action = 0x7f0c0075;
    	public static final int apullsdk_text_no_app_info = 0x7f0c0076;
    	public static final int apullsdk_text_up_action = 0x7f0c0077;
    	/**
    	 * The time_ group, from 0x7f0c0078 to 0x7f0c007f, is ordered alphabetically, not by time
    	 * span. For example, day_before_yesterday comes before justnow and yesterday comes last.
    	 * Neighbouring values therefore say nothing about which span is shorter.
    	 */
    	public static final int apullsdk_time_day_before_yesterday = 0x7f0c0078;
    	public static final int apullsdk_time_days_before = 0x7f0c0079;
    	public static final int apullsdk_time_hours_before = 0x7f0c007a;
    	public static final int apullsdk_time_justnow = 0x7f0c007b;
    	public static final int apullsdk_time_minutes_before = 0x7f0c007c;
    	/**
    	 * The name is kept exactly as spelled ("mouths"). Correcting it here alone would break
    	 * every reference that uses this spelling.
    	 */
    	public static final int apullsdk_time_mouths_before = 0x7f0c007d;
    	public static final int apullsdk_time_years_before = 0x7f0c007e;
    	public static final int apullsdk_time_yesterday = 0x7f0c007f;
    	public static final int apullsdk_tips_body_cancel_download = 0x7f0c0080;
    	public static final int apullsdk_tips_body_start_download = 0x7f0c0081;
    	public static final int apullsdk_tips_title = 0x7f0c0082;
    	public static final int apullsdk_update_time = 0x7f0c0083;
    	/**
    	 * The three video_btn strings are consecutive, 0x7f0c0084 to 0x7f0c0086. The four
    	 * video_error strings that follow take 0x7f0c0087 to 0x7f0c008a, in name order: net,
    	 * notsupport, parse, timeout.
    	 */
    	public static final int apullsdk_video_btn_cancel = 0x7f0c0084;
    	public static final int apullsdk_video_btn_ok = 0x7f0c0085;
    	public static final int apullsdk_video_btn_replay = 0x7f0c0086;
    	public static final int apullsdk_video_error_net = 0x7f0c0087;
    	public static final int apullsdk_video_error_notsupport = 0x7f0c0088;
    	public static final int apullsdk_video_error_parse = 0x7f0c0089;
    	public static final int apullsdk_video_error_timeout = 0x7f0c008a;
    	public static final int apullsdk_video_wifinet_tip = 0x7f0c008b;
    	public static final int apullsdk_videoad_error = 0x7f0c008c;
    	public static final int apullsdk_videoad_lookinfo = 0x7f0c008d;
    	/**
    	 * The unprefixed names start here. The value jumps from 0x7f0c008d to 0x7f0c0098 but keeps
    	 * rising in step with character-code order. For example, comment_zanguo (0x7f0c009b)
    	 * precedes common_webview_loadfail (0x7f0c009c).
    	 */
    	public static final int comment_info = 0x7f0c0098;
    	public static final int comment_send = 0x7f0c0099;
    	public static final int comment_whole = 0x7f0c009a;
    	public static final int comment_zanguo = 0x7f0c009b;
    	public static final int common_webview_loadfail = 0x7f0c009c;
    	public static final int foot_text_no_more = 0x7f0c00bc;
    	/**
    	 * load_fail to load_no_net are consecutive, 0x7f0c00c5 to 0x7f0c00c8. loading_more follows
    	 * at 0x7f0c00c9 because '_' has a lower code than 'i', so "load_" sorts before "loadi".
    	 */
    	public static final int load_fail = 0x7f0c00c5;
    	public static final int load_finish = 0x7f0c00c6;
    	public static final int load_full = 0x7f0c00c7;
    	public static final int load_no_net = 0x7f0c00c8;
    	public static final int loading_more = 0x7f0c00c9;
    	public static final int news_portal_title_bar_pop_text = 0x7f0c00dd;
    	public static final int newssdk_comment_pullclose = 0x7f0c00de;
    	public static final int newssdk_tip_loading = 0x7f0c00df;
    	/**
    	 * The four refresh-cycle strings are ordered by name, not by the order a refresh passes
    	 * through them: pull_to_refresh 0x7f0c00ee, refresh_finish 0x7f0c00f0, refreshing
    	 * 0x7f0c00f1, release_to_refresh 0x7f0c00f2.
    	 */
    	public static final int pull_to_refresh = 0x7f0c00ee;
    	public static final int refresh_finish = 0x7f0c00f0;
    	public static final int refreshing = 0x7f0c00f1;
    	public static final int release_to_refresh = 0x7f0c00f2;
    	/**
    	 * The five tip_comment constants are consecutive, 0x7f0c00fb to 0x7f0c00ff. The maxlength
    	 * and overlength entries are separate identifiers, not one value under two names.
    	 */
    	public static final int tip_comment_fail = 0x7f0c00fb;
    	public static final int tip_comment_maxlength = 0x7f0c00fc;
    	public static final int tip_comment_nonet = 0x7f0c00fd;
    	public static final int tip_comment_overlength = 0x7f0c00fe;
    	public static final int tip_comment_success = 0x7f0c00ff;
    	/**
    	 * This is the highest string identifier, 0x7f0c0100. The low part rolls from 0x00ff to
    	 * 0x0100 while the 0x7f0c prefix stays the same.
    	 */
    	public static final int tip_inputnone = 0x7f0c0100;
    	
    }
    
    /* Array declarations 字符串数组声明
    ================================================== */
    
    /* ApullSdk字符串数组
     */
    public final static class Array {
    	/**
    	 * Three consecutive string-array identifiers, 0x7f020000 to 0x7f020002. Like every
    	 * constant here, each only names the resource: the array contents are not held in this
    	 * class.
    	 */
    	public static final int apullsdk_ignore_app_array = 0x7f020000;
    	public static final int apullsdk_ignore_apull_news_array = 0x7f020001;
    	public static final int apullsdk_ignore_mv_array = 0x7f020002;
    	
    }
    
     /* Color declarations 颜色值声明
    ================================================== */
    
    /* ApullSdk颜色
     */
    public final static class Color2 {
    	/**
    	 * Colour identifiers under prefix 0x7f05. Each is a number to be resolved to a colour, not
    	 * the colour value itself.
    	 */
    	public static final int apull_comment_bg = 0x7f050021;
    	public static final int apull_comment_bg_gray = 0x7f050022;
    	public static final int apull_comment_input_night = 0x7f050023;
    	public static final int apull_comment_inputhint = 0x7f050024;
    	/**
    	 * The hex digits in this name belong to the name only. The field's value is the identifier
    	 * 0x7f050025, and nothing in this class links it to those digits.
    	 */
    	public static final int apullsdk_color_00c9b0 = 0x7f050025;
    	public static final int apullsdk_comment_commontext = 0x7f050026;
    	public static final int apullsdk_common_4d4d4d = 0x7f050027;
    	public static final int apullsdk_common_bg_gray3 = 0x7f050028;
    	public static final int apullsdk_common_bg_green = 0x7f050029;
    	public static final int apullsdk_common_bg_white = 0x7f05002a;
    	public static final int apullsdk_common_f5f5f5 = 0x7f05002b;
    	/**
    	 * The numbered font colours _2 to _7 take 0x7f05002c to 0x7f050031. So colour n (2 to 7)
    	 * maps to 0x7f05002a + n, as long as the run stays adjacent.
    	 */
    	public static final int apullsdk_common_font_color_2 = 0x7f05002c;
    	public static final int apullsdk_common_font_color_3 = 0x7f05002d;
    	public static final int apullsdk_common_font_color_4 = 0x7f05002e;
    	public static final int apullsdk_common_font_color_5 = 0x7f05002f;
    	public static final int apullsdk_common_font_color_6 = 0x7f050030;
    	public static final int apullsdk_common_font_color_7 = 0x7f050031;
    	public static final int apullsdk_common_titlebar_bg = 0x7f050032;
    	public static final int apullsdk_new_app_info_summary = 0x7f050033;
    	public static final int apullsdk_partial_transparent_black = 0x7f050034;
    	public static final int apullsdk_progress_white = 0x7f050035;
    	/**
    	 * The normal and selected share-text colours are consecutive identifiers, 0x7f050036 and
    	 * 0x7f050037. Each is resolved separately, because this holder defines no relation between
    	 * them.
    	 */
    	public static final int apullsdk_share_text_normal = 0x7f050036;
    	public static final int apullsdk_share_text_selected = 0x7f050037;
    	public static final int apullsdk_theme_blue = 0x7f050038;
    	public static final int apullsdk_transparent = 0x7f050039;
    	public static final int apullsdk_video_ad_complete_text = 0x7f05003a;
    	public static final int apullsdk_white = 0x7f05003b;
    	public static final int apullsdk_zan_text_selector = 0x7f05003c;
    	/**
    	 * comment_commontext (0x7f05005e) is a different identifier from
    	 * apullsdk_comment_commontext (0x7f050026), even though one name extends the other.
    	 */
    	public static final int comment_commontext = 0x7f05005e;
    	public static final int comment_name = 0x7f05005f;
    	public static final int comment_zan_text = 0x7f050060;
    	public static final int commentbar_bg_black = 0x7f050061;
    	/**
    	 * The black and gray comment-bar backgrounds are consecutive, 0x7f050061 and 0x7f050062.
    	 * In the same way, Drawable2 holds separate black and white backgrounds under its own
    	 * 0x7f07 prefix.
    	 */
    	public static final int commentbar_bg_gray = 0x7f050062;
    	public static final int common_list_row_divider = 0x7f050063;
    	public static final int common_titlebar_centertext = 0x7f050064;
    	public static final int common_titlebar_solidtext = 0x7f050065;
    	public static final int likes_bury_num = 0x7f05008d;
    	public static final int likes_bury_num_normal = 0x7f05008e;
    	public static final int newssdk_vinfo_pcount = 0x7f05009f;
    	/**
    	 * transparent (0x7f0500c7) is distinct from apullsdk_transparent (0x7f050039). Each
    	 * identifies its own resource, whatever colour it resolves to.
    	 */
    	public static final int transparent = 0x7f0500c7;
    	
    }
    
     /* Dimension declarations 属性值大小声明
    ================================================== */
    
    /* ApullSdk大小
     */
    public final static class Dimen {
    	/**
    	 * Dimension identifiers under prefix 0x7f06. Each int is a handle to look up a size, not a
    	 * measurement, so it should never be used directly as a length.
    	 */
    	public static final int apullsdk_adcantiner_padding_left = 0x7f060058;
    	public static final int apullsdk_adcantiner_padding_right = 0x7f060059;
    	public static final int apullsdk_app_info_content_text_size = 0x7f06005a;
    	public static final int apullsdk_app_info_content_text_size_small = 0x7f06005b;
    	public static final int apullsdk_app_info_header_divider = 0x7f06005c;
    	public static final int apullsdk_app_info_loading_margin_top = 0x7f06005d;
    	public static final int apullsdk_app_info_parent_marging = 0x7f06005e;
    	public static final int apullsdk_app_info_tag_marging_right = 0x7f06005f;
    	public static final int apullsdk_app_info_tag_padding_left = 0x7f060060;
    	public static final int apullsdk_app_info_tag_padding_right = 0x7f060061;
    	public static final int apullsdk_app_info_title_text_size = 0x7f060062;
    	public static final int apullsdk_app_preview_image_item_p = 0x7f060063;
    	public static final int apullsdk_app_preview_image_item_width_p = 0x7f060064;
    	public static final int apullsdk_cantiner_padding_left = 0x7f060065;
    	public static final int apullsdk_cantiner_padding_right = 0x7f060066;
    	/**
    	 * Font sizes c through g run from 0x7f060067 to 0x7f06006d, in name order. The _dp
    	 * variants of d and f sit directly after their base names, because "d_dp" extends "d".
    	 */
    	public static final int apullsdk_common_font_size_c = 0x7f060067;
    	public static final int apullsdk_common_font_size_d = 0x7f060068;
    	public static final int apullsdk_common_font_size_d_dp = 0x7f060069;
    	public static final int apullsdk_common_font_size_e = 0x7f06006a;
    	public static final int apullsdk_common_font_size_f = 0x7f06006b;
    	public static final int apullsdk_common_font_size_f_dp = 0x7f06006c;
    	public static final int apullsdk_common_font_size_g = 0x7f06006d;
    	/**
    	 * This value, 0x7f06006e, is a resource identifier. It is not 5 and not a number of
    	 * pixels, even though the name mentions 5dp.
    	 */
    	public static final int apullsdk_dimen_5dp = 0x7f06006e;
    	public static final int apullsdk_download_text_size = 0x7f06006f;
    	public static final int apullsdk_oval_drawable_shadow_height = 0x7f060070;
    	/**
    	 * The two video dimensions sit at the top of the range, 0x7f060071 and 0x7f060072, and are
    	 * distinct from the Id constants for video views under prefix 0x7f08.
    	 */
    	public static final int apullsdk_videoad_titleheight = 0x7f060071;
    	public static final int apullsdk_videoinfo_videoheight = 0x7f060072;
    	
    }
    
     /* Drawable declarations Drawable资源声明
    ================================================== */
    
    /* ApullSdk Drawable资源
     */
    public final static class Drawable2 {
		/**
		 * Drawable identifiers under prefix 0x7f07. The six apull_ names, 0x7f07005e to
		 * 0x7f070063, sort before every apullsdk_ name because '_' has a lower character code than
		 * 's'.
		 */
		public static final int apull_bg_videoad_divider = 0x7f07005e;
		public static final int apull_ic_lookh5ad = 0x7f07005f;
		public static final int apull_ic_replay_small = 0x7f070060;
    	public static final int apull_sound_close = 0x7f070061;
    	public static final int apull_sound_open = 0x7f070062;
    	/**
    	 * The open, close and selector drawables for sound are separate identifiers, 0x7f070061
    	 * and 0x7f070062 for the open and close images and 0x7f070063 for the selector. This
    	 * holder records no link between them.
    	 */
    	public static final int apull_sound_selector = 0x7f070063;
    	public static final int apullsdk_appdetail_app_info_sep = 0x7f07006c;
    	public static final int apullsdk_appdetail_app_info_tag_bg = 0x7f07006d;
    	public static final int apullsdk_appdetail_bottom_shadow = 0x7f07006e;
    	public static final int apullsdk_appdetail_comment_title_all = 0x7f07006f;
    	public static final int apullsdk_appdetail_comment_title_hot = 0x7f070070;
    	public static final int apullsdk_appdetail_common_list_bg = 0x7f070071;
    	public static final int apullsdk_appdetail_common_not_network_icon = 0x7f070072;
    	public static final int apullsdk_appdetail_common_refresh_btn = 0x7f070073;
    	public static final int apullsdk_appdetail_common_title_icon_bg = 0x7f070074;
    	public static final int apullsdk_appdetail_progress_horizontal_appinfo_score = 0x7f070075;
    	/**
    	 * rating_bg_0 to _2 are consecutive, 0x7f070076 to 0x7f070078. So rating background n (0
    	 * to 2) equals 0x7f070076 + n, for any code that relies on that adjacency.
    	 */
    	public static final int apullsdk_appdetail_rating_bg_0 = 0x7f070076;
    	public static final int apullsdk_appdetail_rating_bg_1 = 0x7f070077;
    	public static final int apullsdk_appdetail_rating_bg_2 = 0x7f070078;
    	/**
    	 * The four sw_ drawables run 0x7f070079 to 0x7f07007c in name order (cancel, pause,
    	 * pending, start), not in the order of any download steps.
    	 */
    	public static final int apullsdk_appdetail_sw_cancel_n = 0x7f070079;
    	public static final int apullsdk_appdetail_sw_pause_n = 0x7f07007a;
    	public static final int apullsdk_appdetail_sw_pending = 0x7f07007b;
    	public static final int apullsdk_appdetail_sw_start_n = 0x7f07007c;
    	public static final int apullsdk_appdetail_title_shadow = 0x7f07007d;
    	public static final int apullsdk_appdetail_user_info_head_bg = 0x7f07007e;
    	public static final int apullsdk_appdetail_webview_loading = 0x7f07007f;
    	public static final int apullsdk_appdetail_webview_loading_icon = 0x7f070080;
    	public static final int apullsdk_back_button_image_detail = 0x7f070081;
    	public static final int apullsdk_bg_halftransparent_shape = 0x7f070082;
    	public static final int apullsdk_bg_progress = 0x7f070083;
    	public static final int apullsdk_bg_rect_green = 0x7f070084;
    	public static final int apullsdk_bg_secondprogress = 0x7f070085;
    	public static final int apullsdk_comment_progress = 0x7f070086;
    	public static final int apullsdk_comment_right_arrow = 0x7f070087;
    	/**
    	 * The btn_5 selector name and its disabled and normal states are three separate
    	 * identifiers, 0x7f070088 to 0x7f07008a. Each must be referenced by its own constant.
    	 */
    	public static final int apullsdk_common_btn_5 = 0x7f070088;
    	public static final int apullsdk_common_btn_5_disabled = 0x7f070089;
    	public static final int apullsdk_common_btn_5_normal = 0x7f07008a;
    	public static final int apullsdk_common_btn_close1 = 0x7f07008b;
    	public static final int apullsdk_common_close1_normal = 0x7f07008c;
    	public static final int apullsdk_common_close1_pressed = 0x7f07008d;
    	public static final int apullsdk_common_dialog_shape = 0x7f07008e;
    	public static final int apullsdk_common_title_bar_back = 0x7f07008f;
    	public static final int apullsdk_common_title_black_bg = 0x7f070090;
    	public static final int apullsdk_default_avatar = 0x7f070092;
    	/**
    	 * hand_down, hand_down_selected, hand_up and hand_up_selected take 0x7f070093 to
    	 * 0x7f070096. Each selected variant sits right after its plain form.
    	 */
    	public static final int apullsdk_hand_down = 0x7f070093;
    	public static final int apullsdk_hand_down_selected = 0x7f070094;
    	public static final int apullsdk_hand_up = 0x7f070095;
    	public static final int apullsdk_hand_up_selected = 0x7f070096;
    	public static final int apullsdk_hint_bg_black = 0x7f070097;
    	public static final int apullsdk_hint_whitebg = 0x7f070098;
    	public static final int apullsdk_ic_add = 0x7f070099;
    	public static final int apullsdk_ic_cai_selector = 0x7f07009a;
    	public static final int apullsdk_ic_fastback = 0x7f07009b;
    	public static final int apullsdk_ic_fastdirection_selector = 0x7f07009c;
    	public static final int apullsdk_ic_fastforward = 0x7f07009d;
    	public static final int apullsdk_ic_loading = 0x7f07009e;
    	/**
    	 * The plain, blue and night progress icons are consecutive, 0x7f07009f to 0x7f0700a1. The
    	 * progresslayerlist drawables below follow the same three-suffix pattern at 0x7f0700c8 to
    	 * 0x7f0700ca.
    	 */
    	public static final int apullsdk_ic_progress = 0x7f07009f;
    	public static final int apullsdk_ic_progress_blue = 0x7f0700a0;
    	public static final int apullsdk_ic_progress_night = 0x7f0700a1;
    	public static final int apullsdk_ic_reduce = 0x7f0700a2;
    	public static final int apullsdk_ic_replay = 0x7f0700a3;
    	public static final int apullsdk_ic_replay_pressed = 0x7f0700a4;
    	public static final int apullsdk_ic_replay_seletor = 0x7f0700a5;
    	public static final int apullsdk_ic_seekbarthumb = 0x7f0700a6;
    	public static final int apullsdk_ic_shafa = 0x7f0700a7;
    	public static final int apullsdk_ic_switchscreen = 0x7f0700a8;
    	public static final int apullsdk_ic_toscreen = 0x7f0700a9;
    	public static final int apullsdk_ic_tosmall = 0x7f0700aa;
    	public static final int apullsdk_ic_videopause = 0x7f0700ab;
    	public static final int apullsdk_ic_videoplay = 0x7f0700ac;
    	public static final int apullsdk_ic_zan_selector = 0x7f0700ad;
    	/**
    	 * The ignore icons run from 0x7f0700b0 to 0x7f0700b4: bottom, bottom2, top, top2 and
    	 * top_night. Each variant is its own identifier, not a state of one drawable.
    	 */
    	public static final int apullsdk_icon_ignore_bottom = 0x7f0700b0;
    	public static final int apullsdk_icon_ignore_bottom2 = 0x7f0700b1;
    	public static final int apullsdk_icon_ignore_top = 0x7f0700b2;
    	public static final int apullsdk_icon_ignore_top2 = 0x7f0700b3;
    	public static final int apullsdk_icon_ignore_top_night = 0x7f0700b4;
    	public static final int apullsdk_icon_list_loading_pass = 0x7f0700b5;
    	public static final int apullsdk_icon_net_error = 0x7f0700b6;
    	public static final int apullsdk_img_faillogo = 0x7f0700b7;
    	public static final int apullsdk_img_loading = 0x7f0700b8;
    	public static final int apullsdk_input_bg_black = 0x7f0700b9;
    	public static final int apullsdk_input_whitebg = 0x7f0700ba;
    	public static final int apullsdk_listview_divider = 0x7f0700bb;
    	public static final int apullsdk_listview_divider_trans = 0x7f0700bc;
    	public static final int apullsdk_listview_loading_bg = 0x7f0700bd;
    	public static final int apullsdk_listview_scan = 0x7f0700be;
    	public static final int apullsdk_listview_scrollbar = 0x7f0700bf;
    	/**
    	 * The three titlebar icons each come as a plain and a _light identifier, in adjacent pairs
    	 * from 0x7f0700c2 to 0x7f0700c7.
    	 */
    	public static final int apullsdk_news_titlebar_back = 0x7f0700c2;
    	public static final int apullsdk_news_titlebar_back_light = 0x7f0700c3;
    	public static final int apullsdk_news_titlebar_close = 0x7f0700c4;
    	public static final int apullsdk_news_titlebar_close_light = 0x7f0700c5;
    	public static final int apullsdk_news_titlebar_setting = 0x7f0700c6;
    	public static final int apullsdk_news_titlebar_setting_light = 0x7f0700c7;
    	/**
    	 * The default, _blue and _night layer lists are consecutive, 0x7f0700c8 to 0x7f0700ca,
    	 * mirroring the ic_progress variants at 0x7f07009f to 0x7f0700a1.
    	 */
    	public static final int apullsdk_progresslayerlist = 0x7f0700c8;
    	public static final int apullsdk_progresslayerlist_blue = 0x7f0700c9;
    	public static final int apullsdk_progresslayerlist_night = 0x7f0700ca;
    	public static final int apullsdk_rect_black = 0x7f0700cc;
    	public static final int apullsdk_rect_blue = 0x7f0700cd;
    	public static final int apullsdk_rect_gray = 0x7f0700ce;
    	public static final int apullsdk_rect_green_gray_selector = 0x7f0700cf;
    	public static final int apullsdk_setting_button_image = 0x7f0700d0;
    	public static final int apullsdk_share_bg_normal = 0x7f0700d1;
    	public static final int apullsdk_share_bg_selected = 0x7f0700d2;
    	public static final int apullsdk_share_button_browser = 0x7f0700d3;
    	public static final int apullsdk_share_button_cancel = 0x7f0700d4;
    	public static final int apullsdk_share_button_canceltext = 0x7f0700d5;
    	public static final int apullsdk_share_button_link = 0x7f0700d6;
    	/**
    	 * The share-dialog browser and link images each have _normal and _pressed identifiers,
    	 * 0x7f0700d7 to 0x7f0700da. The share_button_ entries just above are separate identifiers.
    	 */
    	public static final int apullsdk_sharedialog_browser_normal = 0x7f0700d7;
    	public static final int apullsdk_sharedialog_browser_pressed = 0x7f0700d8;
    	public static final int apullsdk_sharedialog_link_normal = 0x7f0700d9;
    	public static final int apullsdk_sharedialog_link_pressed = 0x7f0700da;
    	public static final int apullsdk_task_redownload_new = 0x7f0700db;
    	public static final int apullsdk_text_cursor = 0x7f0700dc;
    	public static final int apullsdk_titlebar_refresh = 0x7f0700dd;
    	public static final int apullsdk_video_reshare = 0x7f0700de;
    	public static final int apullsdk_video_reshare_pressed = 0x7f0700df;
    	public static final int apullsdk_video_reshare_selector = 0x7f0700e0;
    	public static final int apullsdk_videoplayer_default_rect_shape = 0x7f0700e1;
    	/**
    	 * This is the highest drawable identifier, 0x7f0700e2. It is distinct from
    	 * Id.adwebviewpage_pb_progress and Styleable's progress-drawable attribute, which use
    	 * other prefixes.
    	 */
    	public static final int apullsdk_webview_progressbar = 0x7f0700e2;
    	
    	
    }
     /* Id declarations ID声明
    ================================================== */
    
    /* ApullSdk ID
     */
    public final static class Id {
    	/**
    	 * View-id constants under prefix 0x7f08. RefreshBar and RefreshLinear come first because
    	 * capital letters have lower character codes than lowercase ones, so the ordering is
    	 * case-sensitive throughout.
    	 */
    	public static final int RefreshBar = 0x7f080004;
    	public static final int RefreshLinear = 0x7f080005;
    	public static final int adwebviewpage_container = 0x7f08002d;
    	public static final int adwebviewpage_newstitlebar = 0x7f08002e;
    	public static final int adwebviewpage_newswebview = 0x7f08002f;
    	public static final int adwebviewpage_newswebview_error = 0x7f080030;
    	public static final int adwebviewpage_pb_progress = 0x7f080031;
    	public static final int adwebviewpage_root = 0x7f080032;
    	public static final int alpha_view = 0x7f080035;
    	public static final int app_default_image_vad = 0x7f080044;
    	public static final int app_detail_translucentmask = 0x7f080045;
    	public static final int app_icon = 0x7f080046;
    	public static final int app_info_base_container = 0x7f080054;
    	public static final int app_info_body_layout_recommend_apps = 0x7f080055;
    	public static final int app_info_body_view = 0x7f080056;
    	public static final int app_info_brief_container = 0x7f080057;
    	public static final int app_info_comment_container = 0x7f080058;
    	/**
    	 * The five score-content ids are consecutive, 0x7f080059 for _1 through 0x7f08005d for _5.
    	 * So the id for row n (1 to 5) equals 0x7f080058 + n. Inserting an id between them would
    	 * break any such arithmetic.
    	 */
    	public static final int app_info_comment_score_content_1 = 0x7f080059;
    	public static final int app_info_comment_score_content_2 = 0x7f08005a;
    	public static final int app_info_comment_score_content_3 = 0x7f08005b;
    	public static final int app_info_comment_score_content_4 = 0x7f08005c;
    	public static final int app_info_comment_score_content_5 = 0x7f08005d;
    	public static final int app_info_comment_score_img = 0x7f08005e;
    	public static final int app_info_comment_score_pg = 0x7f08005f;
    	public static final int app_info_comment_score_sep = 0x7f080060;
    	public static final int app_info_comment_score_star = 0x7f080061;
    	public static final int app_info_comment_score_title = 0x7f080062;
    	public static final int app_info_comment_score_title_tv = 0x7f080063;
    	public static final int app_info_comment_score_total_count = 0x7f080064;
    	public static final int app_info_comment_score_total_score = 0x7f080065;
    	public static final int app_info_comment_score_total_score_ll = 0x7f080066;
    	public static final int app_info_comment_score_tv = 0x7f080067;
    	public static final int app_info_recommendtip_container = 0x7f080068;
    	public static final int app_info_recommendtiptext = 0x7f080069;
    	public static final int app_info_root = 0x7f08006a;
    	public static final int app_info_tag_title = 0x7f08006b;
    	public static final int app_info_tags_container = 0x7f08006c;
    	public static final int app_info_version_container = 0x7f08006d;
    	public static final int app_name_vad = 0x7f080082;
    	public static final int app_progress_vad = 0x7f080092;
    	public static final int app_short_desc_vad = 0x7f0800a0;
    	public static final int app_size = 0x7f0800a1;
    	public static final int app_title = 0x7f0800a6;
    	public static final int app_title_container = 0x7f0800a7;
    	public static final int app_version = 0x7f0800b2;
    	public static final int appinfo_bottombar = 0x7f0800b3;
    	public static final int appinfo_canceldown = 0x7f0800b4;
    	public static final int appinfo_pausebtn = 0x7f0800b5;
    	public static final int appinfo_progressbtn = 0x7f0800b6;
    	/**
    	 * appinfotagView (0x7f0800b7) follows appinfo_progressbtn (0x7f0800b6) because '_' has a
    	 * lower code than 't'. The capital V plays no part in this placement.
    	 */
    	public static final int appinfotagView = 0x7f0800b7;
    	public static final int base_info_root = 0x7f0800c3;
    	public static final int bottom_divider = 0x7f0800cb;
    	public static final int cbar_divider = 0x7f0800e3;
    	public static final int cbar_hintcontainer = 0x7f0800e4;
    	public static final int cbar_inputhinttext = 0x7f0800e5;
    	public static final int citem_aniview = 0x7f0800f1;
    	public static final int citem_avatarv = 0x7f0800f2;
    	public static final int citem_commentcontent = 0x7f0800f3;
    	public static final int citem_commentnum = 0x7f0800f4;
    	public static final int citem_dian = 0x7f0800f5;
    	public static final int citem_lookall = 0x7f0800f6;
    	public static final int citem_name = 0x7f0800f7;
    	public static final int citem_timestamp = 0x7f0800f8;
    	public static final int citem_zannum = 0x7f0800f9;
    	public static final int comm_reply_block = 0x7f080101;
    	public static final int comm_reply_inner_block = 0x7f080102;
    	public static final int comm_reply_more_block = 0x7f080103;
    	public static final int comm_reply_username_and_content = 0x7f080104;
    	public static final int comment_list = 0x7f080105;
    	public static final int comment_list_block = 0x7f080106;
    	public static final int comment_list_title = 0x7f080107;
    	public static final int comment_list_weight_more_tv = 0x7f080108;
    	public static final int comment_reply_more_all = 0x7f080109;
    	public static final int comment_retry_btn = 0x7f08010a;
    	public static final int commer_event_container = 0x7f08010b;
    	public static final int common_btn_bar = 0x7f08010e;
    	public static final int common_btn_left = 0x7f08010f;
    	public static final int common_btn_middle = 0x7f080110;
    	public static final int common_dialog_root = 0x7f080111;
    	public static final int common_img_title_right = 0x7f080112;
    	public static final int common_ll_bottom = 0x7f080113;
    	public static final int common_ll_content = 0x7f080114;
    	public static final int common_ll_content_parent = 0x7f080115;
    	public static final int common_ll_title_bar = 0x7f080116;
    	public static final int common_loading_icon = 0x7f080117;
    	public static final int common_refresh_retry = 0x7f080118;
    	public static final int common_retry_layout = 0x7f080119;
    	public static final int common_titlebar_center = 0x7f08011a;
    	public static final int common_titlebar_center_left_img = 0x7f08011b;
    	public static final int common_titlebar_center_right_img = 0x7f08011c;
    	public static final int common_titlebar_center_textview = 0x7f08011d;
    	public static final int common_titlebar_close = 0x7f08011e;
    	/**
    	 * The three title-bar divider ids are consecutive, 0x7f08011f to 0x7f080121. They are view
    	 * ids and never equal the ApullSDKTheme divider index constants 14 to 16.
    	 */
    	public static final int common_titlebar_divider0 = 0x7f08011f;
    	public static final int common_titlebar_divider1 = 0x7f080120;
    	public static final int common_titlebar_divider2 = 0x7f080121;
    	public static final int common_titlebar_left_backimg = 0x7f080122;
    	public static final int common_titlebar_left_textview = 0x7f080123;
    	public static final int common_titlebar_right_img = 0x7f080124;
    	public static final int common_titlebar_right_img_left = 0x7f080125;
    	public static final int common_titlebar_root = 0x7f080126;
    	public static final int common_titlebar_title_solid = 0x7f080127;
    	public static final int common_txt_content = 0x7f080128;
    	public static final int common_txt_title = 0x7f080129;
    	public static final int cricle_listview_refresh = 0x7f080138;
    	public static final int detail_info = 0x7f080144;
    	public static final int download_count = 0x7f080148;
    	public static final int download_tip = 0x7f080149;
    	public static final int header_divider = 0x7f080168;
    	/**
    	 * icon1 (0x7f080171) sorts before icon_container (0x7f080173) because the digit '1' has a
    	 * lower code than '_'.
    	 */
    	public static final int icon1 = 0x7f080171;
    	public static final int icon_container = 0x7f080173;
    	public static final int ignore_average_reason = 0x7f08017a;
    	public static final int ignore_linear_parent = 0x7f08017b;
    	public static final int ignore_root = 0x7f08017c;
    	public static final int ignore_text_title = 0x7f08017d;
    	public static final int ignore_text_titlebutton = 0x7f08017e;
    	public static final int image = 0x7f08017f;
    	public static final int image_container = 0x7f080180;
    	public static final int inputd_couttip = 0x7f08018b;
    	public static final int inputd_edittext = 0x7f08018c;
    	public static final int inputd_inputgroup = 0x7f08018d;
    	public static final int inputd_loading = 0x7f08018e;
    	public static final int inputd_root = 0x7f08018f;
    	public static final int inputd_sendbtn = 0x7f080190;
    	public static final int item_group_img_title_ll = 0x7f080192;
    	public static final int item_text_action = 0x7f080193;
    	public static final int iv_loading_progress = 0x7f080196;
    	public static final int like_comm_content_text_view = 0x7f0801a0;
    	public static final int like_comm_create_time_text_view = 0x7f0801a1;
    	public static final int like_comm_username_text_view = 0x7f0801a2;
    	public static final int like_head_portrait = 0x7f0801a3;
    	public static final int like_status = 0x7f0801a4;
    	public static final int ll_header_hide = 0x7f0801ac;
    	public static final int ll_header_show = 0x7f0801ad;
    	public static final int loading = 0x7f0801ae;
    	/**
    	 * The two lv_ad entries differ only at "web" and "wev". Both spellings are kept as
    	 * written, and they resolve to different ids, 0x7f0801c1 and 0x7f0801c2.
    	 */
    	public static final int lv_ad_web_loading = 0x7f0801c1;
    	public static final int lv_ad_wev_translucentmask = 0x7f0801c2;
    	public static final int lv_portal_fragment = 0x7f0801c3;
    	public static final int net_error_view = 0x7f080218;
    	public static final int news_image_alphabg = 0x7f08021d;
    	public static final int news_image_pager = 0x7f08021e;
    	public static final int news_image_thumb = 0x7f08021f;
    	public static final int news_listview_loading = 0x7f080220;
    	/**
    	 * The news_videoad_ ids run as one ascending block from 0x7f080223 to 0x7f080240.
    	 * news_videoaddetail_like and _unlike follow at 0x7f080241 and 0x7f080242, because
    	 * "videoad_" sorts before "videoadd".
    	 */
    	public static final int news_videoad_closebtn = 0x7f080223;
    	public static final int news_videoad_closebtn_black = 0x7f080224;
    	public static final int news_videoad_closeweb = 0x7f080225;
    	public static final int news_videoad_commentContainer = 0x7f080226;
    	public static final int news_videoad_commentList = 0x7f080227;
    	public static final int news_videoad_commentbar = 0x7f080228;
    	public static final int news_videoad_container = 0x7f080229;
    	public static final int news_videoad_description = 0x7f08022a;
    	public static final int news_videoad_duration = 0x7f08022b;
    	public static final int news_videoad_loading = 0x7f08022c;
    	public static final int news_videoad_lookh5ad = 0x7f08022d;
    	public static final int news_videoad_lookh5btncontainer = 0x7f08022e;
    	public static final int news_videoad_lookmore = 0x7f08022f;
    	public static final int news_videoad_looktitle = 0x7f080230;
    	public static final int news_videoad_playbtn = 0x7f080231;
    	public static final int news_videoad_replay = 0x7f080232;
    	public static final int news_videoad_replay2 = 0x7f080233;
    	public static final int news_videoad_replaycontainer = 0x7f080234;
    	public static final int news_videoad_scrollview = 0x7f080235;
    	public static final int news_videoad_soundbtn = 0x7f080236;
    	public static final int news_videoad_thumb = 0x7f080237;
    	public static final int news_videoad_titlebar_setting = 0x7f080238;
    	public static final int news_videoad_titlebar_title = 0x7f080239;
    	public static final int news_videoad_titlebarcontainer = 0x7f08023a;
    	public static final int news_videoad_titlebg = 0x7f08023b;
    	public static final int news_videoad_vcontainer = 0x7f08023c;
    	public static final int news_videoad_weberror = 0x7f08023d;
    	public static final int news_videoad_webloading = 0x7f08023e;
    	public static final int news_videoad_webprogress = 0x7f08023f;
    	public static final int news_videoad_webview = 0x7f080240;
    	public static final int news_videoaddetail_like = 0x7f080241;
    	public static final int news_videoaddetail_unlike = 0x7f080242;
    	/**
    	 * The five settingdialog ids all end in 1 and run consecutively, 0x7f080243 to 0x7f080247.
    	 * The suffix is part of each name, so references must include it.
    	 */
    	public static final int newssdk_settingdialog_button_browser1 = 0x7f080243;
    	public static final int newssdk_settingdialog_button_cancelshare1 = 0x7f080244;
    	public static final int newssdk_settingdialog_button_link1 = 0x7f080245;
    	public static final int newssdk_settingdialog_layout_browser1 = 0x7f080246;
    	public static final int newssdk_settingdialog_popup_root1 = 0x7f080247;
    	public static final int no_data_img = 0x7f08024a;
    	public static final int no_data_txt = 0x7f08024b;
    	public static final int oval_shadow = 0x7f080259;
    	public static final int relative_listview_refresh = 0x7f080283;
    	public static final int rl_listview_header = 0x7f080291;
    	public static final int slot_shadow = 0x7f0802c0;
    	public static final int tag_layout_title = 0x7f0802e0;
    	public static final int thumb_view = 0x7f0802ef;
    	public static final int thumb_view_container = 0x7f0802f0;
    	public static final int title_bar = 0x7f0802f5;
    	public static final int tv_commentlistview_refresh_tip = 0x7f080304;
    	public static final int tv_listview_load_tip = 0x7f08030a;
    	public static final int tv_listview_refresh_tip = 0x7f08030b;
    	public static final int version_info1 = 0x7f08031a;
    	public static final int version_info2 = 0x7f08031b;
    	public static final int volume_progress = 0x7f08031e;
    	public static final int vp_closebtn = 0x7f08031f;
    	public static final int vp_loading = 0x7f080320;
    	public static final int vp_playbtn = 0x7f080321;
    	public static final int vp_progressbar = 0x7f080322;
    	public static final int vp_progressbarmini = 0x7f080323;
    	public static final int vp_progresscontainer = 0x7f080324;
    	public static final int vp_progressduration = 0x7f080325;
    	public static final int vp_progresstext = 0x7f080326;
    	public static final int vp_replay = 0x7f080327;
    	public static final int vp_replaycontainer = 0x7f080328;
    	public static final int vp_reshare = 0x7f080329;
    	public static final int vp_shadow = 0x7f08032a;
    	public static final int vp_switchscreen = 0x7f08032b;
    	public static final int vp_title = 0x7f08032c;
    	public static final int vp_touchprogresscontainer = 0x7f08032d;
    	/**
    	 * vp_videoContainer (0x7f08032e) comes before vp_videocc and vp_videov because the capital
    	 * C has a lower code than 'c' and 'v'. This is another example of case-sensitive ordering.
    	 */
    	public static final int vp_videoContainer = 0x7f08032e;
    	public static final int vp_videocc = 0x7f08032f;
    	public static final int vp_videov = 0x7f080330;
    	public static final int vp_volumecontainer = 0x7f080331;
    	public static final int vs_net_error = 0x7f080332;
    	/**
    	 * The four vsp_ ids, 0x7f080333 to 0x7f080336, are the highest view ids here. A new id
    	 * that sorts after them should take a higher value to keep the order.
    	 */
    	public static final int vsp_currenttimev = 0x7f080333;
    	public static final int vsp_directionlogov = 0x7f080334;
    	public static final int vsp_durationv = 0x7f080335;
    	public static final int vsp_progressbar = 0x7f080336;
    }
    
     /* Layout declarations 布局声明
    ================================================== */
    
    /* ApullSdk 布局
     */
    public final static class Layout2 {
    	/**
    	 * Layout identifiers under prefix 0x7f0b. They never coincide with the view ids in Id
    	 * (0x7f08), so a layout constant cannot stand in for a view id, or the reverse.
    	 */
    	public static final int apullsdk_activity_appdetail_page = 0x7f0b002b;
    	public static final int apullsdk_activity_videoad = 0x7f0b002c;
    	public static final int apullsdk_app_relpaycontainer = 0x7f0b002d;
    	/**
    	 * The appdetail_app_info_ layouts are consecutive in name order, 0x7f0b002e to 0x7f0b0035.
    	 * Each layout, item and child is its own identifier.
    	 */
    	public static final int apullsdk_appdetail_app_base_info = 0x7f0b002e;
    	public static final int apullsdk_appdetail_app_info_comment_layout = 0x7f0b002f;
    	public static final int apullsdk_appdetail_app_info_image_item = 0x7f0b0030;
    	public static final int apullsdk_appdetail_app_info_score_item = 0x7f0b0031;
    	public static final int apullsdk_appdetail_app_info_score_layout = 0x7f0b0032;
    	public static final int apullsdk_appdetail_app_info_tag_child = 0x7f0b0033;
    	public static final int apullsdk_appdetail_app_info_tags_layout = 0x7f0b0034;
    	public static final int apullsdk_appdetail_app_info_version_layout = 0x7f0b0035;
    	public static final int apullsdk_appdetail_body_layout = 0x7f0b0036;
    	public static final int apullsdk_appdetail_brief_layout = 0x7f0b0037;
    	public static final int apullsdk_appdetail_comment_list_title_item = 0x7f0b0038;
    	public static final int apullsdk_appdetail_comment_list_weight_more_item = 0x7f0b0039;
    	public static final int apullsdk_appdetail_comment_normal_list_item = 0x7f0b003a;
    	public static final int apullsdk_appdetail_comment_reply_list_item = 0x7f0b003b;
    	public static final int apullsdk_appdetail_comment_reply_list_more_item = 0x7f0b003c;
    	public static final int apullsdk_appdetail_common_loading = 0x7f0b003d;
    	public static final int apullsdk_appdetail_common_not_network = 0x7f0b003e;
    	public static final int apullsdk_apull_videoad = 0x7f0b003f;
    	/**
    	 * apullsdk_common_dialog (0x7f0b0040) is a layout. It is separate from Style.common_dialog
    	 * (0x7f0d0199), even though both names contain the same words.
    	 */
    	public static final int apullsdk_common_dialog = 0x7f0b0040;
    	public static final int apullsdk_common_titlebar = 0x7f0b0041;
    	public static final int apullsdk_container_apull_app_videoad = 0x7f0b004e;
    	public static final int apullsdk_dialog_comment_input = 0x7f0b0057;
    	public static final int apullsdk_layout_commentlistview_header = 0x7f0b0058;
    	/**
    	 * The two ignore layouts, plain and _small, take 0x7f0b0059 and 0x7f0b005b. The
    	 * reason-item layout between them sorts there because "ignore_r" comes before "ignore_s".
    	 */
    	public static final int apullsdk_layout_ignore = 0x7f0b0059;
    	public static final int apullsdk_layout_ignore_reason_item = 0x7f0b005a;
    	public static final int apullsdk_layout_ignore_small = 0x7f0b005b;
    	/**
    	 * The three listview layouts, plain, _footer and _header, are consecutive, 0x7f0b005c to
    	 * 0x7f0b005e. Each is a separate identifier.
    	 */
    	public static final int apullsdk_layout_listview = 0x7f0b005c;
    	public static final int apullsdk_layout_listview_footer = 0x7f0b005d;
    	public static final int apullsdk_layout_listview_header = 0x7f0b005e;
    	public static final int apullsdk_layout_net_error_or_nodata = 0x7f0b005f;
    	public static final int apullsdk_layout_nodata = 0x7f0b0060;
    	public static final int apullsdk_page_ad_webview = 0x7f0b0061;
    	public static final int apullsdk_page_imagelist = 0x7f0b0062;
    	public static final int apullsdk_setting_dialog_popupwindow = 0x7f0b0063;
    	public static final int apullsdk_videoad_replay = 0x7f0b0064;
    	public static final int apullsdk_view_comment_item = 0x7f0b0065;
    	public static final int apullsdk_view_commentbar = 0x7f0b0066;
    	public static final int apullsdk_view_videoseekprogress = 0x7f0b0067;
    	public static final int apullsdk_view_volumelayout = 0x7f0b0068;
    	public static final int apullsdk_widget_videoplay = 0x7f0b0069;
    	/**
    	 * This is the only layout here without the apullsdk_ prefix, and at 0x7f0b0071 it has the
    	 * highest value. It is distinct from Id.commer_event_container (0x7f08010b).
    	 */
    	public static final int commer_event_dialog = 0x7f0b0071;
    	
    }
    
     /* Animation declarations 动画效果声明
    ================================================== */
    
    /* ApullSdk 动画效果
     */
    public final static class Anim {
    	/**
    	 * Animation identifiers under prefix 0x7f01, seven consecutive values from 0x7f01000c to
    	 * 0x7f010012 in name order.
    	 */
    	public static final int apullsdk_activity_bottom_out = 0x7f01000c;
    	public static final int apullsdk_activity_left_out = 0x7f01000d;
    	public static final int apullsdk_activity_right_in = 0x7f01000e;
    	public static final int apullsdk_add_score_anim = 0x7f01000f;
    	public static final int apullsdk_ani_bottom_in = 0x7f010010;
    	/**
    	 * The share-dialog in and out animations are adjacent identifiers, 0x7f010011 and
    	 * 0x7f010012. Each must be named separately wherever an entering or exiting animation is
    	 * expected.
    	 */
    	public static final int apullsdk_share_dialog_in = 0x7f010011;
    	public static final int apullsdk_share_dialog_out = 0x7f010012;
    	
    }
    
 
}
