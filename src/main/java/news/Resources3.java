/*
 * Integer constants for view ids and styleable attribute arrays, laid out like an
 * Android-generated resource class. The Id constants are plain identifiers. Each Styleable int
 * array lists attribute ids, and the int constants declared before it give positions within that
 * array for indexed attribute lookups.
 */
package news;

public final class Resources3 {
	public static final class Id {
		public static final int action_container = 0x7f080018;
		public static final int action_divider = 0x7f08001a;
		public static final int action_image = 0x7f08001b;
		public static final int action_text = 0x7f080021;
		public static final int actions = 0x7f080023;
		public static final int async = 0x7f0800ba;
		public static final int blocking = 0x7f0800c7;
		public static final int chronometer = 0x7f0800f0;
		public static final int forever = 0x7f08015c;
		public static final int icon = 0x7f080170;
		public static final int icon_group = 0x7f080174;
		public static final int info = 0x7f080189;
		public static final int italic = 0x7f080191;
		public static final int line1 = 0x7f0801a5;
		public static final int line3 = 0x7f0801a6;
		public static final int normal = 0x7f08024e;
		public static final int notification_background = 0x7f080252;
		public static final int notification_main_column = 0x7f080253;
		public static final int notification_main_column_container = 0x7f080254;
		public static final int right_icon = 0x7f080288;
		public static final int right_side = 0x7f080289;
		public static final int tag_transition_group = 0x7f0802e1;
		public static final int text = 0x7f0802e2;
		public static final int text2 = 0x7f0802e3;
		public static final int time = 0x7f0802f1;
		public static final int title = 0x7f0802f3;
	}
	
	public static final class Styleable {
		public static final int FontFamily_fontProviderAuthority = 0;
		
		public static final int FontFamily_fontProviderCerts = 1;
		
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		
		public static final int FontFamily_fontProviderPackage = 4;
		
		public static final int FontFamily_fontProviderQuery = 5;
		
		/**
		 * Six entries matching indices 0 to 5 above; reordering the array requires renumbering
		 * those indices.
		 */
		public static final int[] FontFamily = {
				0x7f0300d4, 0x7f0300d5, 0x7f0300d6, 0x7f0300d7,
				0x7f0300d8, 0x7f0300d9
		};
		
		/**
		 * The indices follow array positions, not declaration order: android_fontWeight is 1 and
		 * android_fontStyle is 2, so reading the style uses the third entry.
		 */
		public static final int FontFamilyFont_android_font = 0;
		
		public static final int FontFamilyFont_android_fontStyle = 2;
		
		public static final int FontFamilyFont_android_fontWeight = 1;
		
		public static final int FontFamilyFont_font = 3;
		
		public static final int FontFamilyFont_fontStyle = 4;
		
		public static final int FontFamilyFont_fontWeight = 5;
		
		/**
		 * Entries and the index constants above must stay in step, since lookups read by position.
		 */
		public static final int[] FontFamilyFont = {
				0x01010532, 0x01010533, 0x0101053f, 0x7f0300d2,
				0x7f0300da, 0x7f0300db
		};
	}
}
