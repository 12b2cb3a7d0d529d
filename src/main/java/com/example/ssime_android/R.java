package com.example.ssime_android;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black = 2131034145;

    public static int purple_200 = 2131034854;

    public static int purple_500 = 2131034855;

    public static int purple_700 = 2131034856;

    public static int teal_200 = 2131034869;

    public static int teal_700 = 2131034870;

    public static int white = 2131034873;

    private color() {
    }
  }

  public static final class drawable {
    public static int char_table = 2131165316;

    public static int ic_launcher_background = 2131165347;

    public static int ic_launcher_foreground = 2131165348;

    public static int quick_senten = 2131165428;

    public static int sentence = 2131165429;

    public static int sentence2 = 2131165430;

    public static int short_sentence = 2131165431;

    public static int tenspeed_button1 = 2131165432;

    public static int tenspeed_button10 = 2131165433;

    public static int tenspeed_button2 = 2131165434;

    public static int tenspeed_button3 = 2131165435;

    public static int tenspeed_button4 = 2131165436;

    public static int tenspeed_button5 = 2131165437;

    public static int tenspeed_button6 = 2131165438;

    public static int tenspeed_button7 = 2131165439;

    public static int tenspeed_button8 = 2131165440;

    public static int tenspeed_button9 = 2131165441;

    public static int tenspeedicon = 2131165442;

    private drawable() {
    }
  }

  public static final class id {
    public static int adView = 2131230787;

    public static int button0 = 2131230816;

    public static int button1 = 2131230817;

    public static int button2 = 2131230818;

    public static int button3 = 2131230819;

    public static int button4 = 2131230820;

    public static int button5 = 2131230821;

    public static int button6 = 2131230822;

    public static int button7 = 2131230823;

    public static int button8 = 2131230824;

    public static int button9 = 2131230825;

    public static int buttonBack = 2131230826;

    public static int buttonEnter = 2131230827;

    public static int buttonFunc = 2131230828;

    public static int buttonHomophone = 2131230829;

    public static int buttonKeyboard = 2131230830;

    public static int buttonRelational = 2131230832;

    public static int buttonSentence = 2131230833;

    public static int buttonSign = 2131230834;

    public static int buttonSpace = 2131230835;

    public static int buttonSwitch = 2131230836;

    public static int candidate_item = 2131230838;

    public static int candidate_view = 2131230839;

    public static int close_button = 2131230855;

    public static int close_button_1 = 2131230856;

    public static int close_button_2 = 2131230857;

    public static int close_button_3 = 2131230858;

    public static int close_button_4 = 2131230859;

    public static int menu_item_sentence_table1 = 2131230993;

    public static int menu_item_sentence_table2 = 2131230994;

    public static int menu_item_sentence_table3 = 2131230995;

    public static int menu_item_sentence_table4 = 2131230996;

    public static int menu_option_table = 2131230997;

    public static int my_image = 2131231032;

    public static int numberpad = 2131231047;

    public static int sentence_table_1 = 2131231116;

    public static int sentence_table_2 = 2131231117;

    public static int sentence_table_3 = 2131231118;

    public static int sentence_table_4 = 2131231119;

    public static int start_reg_btn = 2131231146;

    public static int textView = 2131231174;

    private id() {
    }
  }

  public static final class layout {
    public static int candidate_item = 2131427359;

    public static int image_view = 2131427376;

    public static int input_view = 2131427377;

    public static int menu_main = 2131427397;

    public static int sentence_view_1 = 2131427439;

    public static int sentence_view_2 = 2131427440;

    public static int sentence_view_3 = 2131427441;

    public static int sentence_view_4 = 2131427442;

    private layout() {
    }
  }

  public static final class menu {
    public static int ime_options_menu = 2131558400;

    private menu() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 2131755036;

    public static int back = 2131755038;

    public static int close = 2131755049;

    public static int enter = 2131755069;

    public static int func = 2131755078;

    public static int ime_label = 2131755081;

    public static int keyboard = 2131755083;

    public static int menu_option_homophone = 2131755121;

    public static int menu_option_relational = 2131755122;

    public static int menu_option_sentence = 2131755123;

    public static int menu_option_table = 2131755124;

    public static int num_0 = 2131755193;

    public static int num_1 = 2131755194;

    public static int num_2 = 2131755195;

    public static int num_3 = 2131755196;

    public static int num_4 = 2131755197;

    public static int num_5 = 2131755198;

    public static int num_6 = 2131755199;

    public static int num_7 = 2131755200;

    public static int num_8 = 2131755201;

    public static int num_9 = 2131755202;

    public static int ok = 2131755210;

    public static int open_ime = 2131755211;

    public static int sentence_table_1 = 2131755228;

    public static int sentence_table_2 = 2131755229;

    public static int sentence_table_3 = 2131755230;

    public static int sentence_table_4 = 2131755231;

    public static int sign = 2131755234;

    public static int space = 2131755235;

    public static int switch_trad_simp = 2131755237;

    public static int table_name = 2131755238;

    public static int welcome_message = 2131755240;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_SSIME_Android = 2131821161;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131951616;

    public static int data_extraction_rules = 2131951617;

    public static int method = 2131951619;

    private xml() {
    }
  }
}
