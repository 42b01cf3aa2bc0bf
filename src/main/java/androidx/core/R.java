package androidx.core;

public final class R
{
	private R()
	{
	}
	
	public static final class attr
	{
		private attr()
		{
		}
		
		public static final int alpha = 2130837543;
		public static final int lStar = 2138963968;
		public static final int nestedScrollViewStyle = 2138963969;
		public static final int font = 2130837626;
		public static final int fontProviderAuthority = 2130837628;
		public static final int fontProviderCerts = 2130837629;
		public static final int fontProviderFetchStrategy = 2130837630;
		public static final int fontProviderFetchTimeout = 2130837631;
		public static final int fontProviderPackage = 2130837632;
		public static final int fontProviderQuery = 2130837633;
		public static final int fontProviderSystemFontFamily = 2138963970;
		public static final int fontStyle = 2130837634;
		public static final int fontVariationSettings = 2130837635;
		public static final int fontWeight = 2130837636;
		public static final int ttcIndex = 2130837820;
	}
	
	public static final class color
	{
		private color()
		{
		}
		
		public static final int notification_action_color_filter = 2130968698;
		public static final int notification_icon_bg_color = 2130968699;
		public static final int ripple_material_light = 2130968719;
		public static final int secondary_text_default_material_light = 2130968721;
	}
	
	public static final class dimen
	{
		private dimen()
		{
		}
		
		public static final int compat_button_inset_horizontal_material = 2131034191;
		public static final int compat_button_inset_vertical_material = 2131034192;
		public static final int compat_button_padding_horizontal_material = 2131034193;
		public static final int compat_button_padding_vertical_material = 2131034194;
		public static final int compat_control_corner_material = 2131034195;
		public static final int compat_notification_large_icon_max_height = 2131034196;
		public static final int compat_notification_large_icon_max_width = 2131034197;
		public static final int notification_action_icon_size = 2131034222;
		public static final int notification_action_text_size = 2131034223;
		public static final int notification_big_circle_margin = 2131034224;
		public static final int notification_content_margin_start = 2131034225;
		public static final int notification_large_icon_height = 2131034226;
		public static final int notification_large_icon_width = 2131034227;
		public static final int notification_main_column_padding_top = 2131034228;
		public static final int notification_media_narrow_margin = 2131034229;
		public static final int notification_right_icon_size = 2131034230;
		public static final int notification_right_side_padding_top = 2131034231;
		public static final int notification_small_icon_background_padding = 2131034232;
		public static final int notification_small_icon_size_as_large = 2131034233;
		public static final int notification_subtext_size = 2131034234;
		public static final int notification_top_pad = 2131034235;
		public static final int notification_top_pad_large_text = 2131034236;
	}
	public static final class drawable
	{
		private drawable()
		{
		}
		
		public static final int notification_action_background = 2131099902;
		public static final int notification_bg = 2131099903;
		public static final int notification_bg_low = 2131099904;
		public static final int notification_bg_low_normal = 2131099905;
		public static final int notification_bg_low_pressed = 2131099906;
		public static final int notification_bg_normal = 2131099907;
		public static final int notification_bg_normal_pressed = 2131099908;
		public static final int notification_icon_background = 2131099909;
		public static final int notification_template_icon_bg = 2131099910;
		public static final int notification_template_icon_low_bg = 2131099911;
		public static final int notification_tile_bg = 2131099912;
		public static final int notify_panel_notification_icon_bg = 2131099913;
	}
	public static final class id
	{
		private id()
		{
		}
		
		// used by the androidx.core classes that the app runs with
		public static final int accessibility_action_clickable_span = 2139029504;
		public static final int accessibility_custom_action_0 = 2139029505;
		public static final int accessibility_custom_action_1 = 2139029506;
		public static final int accessibility_custom_action_10 = 2139029507;
		public static final int accessibility_custom_action_11 = 2139029508;
		public static final int accessibility_custom_action_12 = 2139029509;
		public static final int accessibility_custom_action_13 = 2139029510;
		public static final int accessibility_custom_action_14 = 2139029511;
		public static final int accessibility_custom_action_15 = 2139029512;
		public static final int accessibility_custom_action_16 = 2139029513;
		public static final int accessibility_custom_action_17 = 2139029514;
		public static final int accessibility_custom_action_18 = 2139029515;
		public static final int accessibility_custom_action_19 = 2139029516;
		public static final int accessibility_custom_action_2 = 2139029517;
		public static final int accessibility_custom_action_20 = 2139029518;
		public static final int accessibility_custom_action_21 = 2139029519;
		public static final int accessibility_custom_action_22 = 2139029520;
		public static final int accessibility_custom_action_23 = 2139029521;
		public static final int accessibility_custom_action_24 = 2139029522;
		public static final int accessibility_custom_action_25 = 2139029523;
		public static final int accessibility_custom_action_26 = 2139029524;
		public static final int accessibility_custom_action_27 = 2139029525;
		public static final int accessibility_custom_action_28 = 2139029526;
		public static final int accessibility_custom_action_29 = 2139029527;
		public static final int accessibility_custom_action_3 = 2139029528;
		public static final int accessibility_custom_action_30 = 2139029529;
		public static final int accessibility_custom_action_31 = 2139029530;
		public static final int accessibility_custom_action_4 = 2139029531;
		public static final int accessibility_custom_action_5 = 2139029532;
		public static final int accessibility_custom_action_6 = 2139029533;
		public static final int accessibility_custom_action_7 = 2139029534;
		public static final int accessibility_custom_action_8 = 2139029535;
		public static final int accessibility_custom_action_9 = 2139029536;
		public static final int tag_accessibility_actions = 2139029537;
		public static final int tag_accessibility_clickable_spans = 2139029538;
		public static final int tag_accessibility_heading = 2139029539;
		public static final int tag_accessibility_pane_title = 2139029540;
		public static final int tag_on_apply_window_listener = 2139029541;
		public static final int tag_on_receive_content_listener = 2139029542;
		public static final int tag_on_receive_content_mime_types = 2139029543;
		public static final int tag_screen_reader_focusable = 2139029544;
		public static final int tag_state_description = 2139029545;
		public static final int tag_window_insets_animation_callback = 2139029546;
		
		public static final int action_container = 2131165204;
		public static final int action_divider = 2131165206;
		public static final int action_image = 2131165207;
		public static final int action_text = 2131165213;
		public static final int actions = 2131165214;
		public static final int async = 2131165220;
		public static final int blocking = 2131165223;
		public static final int chronometer = 2131165332;
		public static final int forever = 2131165361;
		public static final int icon = 2131165378;
		public static final int icon_group = 2131165379;
		public static final int info = 2131165387;
		public static final int italic = 2131165392;
		public static final int line1 = 2131165396;
		public static final int line3 = 2131165397;
		public static final int normal = 2131165417;
		public static final int notification_background = 2131165418;
		public static final int notification_main_column = 2131165419;
		public static final int notification_main_column_container = 2131165420;
		public static final int right_icon = 2131165445;
		public static final int right_side = 2131165446;
		public static final int tag_transition_group = 2131165498;
		public static final int tag_unhandled_key_event_manager = 2131165499;
		public static final int tag_unhandled_key_listeners = 2131165500;
		public static final int text = 2131165501;
		public static final int text2 = 2131165502;
		public static final int time = 2131165507;
		public static final int title = 2131165508;
	}
	public static final class integer
	{
		private integer()
		{
		}
		
		public static final int status_bar_notification_info_maxnum = 2131230725;
	}
	public static final class layout
	{
		private layout()
		{
		}
		
		public static final int notification_action = 2131296296;
		public static final int notification_action_tombstone = 2131296297;
		public static final int notification_template_custom_big = 2131296298;
		public static final int notification_template_icon_group = 2131296299;
		public static final int notification_template_part_chronometer = 2131296300;
		public static final int notification_template_part_time = 2131296301;
	}
	public static final class string
	{
		private string()
		{
		}
		
		public static final int status_bar_notification_info_overflow = 2131493117;
	}
	public static final class style
	{
		private style()
		{
		}
		
		public static final int TextAppearance_Compat_Notification = 2131558685;
		public static final int TextAppearance_Compat_Notification_Info = 2131558686;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131558687;
		public static final int TextAppearance_Compat_Notification_Time = 2131558688;
		public static final int TextAppearance_Compat_Notification_Title = 2131558689;
		public static final int Widget_Compat_NotificationActionContainer = 2131558837;
		public static final int Widget_Compat_NotificationActionText = 2131558838;
	}
	
	public static final class styleable
	{
		private styleable()
		{
		}
		
		public static final int ColorStateListItem_android_alpha = 1;
		public static final int ColorStateListItem_android_color = 0;
		public static final int ColorStateListItem_alpha = 2;
		public static final int ColorStateListItem_android_lStar = 3;
		public static final int ColorStateListItem_lStar = 4;
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_font = 5;
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int FontFamily_fontProviderSystemFontFamily = 6;
		public static final int GradientColorItem_android_color = 0;
		public static final int GradientColorItem_android_offset = 1;
		public static final int GradientColor_android_centerColor = 7;
		public static final int GradientColor_android_centerX = 3;
		public static final int GradientColor_android_centerY = 4;
		public static final int GradientColor_android_endColor = 1;
		public static final int GradientColor_android_endX = 10;
		public static final int GradientColor_android_endY = 11;
		public static final int GradientColor_android_gradientRadius = 5;
		public static final int GradientColor_android_startColor = 0;
		public static final int GradientColor_android_startX = 8;
		public static final int GradientColor_android_startY = 9;
		public static final int GradientColor_android_tileMode = 6;
		public static final int GradientColor_android_type = 2;
		public static int[] ColorStateListItem = { 16843173, 16843551, 2130837543, 16844359, attr.lStar };
		public static int[] FontFamily = { 2130837628, 2130837629, 2130837630, 2130837631, 2130837632, 2130837633, attr.fontProviderSystemFontFamily };
		public static int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130837626, 2130837634, 2130837635, 2130837636, 2130837820 };
		public static int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
		public static int[] GradientColorItem = { 16843173, 16844052 };
	}
}
