package com.shockwave.pdfium;

public final class R {
  private R() {}
  
  public static final class attr {
    public static final int font = 2130968947;
    public static final int fontProviderAuthority = 2130968949;
    public static final int fontProviderCerts = 2130968950;
    public static final int fontProviderFetchStrategy = 2130968951;
    public static final int fontProviderFetchTimeout = 2130968952;
    public static final int fontProviderPackage = 2130968953;
    public static final int fontProviderQuery = 2130968954;
    public static final int fontStyle = 2130968956;
    public static final int fontWeight = 2130968958;
    
    private attr() {}
  }
  
  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    
    private bool() {}
  }
  
  public static final class color {
    public static final int notification_action_color_filter = 2131099897;
    public static final int notification_icon_bg_color = 2131099898;
    public static final int notification_material_background_media_default_color = 2131099899;
    public static final int primary_text_default_material_dark = 2131099904;
    public static final int ripple_material_light = 2131099910;
    public static final int secondary_text_default_material_dark = 2131099911;
    public static final int secondary_text_default_material_light = 2131099912;
    
    private color() {}
  }
  
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165273;
    public static final int compat_button_inset_vertical_material = 2131165274;
    public static final int compat_button_padding_horizontal_material = 2131165275;
    public static final int compat_button_padding_vertical_material = 2131165276;
    public static final int compat_control_corner_material = 2131165277;
    public static final int notification_action_icon_size = 2131165560;
    public static final int notification_action_text_size = 2131165561;
    public static final int notification_big_circle_margin = 2131165562;
    public static final int notification_content_margin_start = 2131165563;
    public static final int notification_large_icon_height = 2131165564;
    public static final int notification_large_icon_width = 2131165565;
    public static final int notification_main_column_padding_top = 2131165566;
    public static final int notification_media_narrow_margin = 2131165567;
    public static final int notification_right_icon_size = 2131165568;
    public static final int notification_right_side_padding_top = 2131165569;
    public static final int notification_small_icon_background_padding = 2131165570;
    public static final int notification_small_icon_size_as_large = 2131165571;
    public static final int notification_subtext_size = 2131165572;
    public static final int notification_top_pad = 2131165573;
    public static final int notification_top_pad_large_text = 2131165574;
    
    private dimen() {}
  }
  
  public static final class drawable {
    public static final int notification_action_background = 2131230942;
    public static final int notification_bg = 2131230943;
    public static final int notification_bg_low = 2131230944;
    public static final int notification_bg_low_normal = 2131230945;
    public static final int notification_bg_low_pressed = 2131230946;
    public static final int notification_bg_normal = 2131230947;
    public static final int notification_bg_normal_pressed = 2131230948;
    public static final int notification_icon_background = 2131230950;
    public static final int notification_template_icon_bg = 2131230951;
    public static final int notification_template_icon_low_bg = 2131230952;
    public static final int notification_tile_bg = 2131230953;
    public static final int notify_panel_notification_icon_bg = 2131230954;
    
    private drawable() {}
  }
  
  public static final class id {
    public static final int action0 = 2131361849;
    public static final int action_container = 2131361867;
    public static final int action_divider = 2131361872;
    public static final int action_image = 2131361880;
    public static final int action_text = 2131361894;
    public static final int actions = 2131361899;
    public static final int async = 2131361930;
    public static final int blocking = 2131361954;
    public static final int cancel_action = 2131361964;
    public static final int chronometer = 2131361994;
    public static final int end_padder = 2131362125;
    public static final int forever = 2131362156;
    public static final int icon = 2131362183;
    public static final int icon_group = 2131362184;
    public static final int info = 2131362201;
    public static final int italic = 2131362216;
    public static final int line1 = 2131362245;
    public static final int line3 = 2131362246;
    public static final int media_actions = 2131362281;
    public static final int normal = 2131362417;
    public static final int notification_background = 2131362420;
    public static final int notification_main_column = 2131362421;
    public static final int notification_main_column_container = 2131362422;
    public static final int right_icon = 2131362507;
    public static final int right_side = 2131362508;
    public static final int status_bar_latest_event_content = 2131362585;
    public static final int text = 2131362681;
    public static final int text2 = 2131362682;
    public static final int time = 2131362701;
    public static final int title = 2131362703;
    
    private id() {}
  }
  
  public static final class integer {
    public static final int cancel_button_image_alpha = 2131427332;
    public static final int status_bar_notification_info_maxnum = 2131427350;
    
    private integer() {}
  }
  
  public static final class layout {
    public static final int notification_action = 2131558617;
    public static final int notification_action_tombstone = 2131558618;
    public static final int notification_media_action = 2131558619;
    public static final int notification_media_cancel_action = 2131558620;
    public static final int notification_template_big_media = 2131558621;
    public static final int notification_template_big_media_custom = 2131558622;
    public static final int notification_template_big_media_narrow = 2131558623;
    public static final int notification_template_big_media_narrow_custom = 2131558624;
    public static final int notification_template_custom_big = 2131558625;
    public static final int notification_template_icon_group = 2131558626;
    public static final int notification_template_lines_media = 2131558627;
    public static final int notification_template_media = 2131558628;
    public static final int notification_template_media_custom = 2131558629;
    public static final int notification_template_part_chronometer = 2131558630;
    public static final int notification_template_part_time = 2131558631;
    
    private layout() {}
  }
  
  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131886626;
    
    private string() {}
  }
  
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131951975;
    public static final int TextAppearance_Compat_Notification_Info = 2131951976;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131951977;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131951978;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131951979;
    public static final int TextAppearance_Compat_Notification_Media = 2131951980;
    public static final int TextAppearance_Compat_Notification_Time = 2131951981;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131951982;
    public static final int TextAppearance_Compat_Notification_Title = 2131951983;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131951984;
    public static final int Widget_Compat_NotificationActionContainer = 2131952230;
    public static final int Widget_Compat_NotificationActionText = 2131952231;
    
    private style() {}
  }
  
  public static final class styleable {
    public static final int[] FontFamily;
    
    public static final int FontFamilyFont_android_font;
    
    public static final int FontFamilyFont_android_fontStyle;
    
    public static final int FontFamilyFont_android_fontVariationSettings;
    
    public static final int FontFamilyFont_android_fontWeight;
    
    public static final int FontFamilyFont_android_ttcIndex;
    
    public static final int FontFamilyFont_font;
    
    public static final int FontFamilyFont_fontStyle;
    
    public static final int FontFamilyFont_fontVariationSettings;
    
    public static final int FontFamilyFont_fontWeight;
    
    public static final int FontFamilyFont_ttcIndex;
    
    public static final int[] FontFamilyFont;
    
    private styleable() {}
    
    public static final int FontFamily_fontProviderAuthority = 0;
    
    public static final int FontFamily_fontProviderCerts = 1;
    
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    
    public static final int FontFamily_fontProviderPackage = 4;
    
    public static final int FontFamily_fontProviderQuery = 5;
    
    public static final int FontFamily_fontProviderSystemFontFamily = 6;
    
    static {
      FontFamilyFont_android_font = 0;
      FontFamilyFont_android_fontWeight = 1;
      FontFamilyFont_android_fontStyle = 2;
      FontFamilyFont_android_ttcIndex = 3;
      FontFamilyFont_android_fontVariationSettings = 4;
      FontFamilyFont_font = 5;
      FontFamilyFont_fontStyle = 6;
      FontFamilyFont_fontVariationSettings = 7;
      FontFamilyFont_fontWeight = 8;
      FontFamilyFont_ttcIndex = 9;
      FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968947, 2130968956, 2130968957, 2130968958, 2130969464 };
      FontFamily = new int[] { 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955 };
    }
  }
}
