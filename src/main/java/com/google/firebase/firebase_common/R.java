package com.google.firebase.firebase_common;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 0x7f0400f0;
    public static final int fontProviderAuthority = 0x7f0400f2;
    public static final int fontProviderCerts = 0x7f0400f3;
    public static final int fontProviderFetchStrategy = 0x7f0400f4;
    public static final int fontProviderFetchTimeout = 0x7f0400f5;
    public static final int fontProviderPackage = 0x7f0400f6;
    public static final int fontProviderQuery = 0x7f0400f7;
    public static final int fontStyle = 0x7f0400f8;
    public static final int fontWeight = 0x7f0400fa;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 0x7f060095;
    public static final int notification_icon_bg_color = 0x7f060096;
    public static final int notification_material_background_media_default_color = 0x7f060097;
    public static final int primary_text_default_material_dark = 0x7f06009c;
    public static final int ripple_material_light = 0x7f0600a2;
    public static final int secondary_text_default_material_dark = 0x7f0600a3;
    public static final int secondary_text_default_material_light = 0x7f0600a4;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 0x7f070062;
    public static final int compat_button_inset_vertical_material = 0x7f070063;
    public static final int compat_button_padding_horizontal_material = 0x7f070064;
    public static final int compat_button_padding_vertical_material = 0x7f070065;
    public static final int compat_control_corner_material = 0x7f070066;
    public static final int notification_action_icon_size = 0x7f0700d4;
    public static final int notification_action_text_size = 0x7f0700d5;
    public static final int notification_big_circle_margin = 0x7f0700d6;
    public static final int notification_content_margin_start = 0x7f0700d7;
    public static final int notification_large_icon_height = 0x7f0700d8;
    public static final int notification_large_icon_width = 0x7f0700d9;
    public static final int notification_main_column_padding_top = 0x7f0700da;
    public static final int notification_media_narrow_margin = 0x7f0700db;
    public static final int notification_right_icon_size = 0x7f0700dc;
    public static final int notification_right_side_padding_top = 0x7f0700dd;
    public static final int notification_small_icon_background_padding = 0x7f0700de;
    public static final int notification_small_icon_size_as_large = 0x7f0700df;
    public static final int notification_subtext_size = 0x7f0700e0;
    public static final int notification_top_pad = 0x7f0700e1;
    public static final int notification_top_pad_large_text = 0x7f0700e2;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 0x7f0800b8;
    public static final int notification_bg = 0x7f0800b9;
    public static final int notification_bg_low = 0x7f0800ba;
    public static final int notification_bg_low_normal = 0x7f0800bb;
    public static final int notification_bg_low_pressed = 0x7f0800bc;
    public static final int notification_bg_normal = 0x7f0800bd;
    public static final int notification_bg_normal_pressed = 0x7f0800be;
    public static final int notification_icon_background = 0x7f0800bf;
    public static final int notification_template_icon_bg = 0x7f0800c0;
    public static final int notification_template_icon_low_bg = 0x7f0800c1;
    public static final int notification_tile_bg = 0x7f0800c2;
    public static final int notify_panel_notification_icon_bg = 0x7f0800c3;
  }

  public static final class id {
    private id() {}

    public static final int action0 = 0x7f090006;
    public static final int action_container = 0x7f09000e;
    public static final int action_divider = 0x7f090010;
    public static final int action_image = 0x7f090011;
    public static final int action_text = 0x7f090017;
    public static final int actions = 0x7f090018;
    public static final int async = 0x7f090023;
    public static final int blocking = 0x7f090029;
    public static final int cancel_action = 0x7f090033;
    public static final int chronometer = 0x7f09003a;
    public static final int end_padder = 0x7f09006b;
    public static final int forever = 0x7f09007e;
    public static final int icon = 0x7f090084;
    public static final int icon_group = 0x7f090085;
    public static final int info = 0x7f090089;
    public static final int italic = 0x7f09008c;
    public static final int line1 = 0x7f090094;
    public static final int line3 = 0x7f090095;
    public static final int media_actions = 0x7f0900a0;
    public static final int normal = 0x7f0900b3;
    public static final int notification_background = 0x7f0900b4;
    public static final int notification_main_column = 0x7f0900b5;
    public static final int notification_main_column_container = 0x7f0900b6;
    public static final int right_icon = 0x7f0900dc;
    public static final int right_side = 0x7f0900dd;
    public static final int status_bar_latest_event_content = 0x7f090123;
    public static final int text = 0x7f09012d;
    public static final int text2 = 0x7f09012e;
    public static final int time = 0x7f090136;
    public static final int title = 0x7f090138;
  }

  public static final class integer {
    private integer() {}

    public static final int cancel_button_image_alpha = 0x7f0a0004;
    public static final int google_play_services_version = 0x7f0a0008;
    public static final int status_bar_notification_info_maxnum = 0x7f0a000f;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 0x7f0c004e;
    public static final int notification_action_tombstone = 0x7f0c004f;
    public static final int notification_media_action = 0x7f0c0050;
    public static final int notification_media_cancel_action = 0x7f0c0051;
    public static final int notification_template_big_media = 0x7f0c0052;
    public static final int notification_template_big_media_custom = 0x7f0c0053;
    public static final int notification_template_big_media_narrow = 0x7f0c0054;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c0055;
    public static final int notification_template_custom_big = 0x7f0c0056;
    public static final int notification_template_icon_group = 0x7f0c0057;
    public static final int notification_template_lines_media = 0x7f0c0058;
    public static final int notification_template_media = 0x7f0c0059;
    public static final int notification_template_media_custom = 0x7f0c005a;
    public static final int notification_template_part_chronometer = 0x7f0c005b;
    public static final int notification_template_part_time = 0x7f0c005c;
  }

  public static final class string {
    private string() {}

    public static final int common_google_play_services_unknown_issue = 0x7f0f0054;
    public static final int status_bar_notification_info_overflow = 0x7f0f00b1;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 0x7f100123;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f100124;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f100125;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f100126;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f100127;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f100128;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f100129;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f10012a;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f10012b;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f10012c;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f1001d4;
    public static final int Widget_Compat_NotificationActionText = 0x7f1001d5;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = {
      0x7f0400f2, 0x7f0400f3, 0x7f0400f4, 0x7f0400f5,
      0x7f0400f6, 0x7f0400f7
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {
      android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex,
      android.R.attr.fontVariationSettings, 0x7f0400f0, 0x7f0400f8, 0x7f0400f9,
      0x7f0400fa, 0x7f040233
    };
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
  }
}
