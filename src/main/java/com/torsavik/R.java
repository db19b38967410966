package com.torsavik;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int slide_out_down = 2130772015;

    public static final int slide_up_dialog = 2130772017;
  }

  public static final class array {
    private array() {}

    public static final int DialingCountryCode = 2130903040;

    public static final int address_type = 2130903041;

    public static final int cancel_reason = 2130903043;

    public static final int gender = 2130903047;
  }

  public static final class attr {
    private attr() {}

    public static final int dialogActionButtonColor = 2130969023;

    public static final int dragEdge = 2130969049;

    public static final int flingVelocity = 2130969140;

    public static final int headerBgColor = 2130969200;

    public static final int headerFontColorNormal = 2130969201;

    public static final int headerFontColorSelected = 2130969202;

    public static final int headerTitleColor = 2130969204;

    public static final int minDistRequestDisallowParent = 2130969493;

    public static final int mode = 2130969505;

    public static final int monthBgColor = 2130969506;

    public static final int monthBgSelectedColor = 2130969507;

    public static final int monthFontColorDisabled = 2130969508;

    public static final int monthFontColorNormal = 2130969509;

    public static final int monthFontColorSelected = 2130969510;
  }

  public static final class color {
    private color() {}

    public static final int colorBackground = 2131099709;

    public static final int colorBlack = 2131099710;

    public static final int colorBlackTrans = 2131099711;

    public static final int colorBlackTrans2 = 2131099712;

    public static final int colorBorder = 2131099713;

    public static final int colorFB = 2131099714;

    public static final int colorGoogle = 2131099715;

    public static final int colorGradientGray = 2131099716;

    public static final int colorGreen = 2131099717;

    public static final int colorLightVoilet = 2131099718;

    public static final int colorNavInactive = 2131099719;

    public static final int colorPrimary = 2131099720;

    public static final int colorRed = 2131099721;

    public static final int colorRed2 = 2131099722;

    public static final int colorRedLight = 2131099723;

    public static final int colorText = 2131099724;

    public static final int colorTransparentVoilet = 2131099725;

    public static final int colorVoilet = 2131099726;

    public static final int colorWhite = 2131099727;

    public static final int colorYellow = 2131099728;

    public static final int fontBlackDisable = 2131099802;

    public static final int fontBlackEnable = 2131099803;

    public static final int fontWhiteDisable = 2131099804;

    public static final int fontWhiteEnable = 2131099805;

    public static final int mapcolor = 2131100249;

    public static final int min_color = 2131100455;

    public static final int purple_100 = 2131100539;

    public static final int purple_200 = 2131100540;

    public static final int purple_203 = 2131100541;

    public static final int purple_500 = 2131100542;

    public static final int teal_200 = 2131100968;
  }

  public static final class dimen {
    private dimen() {}

    public static final int _50sdp = 2131166070;

    public static final int _60sdp = 2131166071;

    public static final int datepicker_view_animator_height = 2131166072;

    public static final int datepicker_year_label_height = 2131166073;

    public static final int map_padding = 2131166521;
  }

  public static final class drawable {
    private drawable() {}

    public static final int add_nst_bg_bottom_sheet = 2131230848;

    public static final int back_arrow = 2131230870;

    public static final int back_arrow_right = 2131230871;

    public static final int bg_banner_black_trans = 2131230891;

    public static final int bg_bottom_sheet_dialog_fragment = 2131230892;

    public static final int bg_button = 2131230893;

    public static final int bg_button_border = 2131230894;

    public static final int bg_button_light = 2131230895;

    public static final int bg_button_light_square = 2131230896;

    public static final int bg_button_red = 2131230897;

    public static final int bg_button_voilet_square = 2131230898;

    public static final int bg_button_voilet_square_light = 2131230899;

    public static final int bg_button_white = 2131230900;

    public static final int bg_edit_text_border = 2131230901;

    public static final int bg_gradient_voilet = 2131230902;

    public static final int bg_gray_border = 2131230903;

    public static final int bg_gray_border_round_corner = 2131230904;

    public static final int bg_grey_line_border_round_corner = 2131230905;

    public static final int bg_light_voilet__strok_corner_round = 2131230906;

    public static final int bg_light_voilet_border_round_corner = 2131230907;

    public static final int bg_light_voilet_corner_round = 2131230908;

    public static final int bg_package = 2131230909;

    public static final int bg_radius = 2131230911;

    public static final int bg_red_line = 2131230912;

    public static final int bg_red_solid = 2131230913;

    public static final int bg_service_banner_gradient = 2131230914;

    public static final int bg_voilet_border_round_corner = 2131230915;

    public static final int bg_voilet_selected = 2131230916;

    public static final int bg_voilet_square = 2131230917;

    public static final int bg_white_round_corners = 2131230918;

    public static final int bg_white_round_corners_small = 2131230919;

    public static final int bg_white_top_round_corners = 2131230920;

    public static final int bottom_nav_item_color = 2131230929;

    public static final int btn_round_corners = 2131230942;

    public static final int btn_square_corners = 2131230943;

    public static final int circle_black = 2131230955;

    public static final int circle_black_border = 2131230956;

    public static final int circle_grey_border = 2131230957;

    public static final int circle_voilet = 2131230958;

    public static final int circle_voilet_border = 2131230959;

    public static final int circle_voilet_light = 2131230960;

    public static final int circle_voilet_updated = 2131230961;

    public static final int cirlcleone = 2131230962;

    public static final int creditamt = 2131231028;

    public static final int dash_box = 2131231036;

    public static final int edit_text_bakcground = 2131231050;

    public static final int et_bg_white = 2131231057;

    public static final int gray_circle = 2131231087;

    public static final int home_cleaning = 2131231096;

    public static final int ic_launcher_background = 2131231111;

    public static final int ic_launcher_foreground = 2131231112;

    public static final int ic_more_vert = 2131231126;

    public static final int ic_rotate_left = 2131231132;

    public static final int ic_rotate_right = 2131231133;

    public static final int ic_star = 2131231135;

    public static final int imfo_image = 2131231141;

    public static final int info_black = 2131231143;

    public static final int info_icon = 2131231144;

    public static final int light_rounded_up_grey_corner = 2131231169;

    public static final int month_ripplr = 2131231226;

    public static final int paymentico = 2131231304;

    public static final int placeholder_grey = 2131231311;

    public static final int popular_edit = 2131231317;

    public static final int popular_serches = 2131231318;

    public static final int radio_selector = 2131231329;

    public static final int radio_unchekc = 2131231330;

    public static final int rec_freq = 2131231332;

    public static final int recent_search = 2131231333;

    public static final int recycler_fade = 2131231334;

    public static final int rounded__grey_corner = 2131231336;

    public static final int rounded_corner = 2131231337;

    public static final int search_graph = 2131231346;

    public static final int select = 2131231347;

    public static final int select_tick = 2131231348;

    public static final int tab_dot_selector = 2131231499;

    public static final int ttp = 2131231516;

    public static final int unselect = 2131231523;
  }

  public static final class font {
    private font() {}

    public static final int caveat_bold = 2131296256;

    public static final int lato_bold = 2131296257;

    public static final int lato_light = 2131296258;

    public static final int lato_regular = 2131296259;
  }

  public static final class id {
    private id() {}

    public static final int above_line = 2131361821;

    public static final int above_line1 = 2131361822;

    public static final int acdtlarb = 2131361859;

    public static final int acdtleng = 2131361860;

    public static final int action_btn_lay = 2131361872;

    public static final int addbtans = 2131361904;

    public static final int allowonce = 2131361917;

    public static final int allowwhileusingapp = 2131361918;

    public static final int amtclick = 2131361920;

    public static final int announcementRecycler = 2131361929;

    public static final int announcementToolbar = 2131361930;

    public static final int announcement_detail_toolbar = 2131361931;

    public static final int applyVoucher = 2131361935;

    public static final int bookandcliner = 2131361968;

    public static final int bottomSheet = 2131361971;

    public static final int btnAnnouncement = 2131361988;

    public static final int btnFavorite = 2131361989;

    public static final int btnSelect = 2131361990;

    public static final int btn_add = 2131361991;

    public static final int btn_add_new_address = 2131361992;

    public static final int btn_add_rating = 2131361993;

    public static final int btn_apply = 2131361994;

    public static final int btn_apply_voucher = 2131361995;

    public static final int btn_back = 2131361996;

    public static final int btn_book_now = 2131361997;

    public static final int btn_buy_now = 2131361998;

    public static final int btn_cancel = 2131361999;

    public static final int btn_cancel_membership = 2131362000;

    public static final int btn_change_country = 2131362001;

    public static final int btn_change_password = 2131362002;

    public static final int btn_claim_account = 2131362003;

    public static final int btn_confirm = 2131362004;

    public static final int btn_current_location = 2131362005;

    public static final int btn_done = 2131362006;

    public static final int btn_facebook = 2131362007;

    public static final int btn_favourite = 2131362008;

    public static final int btn_finish_booking = 2131362009;

    public static final int btn_get_otp = 2131362010;

    public static final int btn_google = 2131362011;

    public static final int btn_got_it = 2131362012;

    public static final int btn_next = 2131362013;

    public static final int btn_not_now = 2131362014;

    public static final int btn_ok = 2131362015;

    public static final int btn_ongoing = 2131362016;

    public static final int btn_past = 2131362017;

    public static final int btn_pay = 2131362018;

    public static final int btn_phone = 2131362019;

    public static final int btn_reschedule = 2131362020;

    public static final int btn_restart = 2131362021;

    public static final int btn_save = 2131362022;

    public static final int btn_search_location = 2131362023;

    public static final int btn_select = 2131362024;

    public static final int btn_send_invites = 2131362025;

    public static final int btn_send_verification_code = 2131362026;

    public static final int btn_share = 2131362027;

    public static final int btn_skip_all = 2131362028;

    public static final int btn_skip_next = 2131362029;

    public static final int btn_submit = 2131362030;

    public static final int btn_support = 2131362031;

    public static final int btn_top_up_credit = 2131362032;

    public static final int btn_track = 2131362033;

    public static final int btn_upcoming = 2131362034;

    public static final int btn_verify = 2131362035;

    public static final int btn_yes = 2131362036;

    public static final int btnn_no = 2131362037;

    public static final int btnn_yes = 2131362038;

    public static final int button_refresh = 2131362043;

    public static final int cancel_action = 2131362054;

    public static final int cardInputWidget = 2131362056;

    public static final int card_view = 2131362063;

    public static final int cardview = 2131362064;

    public static final int cardviewW = 2131362065;

    public static final int cashfeee = 2131362067;

    public static final int cb_covid = 2131362069;

    public static final int cb_terms = 2131362070;

    public static final int cl_announcement_rv = 2131362088;

    public static final int cl_club = 2131362089;

    public static final int cl_credit = 2131362090;

    public static final int cl_instruction = 2131362091;

    public static final int cl_no_data = 2131362092;

    public static final int cl_no_data1 = 2131362093;

    public static final int cl_parent = 2131362094;

    public static final int cl_tabby = 2131362095;

    public static final int clenlinmatid = 2131362098;

    public static final int clickable = 2131362099;

    public static final int constraintLayout48 = 2131362124;

    public static final int countryNameText = 2131362136;

    public static final int creditfirstamt = 2131362141;

    public static final int creditwalet = 2131362142;

    public static final int creditwaletpay = 2131362143;

    public static final int cv_category = 2131362148;

    public static final int cv_credit = 2131362149;

    public static final int cv_fdup = 2131362147;

    public static final int cv_image = 2131362150;

    public static final int cv_parent = 2131362151;

    public static final int cv_pending_booking = 2131362152;

    public static final int dashboard_bottom_nav = 2131362165;

    public static final int dashboard_bottom_nav_arb = 2131362166;

    public static final int datacall = 2131362167;

    public static final int dialogDismiss_button = 2131362182;

    public static final int discard = 2131362190;

    public static final int discountid = 2131362191;

    public static final int dontallow = 2131362197;

    public static final int dotsIndicator = 2131362199;

    public static final int drawer_layout = 2131362210;

    public static final int earninvietarb = 2131362212;

    public static final int earninvieteng = 2131362213;

    public static final int edit = 2131362219;

    public static final int et_address_nickname = 2131362234;

    public static final int et_address_number = 2131362235;

    public static final int et_address_type = 2131362236;

    public static final int et_amount = 2131362237;

    public static final int et_area = 2131362238;

    public static final int et_building = 2131362239;

    public static final int et_card_number = 2131362240;

    public static final int et_confirm_password = 2131362242;

    public static final int et_cvv = 2131362244;

    public static final int et_description = 2131362245;

    public static final int et_directions = 2131362246;

    public static final int et_email = 2131362247;

    public static final int et_expiry_date = 2131362249;

    public static final int et_floor = 2131362250;

    public static final int et_gender = 2131362251;

    public static final int et_instructions = 2131362252;

    public static final int et_landline = 2131362253;

    public static final int et_message = 2131362254;

    public static final int et_mobile = 2131362255;

    public static final int et_mobile1 = 2131362256;

    public static final int et_mobile_en = 2131362257;

    public static final int et_mobile_en1 = 2131362258;

    public static final int et_mobilecon = 2131362259;

    public static final int et_name = 2131362260;

    public static final int et_new_password = 2131362262;

    public static final int et_old_password = 2131362263;

    public static final int et_otp = 2131362264;

    public static final int et_password = 2131362265;

    public static final int et_ref_code = 2131362269;

    public static final int et_search = 2131362270;

    public static final int et_search_header = 2131362271;

    public static final int et_street = 2131362273;

    public static final int et_voucher_code = 2131362274;

    public static final int favoriteRecycler = 2131362285;

    public static final int fdup_layout_parent = 2131362286;

    public static final int fl_card = 2131362301;

    public static final int fl_container = 2131362302;

    public static final int fl_current_location = 2131362303;

    public static final int fl_notification = 2131362304;

    public static final int fl_notification_dashboard = 2131362305;

    public static final int fl_search_location = 2131362306;

    public static final int fovroiproarb = 2131362315;

    public static final int fovroiproeng = 2131362316;

    public static final int frequencydetl = 2131362323;

    public static final int getsupportarb = 2131362326;

    public static final int getsupporteng = 2131362327;

    public static final int gridview_dateTime = 2131362347;

    public static final int header = 2131362351;

    public static final int helpCenterTopLine = 2131362353;

    public static final int holidayid = 2131362360;

    public static final int image = 2131362375;

    public static final int infoImg = 2131362384;

    public static final int invitendern = 2131362392;

    public static final int ivCancel = 2131362398;

    public static final int iv_account = 2131362399;

    public static final int iv_add = 2131362400;

    public static final int iv_add_photo = 2131362401;

    public static final int iv_announcement = 2131362402;

    public static final int iv_arabic = 2131362403;

    public static final int iv_arrow_down = 2131362404;

    public static final int iv_arrow_up = 2131362405;

    public static final int iv_back = 2131362406;

    public static final int iv_back1 = 2131362407;

    public static final int iv_back_arrow = 2131362408;

    public static final int iv_banner = 2131362409;

    public static final int iv_bell = 2131362410;

    public static final int iv_bg = 2131362411;

    public static final int iv_card_image = 2131362412;

    public static final int iv_category = 2131362413;

    public static final int iv_check = 2131362414;

    public static final int iv_check_card = 2131362415;

    public static final int iv_check_cash = 2131362416;

    public static final int iv_close = 2131362417;

    public static final int iv_closebtn = 2131362418;

    public static final int iv_coins = 2131362419;

    public static final int iv_country = 2131362420;

    public static final int iv_credit = 2131362421;

    public static final int iv_cross = 2131362422;

    public static final int iv_date = 2131362423;

    public static final int iv_delete = 2131362424;

    public static final int iv_dot = 2131362425;

    public static final int iv_driver = 2131362426;

    public static final int iv_edit_personal_details = 2131362427;

    public static final int iv_english = 2131362428;

    public static final int iv_extend_appointment = 2131362429;

    public static final int iv_facebook = 2131362430;

    public static final int iv_flag = 2131362431;

    public static final int iv_flag1 = 2131362432;

    public static final int iv_flag_en = 2131362433;

    public static final int iv_flag_en1 = 2131362434;

    public static final int iv_flagg = 2131362435;

    public static final int iv_forgot_image = 2131362436;

    public static final int iv_full_image = 2131362437;

    public static final int iv_heart = 2131362438;

    public static final int iv_help = 2131362439;

    public static final int iv_image = 2131362440;

    public static final int iv_info = 2131362441;

    public static final int iv_language = 2131362442;

    public static final int iv_login = 2131362443;

    public static final int iv_logo = 2131362444;

    public static final int iv_logo1 = 2131362445;

    public static final int iv_manage_addresses = 2131362446;

    public static final int iv_manage_credit_cards = 2131362447;

    public static final int iv_menu = 2131362448;

    public static final int iv_money_back = 2131362449;

    public static final int iv_more = 2131362450;

    public static final int iv_next = 2131362451;

    public static final int iv_notification_dashboard = 2131362452;

    public static final int iv_offers = 2131362453;

    public static final int iv_package = 2131362454;

    public static final int iv_phone = 2131362455;

    public static final int iv_pick_image = 2131362456;

    public static final int iv_preferential = 2131362457;

    public static final int iv_professional = 2131362458;

    public static final int iv_ques = 2131362459;

    public static final int iv_radio = 2131362460;

    public static final int iv_reason = 2131362461;

    public static final int iv_remove = 2131362462;

    public static final int iv_remove_voucher = 2131362463;

    public static final int iv_review_detail = 2131362464;

    public static final int iv_rhclub = 2131362465;

    public static final int iv_right = 2131362466;

    public static final int iv_service = 2131362467;

    public static final int iv_service11 = 2131362468;

    public static final int iv_settings = 2131362469;

    public static final int iv_space = 2131362470;

    public static final int iv_splash = 2131362471;

    public static final int iv_star = 2131362472;

    public static final int iv_thumbnail_image = 2131362473;

    public static final int iv_tour = 2131362474;

    public static final int iv_type = 2131362475;

    public static final int iv_user = 2131362476;

    public static final int iv_user_profile = 2131362477;

    public static final int iv_verified = 2131362478;

    public static final int iv_verified_mobile = 2131362479;

    public static final int iv_wallet = 2131362480;

    public static final int linjoinrh = 2131362494;

    public static final int listview = 2131362508;

    public static final int ll = 2131362509;

    public static final int llOtp = 2131362510;

    public static final int llResult = 2131362511;

    public static final int ll_account_details = 2131362512;

    public static final int ll_account_settings = 2131362513;

    public static final int ll_add_address = 2131362514;

    public static final int ll_address = 2131362515;

    public static final int ll_amount = 2131362516;

    public static final int ll_appointments = 2131362517;

    public static final int ll_arabic = 2131362518;

    public static final int ll_btn = 2131362519;

    public static final int ll_button = 2131362520;

    public static final int ll_button_track = 2131362521;

    public static final int ll_card_number = 2131362522;

    public static final int ll_change_freq = 2131362523;

    public static final int ll_count = 2131362524;

    public static final int ll_count_parent = 2131362525;

    public static final int ll_country = 2131362526;

    public static final int ll_cvv = 2131362527;

    public static final int ll_delete = 2131362528;

    public static final int ll_detail = 2131362529;

    public static final int ll_edit_personal_details = 2131362530;

    public static final int ll_email = 2131362531;

    public static final int ll_english = 2131362532;

    public static final int ll_expiry_date = 2131362533;

    public static final int ll_favourite_pros = 2131362534;

    public static final int ll_free_credit = 2131362535;

    public static final int ll_frequency = 2131362536;

    public static final int ll_frequencyid = 2131362537;

    public static final int ll_help = 2131362538;

    public static final int ll_instruction = 2131362539;

    public static final int ll_item = 2131362540;

    public static final int ll_language = 2131362541;

    public static final int ll_layout_drawer_menu = 2131362542;

    public static final int ll_login = 2131362543;

    public static final int ll_logout = 2131362544;

    public static final int ll_manage_addresses = 2131362545;

    public static final int ll_manage_credit_cards = 2131362546;

    public static final int ll_map = 2131362547;

    public static final int ll_mobile = 2131362548;

    public static final int ll_msg = 2131362549;

    public static final int ll_padding = 2131362550;

    public static final int ll_parent = 2131362551;

    public static final int ll_photos = 2131362552;

    public static final int ll_popular = 2131362553;

    public static final int ll_privacy_policy = 2131362554;

    public static final int ll_profile = 2131362555;

    public static final int ll_question = 2131362556;

    public static final int ll_rate_app = 2131362557;

    public static final int ll_rh_credits = 2131362558;

    public static final int ll_right_hands_credit = 2131362559;

    public static final int ll_security = 2131362560;

    public static final int ll_settings = 2131362561;

    public static final int ll_sms = 2131362562;

    public static final int ll_step_2 = 2131362563;

    public static final int ll_step_3 = 2131362564;

    public static final int ll_step_4 = 2131362565;

    public static final int ll_step_5 = 2131362566;

    public static final int ll_tack_line = 2131362567;

    public static final int ll_terms_and_condition = 2131362568;

    public static final int ll_title = 2131362569;

    public static final int ll_toolbar_view = 2131362570;

    public static final int ll_top_menu = 2131362571;

    public static final int ll_total = 2131362572;

    public static final int ll_voucher_applied = 2131362573;

    public static final int ll_walet = 2131362574;

    public static final int login_with_face_id = 2131362577;

    public static final int logntool = 2131362578;

    public static final int mainConstraintLayout = 2131362581;

    public static final int map = 2131362583;

    public static final int membershipid = 2131362642;

    public static final int menu_bookings = 2131362643;

    public static final int menu_invite = 2131362644;

    public static final int menu_more = 2131362645;

    public static final int menu_rh_club = 2131362646;

    public static final int menu_services = 2131362647;

    public static final int messagetxt = 2131362652;

    public static final int month = 2131362658;

    public static final int monthPicker = 2131362659;

    public static final int no = 2131362707;

    public static final int no_announcement_img = 2131362710;

    public static final int no_announcement_txt = 2131362711;

    public static final int no_last_txt = 2131362712;

    public static final int nodataimage = 2131362713;

    public static final int normal = 2131362715;

    public static final int noserviceaviale = 2131362717;

    public static final int ok_action = 2131362724;

    public static final int packagediscount = 2131362745;

    public static final int picker_view = 2131362760;

    public static final int progressBar = 2131362793;

    public static final int progress_circular = 2131362795;

    public static final int progress_loader_add = 2131362797;

    public static final int progress_loader_dt = 2131362798;

    public static final int progress_loader_f = 2131362799;

    public static final int progress_loader_p = 2131362800;

    public static final int progress_loader_sb = 2131362801;

    public static final int progress_voucher_loader = 2131362802;

    public static final int radioNewCard = 2131362804;

    public static final int radioSelectCard = 2131362805;

    public static final int rateapparb = 2131362806;

    public static final int rateappeng = 2131362807;

    public static final int rating_bar = 2131362808;

    public static final int rcv_category = 2131362810;

    public static final int recent_transation = 2131362811;

    public static final int rhamtid = 2131362888;

    public static final int rhclubarb = 2131362889;

    public static final int rhclubeng = 2131362890;

    public static final int rhdetilas = 2131362891;

    public static final int rlBtn_SendOtp = 2131362896;

    public static final int root_view = 2131362898;

    public static final int rotateLeft = 2131362899;

    public static final int rotateRight = 2131362900;

    public static final int rrMail = 2131362905;

    public static final int rr_mobile_verify = 2131362906;

    public static final int rv_address = 2131362907;

    public static final int rv_addresss = 2131362908;

    public static final int rv_announcement_tv_date = 2131362909;

    public static final int rv_announcement_tv_subtitle = 2131362910;

    public static final int rv_announcement_tv_title = 2131362911;

    public static final int rv_appointment = 2131362912;

    public static final int rv_card = 2131362913;

    public static final int rv_category = 2131362914;

    public static final int rv_cleaner = 2131362915;

    public static final int rv_country = 2131362916;

    public static final int rv_credit = 2131362917;

    public static final int rv_date = 2131362918;

    public static final int rv_fav_pro = 2131362919;

    public static final int rv_frequency = 2131362920;

    public static final int rv_help = 2131362921;

    public static final int rv_help_ques = 2131362922;

    public static final int rv_horizontal_babyhours = 2131362923;

    public static final int rv_horizontal_babysitters = 2131362924;

    public static final int rv_horizontal_hour = 2131362925;

    public static final int rv_horizontal_pro = 2131362926;

    public static final int rv_hour = 2131362927;

    public static final int rv_hourbaby = 2131362928;

    public static final int rv_hours = 2131362929;

    public static final int rv_image = 2131362930;

    public static final int rv_notification = 2131362931;

    public static final int rv_package = 2131362932;

    public static final int rv_profess = 2131362933;

    public static final int rv_professional = 2131362934;

    public static final int rv_professionals = 2131362935;

    public static final int rv_question = 2131362936;

    public static final int rv_review = 2131362937;

    public static final int rv_service = 2131362938;

    public static final int rv_service_banner = 2131362939;

    public static final int rv_service_detail = 2131362940;

    public static final int rv_thumbnailImage = 2131362941;

    public static final int rv_time = 2131362942;

    public static final int rv_tip = 2131362943;

    public static final int rv_transaction = 2131362944;

    public static final int rv_transactionno = 2131362945;

    public static final int rv_waletdata = 2131362946;

    public static final int same_level = 2131362947;

    public static final int save = 2131362950;

    public static final int sb_average = 2131362954;

    public static final int sb_bad = 2131362955;

    public static final int sb_excellent = 2131362956;

    public static final int sb_good = 2131362957;

    public static final int sb_terrible = 2131362958;

    public static final int scrollvi = 2131362967;

    public static final int seedetails = 2131362981;

    public static final int seekbar = 2131362982;

    public static final int settingarb = 2131362990;

    public static final int settingeng = 2131362991;

    public static final int slotamtdetl = 2131363009;

    public static final int slotid = 2131363010;

    public static final int space = 2131363018;

    public static final int space2 = 2131363019;

    public static final int space3 = 2131363020;

    public static final int space4 = 2131363021;

    public static final int space5 = 2131363022;

    public static final int space6 = 2131363023;

    public static final int space7 = 2131363024;

    public static final int space8 = 2131363025;

    public static final int sp_reason = 2131363017;

    public static final int start_ar = 2131363026;

    public static final int start_en = 2131363027;

    public static final int steps = 2131363028;

    public static final int support = 2131363068;

    public static final int supportTopViewLine = 2131363070;

    public static final int sv_address = 2131363073;

    public static final int sv_parent = 2131363074;

    public static final int swipeRefreshLayout = 2131363075;

    public static final int swipe_refresh = 2131363076;

    public static final int swipe_reveal = 2131363077;

    public static final int switch_credit = 2131363078;

    public static final int switch_pet = 2131363079;

    public static final int switch_walet = 2131363080;

    public static final int switch_walets = 2131363081;

    public static final int tab_dots = 2131363083;

    public static final int tab_login = 2131363084;

    public static final int tabls = 2131363085;

    public static final int tack_first_part = 2131363086;

    public static final int terms_check = 2131363100;

    public static final int terms_checkk = 2131363101;

    public static final int testddd = 2131363104;

    public static final int text_data = 2131363114;

    public static final int text_pro_hour = 2131363122;

    public static final int tieleforcomment = 2131363129;

    public static final int til_confirm_password = 2131363130;

    public static final int til_email = 2131363131;

    public static final int til_name = 2131363132;

    public static final int til_new_password = 2131363133;

    public static final int til_old_password = 2131363134;

    public static final int til_password = 2131363135;

    public static final int title = 2131363137;

    public static final int toolbar = 2131363152;

    public static final int toolbar_dashboard = 2131363153;

    public static final int toolbar_full_image = 2131363154;

    public static final int track_map_view = 2131363160;

    public static final int track_second_part = 2131363161;

    public static final int track_third_part = 2131363162;

    public static final int tvCamera = 2131363171;

    public static final int tvCancel = 2131363172;

    public static final int tvGallery = 2131363173;

    public static final int tvSeeMore = 2131363174;

    public static final int tvVideo = 2131363175;

    public static final int tv_add = 2131363176;

    public static final int tv_add_new_address = 2131363177;

    public static final int tv_add_new_addresss = 2131363178;

    public static final int tv_add_new_card = 2131363179;

    public static final int tv_add_voucher_code = 2131363180;

    public static final int tv_address = 2131363181;

    public static final int tv_address_detail = 2131363182;

    public static final int tv_address_title = 2131363183;

    public static final int tv_addresses = 2131363184;

    public static final int tv_agree = 2131363185;

    public static final int tv_amount = 2131363186;

    public static final int tv_amount_expire = 2131363187;

    public static final int tv_amount_get = 2131363188;

    public static final int tv_announcement_count = 2131363189;

    public static final int tv_announcement_description = 2131363190;

    public static final int tv_announcement_detail_title = 2131363191;

    public static final int tv_announcement_details_date = 2131363192;

    public static final int tv_answer = 2131363193;

    public static final int tv_any = 2131363194;

    public static final int tv_app_settings = 2131363195;

    public static final int tv_applepay = 2131363196;

    public static final int tv_appointment_status = 2131363197;

    public static final int tv_arabic = 2131363198;

    public static final int tv_average = 2131363199;

    public static final int tv_avg_rating = 2131363200;

    public static final int tv_bad = 2131363201;

    public static final int tv_banktrans = 2131363202;

    public static final int tv_became_member = 2131363203;

    public static final int tv_benefit = 2131363204;

    public static final int tv_booking_ref = 2131363205;

    public static final int tv_call_now = 2131363206;

    public static final int tv_call_now1 = 2131363207;

    public static final int tv_cancel = 2131363208;

    public static final int tv_card = 2131363209;

    public static final int tv_card_number = 2131363210;

    public static final int tv_cash = 2131363211;

    public static final int tv_cash_amt = 2131363212;

    public static final int tv_cash_title = 2131363213;

    public static final int tv_cashsarcharge = 2131363214;

    public static final int tv_cashtrans = 2131363215;

    public static final int tv_category = 2131363216;

    public static final int tv_change_card = 2131363217;

    public static final int tv_change_password = 2131363218;

    public static final int tv_cheque = 2131363219;

    public static final int tv_claim_account = 2131363220;

    public static final int tv_cleaner_heading = 2131363221;

    public static final int tv_cleaner_name = 2131363222;

    public static final int tv_cleaner_name_title = 2131363223;

    public static final int tv_cleaner_phone = 2131363224;

    public static final int tv_cleaner_phone_title = 2131363225;

    public static final int tv_cleaning = 2131363226;

    public static final int tv_cleaning_pros = 2131363227;

    public static final int tv_cleaningmtrlil = 2131363228;

    public static final int tv_cleranprice = 2131363229;

    public static final int tv_cliningmaterila = 2131363230;

    public static final int tv_cod = 2131363231;

    public static final int tv_code = 2131363232;

    public static final int tv_complete_booking = 2131363233;

    public static final int tv_copy_your_invite_code = 2131363234;

    public static final int tv_count = 2131363235;

    public static final int tv_country = 2131363236;

    public static final int tv_country_code = 2131363237;

    public static final int tv_country_code1 = 2131363238;

    public static final int tv_country_en = 2131363239;

    public static final int tv_country_name = 2131363240;

    public static final int tv_country_title = 2131363241;

    public static final int tv_covidText = 2131363242;

    public static final int tv_credit = 2131363243;

    public static final int tv_credit_card_title = 2131363244;

    public static final int tv_credit_type = 2131363245;

    public static final int tv_credits = 2131363246;

    public static final int tv_credits_remaining = 2131363247;

    public static final int tv_custom_tip = 2131363248;

    public static final int tv_data = 2131363249;

    public static final int tv_date = 2131363250;

    public static final int tv_date_time = 2131363251;

    public static final int tv_date_time_title = 2131363252;

    public static final int tv_date_title = 2131363253;

    public static final int tv_day = 2131363254;

    public static final int tv_delete = 2131363255;

    public static final int tv_delete_account = 2131363256;

    public static final int tv_desc = 2131363257;

    public static final int tv_desc_1 = 2131363258;

    public static final int tv_desc_2 = 2131363259;

    public static final int tv_desc_3 = 2131363260;

    public static final int tv_detail = 2131363261;

    public static final int tv_detail1 = 2131363262;

    public static final int tv_detail2 = 2131363263;

    public static final int tv_detail3 = 2131363264;

    public static final int tv_detail4 = 2131363265;

    public static final int tv_details = 2131363266;

    public static final int tv_details_walet = 2131363267;

    public static final int tv_details_walets = 2131363268;

    public static final int tv_discount = 2131363269;

    public static final int tv_discount_desc = 2131363270;

    public static final int tv_discount_title = 2131363271;

    public static final int tv_discoutnt = 2131363272;

    public static final int tv_dob = 2131363273;

    public static final int tv_driver_name = 2131363274;

    public static final int tv_earn_rh_credits = 2131363275;

    public static final int tv_edit = 2131363276;

    public static final int tv_email = 2131363277;

    public static final int tv_email_value = 2131363278;

    public static final int tv_english = 2131363279;

    public static final int tv_estimate_arrival = 2131363280;

    public static final int tv_excellent = 2131363281;

    public static final int tv_expiry_date = 2131363282;

    public static final int tv_extend_appointment = 2131363283;

    public static final int tv_female = 2131363284;

    public static final int tv_finish_booking_detail = 2131363285;

    public static final int tv_finish_time = 2131363286;

    public static final int tv_flag = 2131363287;

    public static final int tv_forget_password = 2131363288;

    public static final int tv_forgot_password = 2131363289;

    public static final int tv_freq = 2131363290;

    public static final int tv_freqcyamt = 2131363291;

    public static final int tv_frequently_asked_questions = 2131363292;

    public static final int tv_frequncydis = 2131363293;

    public static final int tv_friend_referrals = 2131363294;

    public static final int tv_friend_referrals_detail = 2131363295;

    public static final int tv_friend_referrals_title = 2131363296;

    public static final int tv_gender = 2131363297;

    public static final int tv_gender_title = 2131363298;

    public static final int tv_getway = 2131363299;

    public static final int tv_good = 2131363300;

    public static final int tv_help = 2131363301;

    public static final int tv_help_center = 2131363302;

    public static final int tv_hired = 2131363303;

    public static final int tv_hlididy_amt = 2131363304;

    public static final int tv_holidyasdetl = 2131363305;

    public static final int tv_holidyasprice = 2131363306;

    public static final int tv_how_can_we_help_you = 2131363307;

    public static final int tv_how_it_works = 2131363308;

    public static final int tv_instructions = 2131363309;

    public static final int tv_instructions_title = 2131363310;

    public static final int tv_invite_friends = 2131363311;

    public static final int tv_item = 2131363312;

    public static final int tv_item_count = 2131363313;

    public static final int tv_joinrh = 2131363314;

    public static final int tv_landline_no = 2131363315;

    public static final int tv_language = 2131363316;

    public static final int tv_language_title = 2131363317;

    public static final int tv_learn_more = 2131363318;

    public static final int tv_load_more = 2131363319;

    public static final int tv_login = 2131363320;

    public static final int tv_login_signup = 2131363321;

    public static final int tv_logout = 2131363322;

    public static final int tv_male = 2131363323;

    public static final int tv_membershipfee = 2131363324;

    public static final int tv_mobile = 2131363325;

    public static final int tv_mobile_no = 2131363326;

    public static final int tv_mobile_value = 2131363327;

    public static final int tv_money_back = 2131363328;

    public static final int tv_month = 2131363329;

    public static final int tv_more_info = 2131363330;

    public static final int tv_msg = 2131363331;

    public static final int tv_name = 2131363332;

    public static final int tv_need_something_else = 2131363333;

    public static final int tv_new_amount = 2131363334;

    public static final int tv_no = 2131363335;

    public static final int tv_no_card = 2131363336;

    public static final int tv_no_data = 2131363337;

    public static final int tv_no_data1 = 2131363338;

    public static final int tv_no_slot = 2131363339;

    public static final int tv_nodatafound = 2131363340;

    public static final int tv_notification_title = 2131363341;

    public static final int tv_number = 2131363342;

    public static final int tv_offers = 2131363343;

    public static final int tv_ok = 2131363344;

    public static final int tv_old_amount = 2131363345;

    public static final int tv_online = 2131363346;

    public static final int tv_or = 2131363347;

    public static final int tv_order_summary_title = 2131363348;

    public static final int tv_other = 2131363349;

    public static final int tv_package = 2131363350;

    public static final int tv_package_count = 2131363351;

    public static final int tv_package_name = 2131363352;

    public static final int tv_packagediscount = 2131363353;

    public static final int tv_paid_amount = 2131363354;

    public static final int tv_payment = 2131363355;

    public static final int tv_payment_mode = 2131363356;

    public static final int tv_payment_mode_title = 2131363357;

    public static final int tv_payment_status = 2131363358;

    public static final int tv_payment_status_title = 2131363359;

    public static final int tv_payments = 2131363360;

    public static final int tv_paymentshistory = 2131363361;

    public static final int tv_pending_booking = 2131363362;

    public static final int tv_pet_title = 2131363363;

    public static final int tv_phone = 2131363364;

    public static final int tv_photo = 2131363365;

    public static final int tv_policy = 2131363366;

    public static final int tv_preferential = 2131363367;

    public static final int tv_privacy = 2131363368;

    public static final int tv_pro_on_way = 2131363369;

    public static final int tv_pro_selected = 2131363370;

    public static final int tv_professional = 2131363371;

    public static final int tv_professional_time = 2131363372;

    public static final int tv_profile = 2131363373;

    public static final int tv_pyamentmod = 2131363374;

    public static final int tv_pymentmod = 2131363375;

    public static final int tv_question = 2131363376;

    public static final int tv_rating = 2131363377;

    public static final int tv_ref_code = 2131363378;

    public static final int tv_ref_title = 2131363379;

    public static final int tv_refralcode = 2131363380;

    public static final int tv_renew_date = 2131363381;

    public static final int tv_reschedule = 2131363382;

    public static final int tv_reschedule_title = 2131363383;

    public static final int tv_resend = 2131363384;

    public static final int tv_resend_timer = 2131363385;

    public static final int tv_reset = 2131363386;

    public static final int tv_review = 2131363387;

    public static final int tv_reviews = 2131363388;

    public static final int tv_rh_amt = 2131363389;

    public static final int tv_rhclubcredit = 2131363390;

    public static final int tv_rhclubtermcondition = 2131363391;

    public static final int tv_rhmoreinfo = 2131363392;

    public static final int tv_right_hands_credit = 2131363393;

    public static final int tv_right_hands_credit_title = 2131363394;

    public static final int tv_see_all_history = 2131363395;

    public static final int tv_see_all_historyarb = 2131363396;

    public static final int tv_see_all_historyeng = 2131363397;

    public static final int tv_see_detail = 2131363398;

    public static final int tv_see_location = 2131363399;

    public static final int tv_select_gender = 2131363400;

    public static final int tv_select_package = 2131363401;

    public static final int tv_server = 2131363402;

    public static final int tv_service = 2131363403;

    public static final int tv_service_charges = 2131363404;

    public static final int tv_service_charges_comm = 2131363405;

    public static final int tv_service_charges_title = 2131363406;

    public static final int tv_service_detail = 2131363407;

    public static final int tv_service_detail_title = 2131363408;

    public static final int tv_service_name = 2131363409;

    public static final int tv_service_package = 2131363410;

    public static final int tv_service_title = 2131363411;

    public static final int tv_services_title = 2131363412;

    public static final int tv_share = 2131363413;

    public static final int tv_share_location_title = 2131363414;

    public static final int tv_signup = 2131363415;

    public static final int tv_slot_amount = 2131363416;

    public static final int tv_slot_amount_title = 2131363417;

    public static final int tv_slotamt = 2131363418;

    public static final int tv_sms = 2131363419;

    public static final int tv_startTime = 2131363420;

    public static final int tv_start_chat = 2131363421;

    public static final int tv_start_chat1 = 2131363422;

    public static final int tv_start_time = 2131363423;

    public static final int tv_status = 2131363424;

    public static final int tv_status_title = 2131363425;

    public static final int tv_sub_msg = 2131363426;

    public static final int tv_subtaldtl = 2131363427;

    public static final int tv_subtotal = 2131363428;

    public static final int tv_subtotalprice = 2131363429;

    public static final int tv_successful_invites = 2131363430;

    public static final int tv_successful_invites_detail = 2131363431;

    public static final int tv_successful_invites_title = 2131363432;

    public static final int tv_support = 2131363433;

    public static final int tv_terms = 2131363434;

    public static final int tv_terrible = 2131363435;

    public static final int tv_textrhclube = 2131363436;

    public static final int tv_time = 2131363437;

    public static final int tv_time_title = 2131363438;

    public static final int tv_tip = 2131363439;

    public static final int tv_title = 2131363440;

    public static final int tv_title_voucher_code = 2131363441;

    public static final int tv_today_hero = 2131363442;

    public static final int tv_toolbar_title = 2131363443;

    public static final int tv_toolbar_title1 = 2131363444;

    public static final int tv_topic = 2131363445;

    public static final int tv_total = 2131363446;

    public static final int tv_total_amount = 2131363447;

    public static final int tv_total_amount_title = 2131363448;

    public static final int tv_total_credits_earned = 2131363449;

    public static final int tv_total_title = 2131363450;

    public static final int tv_tour = 2131363451;

    public static final int tv_track_invites = 2131363452;

    public static final int tv_track_time = 2131363453;

    public static final int tv_trans_type = 2131363454;

    public static final int tv_type = 2131363455;

    public static final int tv_user_name = 2131363456;

    public static final int tv_version = 2131363457;

    public static final int tv_view_source = 2131363458;

    public static final int tv_voucher = 2131363459;

    public static final int tv_voucher_amount = 2131363460;

    public static final int tv_voucher_code = 2131363461;

    public static final int tv_voucher_title = 2131363462;

    public static final int tv_walet_amt = 2131363463;

    public static final int tv_walet_amts = 2131363464;

    public static final int tv_waletamt = 2131363465;

    public static final int tv_webvew = 2131363466;

    public static final int tv_whatsapp = 2131363467;

    public static final int tv_yes = 2131363468;

    public static final int tvfail_amount = 2131363469;

    public static final int tvs_change_password = 2131363470;

    public static final int txtAdd = 2131363471;

    public static final int txtBackAmount = 2131363493;

    public static final int txtCashBack = 2131363494;

    public static final int txtChange = 2131363472;

    public static final int txtCustomerName = 2131363495;

    public static final int txtDesc = 2131363496;

    public static final int txtGetUpTo = 2131363497;

    public static final int txtHome = 2131363473;

    public static final int txtOtpMessage = 2131363474;

    public static final int txtPopularSerach = 2131363475;

    public static final int txtResultSearch = 2131363476;

    public static final int txtResultSearch2 = 2131363477;

    public static final int txtVerified = 2131363478;

    public static final int txtWomenee = 2131363479;

    public static final int txtWomener = 2131363480;

    public static final int txtWomenff = 2131363481;

    public static final int txtWomenw = 2131363482;

    public static final int txt_afte_msg = 2131363483;

    public static final int txt_count = 2131363484;

    public static final int txt_message = 2131363485;

    public static final int txt_min_amount = 2131363486;

    public static final int txt_msg = 2131363487;

    public static final int txt_name = 2131363488;

    public static final int txt_reminder = 2131363489;

    public static final int txt_skipp = 2131363490;

    public static final int txt_timer = 2131363491;

    public static final int txt_title = 2131363492;

    public static final int update_country = 2131363498;

    public static final int video_view = 2131363504;

    public static final int view = 2131363505;

    public static final int view1 = 2131363506;

    public static final int view2 = 2131363507;

    public static final int view3 = 2131363508;

    public static final int view4 = 2131363509;

    public static final int view9 = 2131363510;

    public static final int view_rv_announcement = 2131363518;

    public static final int view_service = 2131363519;

    public static final int view_video = 2131363526;

    public static final int vipmemenrdiscout = 2131363527;

    public static final int voucherrefid = 2131363531;

    public static final int vp_login = 2131363532;

    public static final int vp_tour = 2131363533;

    public static final int w_img = 2131363534;

    public static final int waletsdtals = 2131363535;

    public static final int walletImg = 2131363536;

    public static final int walletarb = 2131363537;

    public static final int walleteng = 2131363538;

    public static final int walletid = 2131363539;

    public static final int webView = 2131363540;

    public static final int web_view = 2131363541;

    public static final int webview_bottom = 2131363544;

    public static final int year = 2131363563;

    public static final int yearView = 2131363564;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_account_details = 2131558428;

    public static final int activity_add_card = 2131558429;

    public static final int activity_add_voucher_code = 2131558430;

    public static final int activity_address_list = 2131558431;

    public static final int activity_announcement = 2131558432;

    public static final int activity_announcement_details = 2131558433;

    public static final int activity_appointment = 2131558434;

    public static final int activity_appointment_cancel_reason = 2131558435;

    public static final int activity_appointment_detail = 2131558436;

    public static final int activity_appointment_reschedule = 2131558437;

    public static final int activity_appointment_terms = 2131558438;

    public static final int activity_card_list = 2131558439;

    public static final int activity_change_password = 2131558441;

    public static final int activity_claim_account = 2131558442;

    public static final int activity_country_list = 2131558443;

    public static final int activity_country_selected_list = 2131558444;

    public static final int activity_covid_declaration = 2131558445;

    public static final int activity_credit_detail = 2131558446;

    public static final int activity_credit_package = 2131558447;

    public static final int activity_dashboard = 2131558448;

    public static final int activity_edit_profile = 2131558449;

    public static final int activity_editaddress = 2131558450;

    public static final int activity_extend_appointment = 2131558451;

    public static final int activity_failappointmet = 2131558452;

    public static final int activity_favourite_pro = 2131558453;

    public static final int activity_forgot_password = 2131558455;

    public static final int activity_free_credit = 2131558456;

    public static final int activity_full_screen_announcement_image = 2131558457;

    public static final int activity_help = 2131558458;

    public static final int activity_help_detail = 2131558459;

    public static final int activity_invite_and_earn = 2131558460;

    public static final int activity_language_selection = 2131558461;

    public static final int activity_location = 2131558462;

    public static final int activity_login = 2131558463;

    public static final int activity_main = 2131558464;

    public static final int activity_my_account = 2131558465;

    public static final int activity_notification = 2131558466;

    public static final int activity_notification_permission = 2131558467;

    public static final int activity_order_success = 2131558468;

    public static final int activity_otp = 2131558469;

    public static final int activity_payment = 2131558470;

    public static final int activity_paymenthistory = 2131558473;

    public static final int activity_pro_settings = 2131558474;

    public static final int activity_professional_detail = 2131558475;

    public static final int activity_profile_setup = 2131558476;

    public static final int activity_rating = 2131558477;

    public static final int activity_refralcode_history = 2131558478;

    public static final int activity_rh_club = 2131558479;

    public static final int activity_rh_credit = 2131558480;

    public static final int activity_rh_credit_tour = 2131558481;

    public static final int activity_rh_details = 2131558482;

    public static final int activity_rh_transation = 2131558483;

    public static final int activity_rhhistory = 2131558484;

    public static final int activity_search_location = 2131558485;

    public static final int activity_select_location = 2131558486;

    public static final int activity_serach_service = 2131558487;

    public static final int activity_service_detail = 2131558488;

    public static final int activity_service_purchase = 2131558489;

    public static final int activity_servicecatorgy = 2131558490;

    public static final int activity_splash = 2131558491;

    public static final int activity_stripe_payment = 2131558492;

    public static final int activity_subscription_purchase_success = 2131558493;

    public static final int activity_support_ticket = 2131558494;

    public static final int activity_terms_policy = 2131558495;

    public static final int activity_test = 2131558496;

    public static final int activity_total_credit = 2131558497;

    public static final int activity_track_invites = 2131558498;

    public static final int activity_track_pro = 2131558499;

    public static final int activity_transaction_history = 2131558500;

    public static final int activity_walet_history = 2131558501;

    public static final int activity_web_view = 2131558502;

    public static final int add_address_bottom_sheet = 2131558503;

    public static final int bottom_nav = 2131558523;

    public static final int bottom_navarb = 2131558524;

    public static final int bottom_sheet = 2131558525;

    public static final int bottom_sheet_add_instruction = 2131558526;

    public static final int bottom_sheet_amount_summry = 2131558527;

    public static final int bottom_sheet_amount_summry_comm = 2131558528;

    public static final int bottom_sheet_booking_timer = 2131558529;

    public static final int bottom_sheet_weview = 2131558530;

    public static final int cardtermscondition = 2131558539;

    public static final int common_bottom_shet = 2131558545;

    public static final int common_pro_fev_bottom_shet = 2131558546;

    public static final int country_select_item = 2131558547;

    public static final int datetime_bottom_sheet = 2131558550;

    public static final int dialog_add_instruction = 2131558566;

    public static final int dialog_address = 2131558567;

    public static final int dialog_country = 2131558568;

    public static final int dialog_custom_tip = 2131558569;

    public static final int dialog_fav_pro_gender = 2131558570;

    public static final int dialog_finish_booking = 2131558571;

    public static final int dialog_image = 2131558572;

    public static final int dialog_loading = 2131558573;

    public static final int dialog_ok = 2131558574;

    public static final int dialog_ok_booking = 2131558575;

    public static final int dialog_ok_cancel = 2131558576;

    public static final int dialog_otp = 2131558577;

    public static final int dialog_payment_history_option_menu = 2131558578;

    public static final int dialog_transaction_option_menu = 2131558579;

    public static final int dialog_user_information = 2131558580;

    public static final int dilogerh_payment = 2131558581;

    public static final int face_lock_dialog = 2131558584;

    public static final int force_update_bottom_sheet = 2131558586;

    public static final int force_update_dialog = 2131558587;

    public static final int fragment_address = 2131558589;

    public static final int fragment_bookings = 2131558590;

    public static final int fragment_dashboard = 2131558591;

    public static final int fragment_date_time = 2131558592;

    public static final int fragment_frequency = 2131558593;

    public static final int fragment_invite_earn = 2131558594;

    public static final int fragment_login = 2131558595;

    public static final int fragment_payment = 2131558596;

    public static final int fragment_rh_club = 2131558599;

    public static final int fragment_service_book = 2131558600;

    public static final int fragment_service_detail_category = 2131558601;

    public static final int fragment_service_detail_single_category = 2131558602;

    public static final int fragment_service_list = 2131558603;

    public static final int fragment_settings = 2131558604;

    public static final int fragment_sign_up = 2131558605;

    public static final int frequancy_bottom_sheet = 2131558606;

    public static final int layout_crop_image = 2131558610;

    public static final int layout_navigation_menu = 2131558611;

    public static final int layout_slider_item = 2131558612;

    public static final int listview_announcement_item = 2131558613;

    public static final int locaitonpermissin = 2131558614;

    public static final int main_row_time = 2131558620;

    public static final int messagedatetime = 2131558653;

    public static final int month_picker_dialog = 2131558660;

    public static final int month_picker_view = 2131558661;

    public static final int month_view_header = 2131558662;

    public static final int new_app_widget = 2131558695;

    public static final int otp_bottom_sheet = 2131558711;

    public static final int pricedetails = 2131558723;

    public static final int reset_pop_up = 2131558725;

    public static final int row_address = 2131558726;

    public static final int row_appointment = 2131558727;

    public static final int row_available_credit = 2131558728;

    public static final int row_bannerimage = 2131558729;

    public static final int row_cards = 2131558730;

    public static final int row_category = 2131558731;

    public static final int row_cleaner_detail = 2131558732;

    public static final int row_country = 2131558733;

    public static final int row_country_code = 2131558734;

    public static final int row_credit_package = 2131558735;

    public static final int row_credit_tour = 2131558736;

    public static final int row_extend_appointment = 2131558737;

    public static final int row_fav_pro = 2131558738;

    public static final int row_frequency = 2131558739;

    public static final int row_help = 2131558740;

    public static final int row_help_ques = 2131558741;

    public static final int row_image = 2131558742;

    public static final int row_notification = 2131558743;

    public static final int row_numbers = 2131558744;

    public static final int row_professional = 2131558745;

    public static final int row_ques = 2131558746;

    public static final int row_review = 2131558747;

    public static final int row_select_date = 2131558748;

    public static final int row_service = 2131558749;

    public static final int row_service_banner = 2131558750;

    public static final int row_service_catrgory_list = 2131558751;

    public static final int row_service_description = 2131558752;

    public static final int row_service_detail = 2131558753;

    public static final int row_service_package = 2131558754;

    public static final int row_servicecatory = 2131558755;

    public static final int row_servicelist = 2131558756;

    public static final int row_time = 2131558757;

    public static final int row_tip = 2131558758;

    public static final int row_transaction = 2131558759;

    public static final int rv_announcement_item = 2131558760;

    public static final int servicebaby_book = 2131558765;

    public static final int termscondicition = 2131558796;

    public static final int text_no_data = 2131558797;

    public static final int text_no_service = 2131558798;

    public static final int text_spinner = 2131558799;

    public static final int toolbar = 2131558800;

    public static final int toolbar_dashboard = 2131558801;

    public static final int toolbar_search = 2131558802;

    public static final int up_date_bottom_sheet = 2131558803;

    public static final int year_label_text_view = 2131558806;
  }

  public static final class menu {
    private menu() {}

    public static final int menu_bottom_nav = 2131689473;

    public static final int menu_bottom_navarb = 2131689474;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int account = 2131755008;

    public static final int amex = 2131755009;

    public static final int announcement_icon = 2131755010;

    public static final int announcmenticon = 2131755011;

    public static final int appointments = 2131755012;

    public static final int arrow_down = 2131755013;

    public static final int arrow_down_voilet = 2131755014;

    public static final int arrow_top = 2131755015;

    public static final int arrowpending = 2131755016;

    public static final int back_arrow = 2131755017;

    public static final int back_arrow_right = 2131755018;

    public static final int background_account = 2131755019;

    public static final int bell = 2131755020;

    public static final int bg_free_credit = 2131755021;

    public static final int bg_image_package = 2131755022;

    public static final int blank_sqaure = 2131755152;

    public static final int calendar_nav = 2131755023;

    public static final int calendar_voilet = 2131755024;

    public static final int call = 2131755025;

    public static final int camera = 2131755026;

    public static final int camera_crop_height = 2131755027;

    public static final int camera_crop_width = 2131755028;

    public static final int chat = 2131755029;

    public static final int checked = 2131755030;

    public static final int close = 2131755031;

    public static final int close_black = 2131755032;

    public static final int close_voilet = 2131755033;

    public static final int coins = 2131755034;

    public static final int covid = 2131755035;

    public static final int credit = 2131755036;

    public static final int credit_card = 2131755037;

    public static final int credit_voilet = 2131755038;

    public static final int date = 2131755039;

    public static final int delete = 2131755040;

    public static final int delete_account = 2131755041;

    public static final int direction = 2131755042;

    public static final int discount = 2131755043;

    public static final int dot = 2131755044;

    public static final int dot_active = 2131755045;

    public static final int driver = 2131755046;

    public static final int extend = 2131755047;

    public static final int eye = 2131755048;

    public static final int eye_closed = 2131755049;

    public static final int eyesee = 2131755050;

    public static final int facebook = 2131755051;

    public static final int failicon = 2131755052;

    public static final int fav = 2131755053;

    public static final int finish_booking = 2131755054;

    public static final int forgot_image = 2131755055;

    public static final int free_credit = 2131755056;

    public static final int get_support = 2131755057;

    public static final int gift = 2131755058;

    public static final int give_compliment = 2131755059;

    public static final int google = 2131755060;

    public static final int heart = 2131755061;

    public static final int heart_voilet = 2131755062;

    public static final int help = 2131755063;

    public static final int hideneye = 2131755064;

    public static final int homsa = 2131755065;

    public static final int ic_launcher = 2131755066;

    public static final int image = 2131755067;

    public static final int indicator_autocrop = 2131755068;

    public static final int info = 2131755069;

    public static final int info_fill = 2131755070;

    public static final int info_icon = 2131755071;

    public static final int information = 2131755072;

    public static final int invite = 2131755073;

    public static final int invite_gray = 2131755074;

    public static final int key = 2131755075;

    public static final int label = 2131755076;

    public static final int left_arrow_gray = 2131755077;

    public static final int left_arrow_voilet = 2131755078;

    public static final int leftmenuarrow = 2131755079;

    public static final int locaitonpick = 2131755080;

    public static final int location = 2131755081;

    public static final int login_bg = 2131755082;

    public static final int login_image = 2131755083;

    public static final int logo = 2131755084;

    public static final int logo_circle = 2131755085;

    public static final int logout = 2131755086;

    public static final int logout_voilet_fill = 2131755087;

    public static final int logout_voilet_right = 2131755088;

    public static final int marker = 2131755089;

    public static final int markerdes = 2131755090;

    public static final int markericon = 2131755091;

    public static final int markericons = 2131755092;

    public static final int master_card = 2131755093;

    public static final int menu = 2131755094;

    public static final int minus = 2131755095;

    public static final int minus_voilet = 2131755096;

    public static final int money = 2131755097;

    public static final int more = 2131755098;

    public static final int moress = 2131755099;

    public static final int myfav = 2131755100;

    public static final int no_data = 2131755101;

    public static final int no_service_image = 2131755102;

    public static final int notification_bell = 2131755103;

    public static final int offer = 2131755104;

    public static final int otp_box = 2131755105;

    public static final int paymentsicons = 2131755106;

    public static final int phone = 2131755107;

    public static final int placeholder_image = 2131755108;

    public static final int placeholder_user = 2131755109;

    public static final int placeholder_user_circle = 2131755110;

    public static final int placeholder_user_profile = 2131755111;

    public static final int placeholderimage = 2131755112;

    public static final int plus = 2131755113;

    public static final int plus_active = 2131755114;

    public static final int plus_voilet = 2131755115;

    public static final int priceicon = 2131755116;

    public static final int privacy_policy = 2131755117;

    public static final int profile = 2131755118;

    public static final int profilecon = 2131755119;

    public static final int question = 2131755120;

    public static final int question_dark_voilet = 2131755121;

    public static final int question_voilet = 2131755122;

    public static final int rate_app = 2131755123;

    public static final int rh = 2131755124;

    public static final int rh_credit = 2131755125;

    public static final int righndclub = 2131755126;

    public static final int right_arrow_gray = 2131755127;

    public static final int right_arrow_voilet = 2131755128;

    public static final int right_arrow_white = 2131755129;

    public static final int sample_user_image = 2131755130;

    public static final int search = 2131755131;

    public static final int setting_voilet = 2131755132;

    public static final int settings = 2131755133;

    public static final int share_location = 2131755134;

    public static final int share_location_image = 2131755135;

    public static final int splash = 2131755136;

    public static final int star = 2131755137;

    public static final int star_deselect_small = 2131755138;

    public static final int star_small_select = 2131755139;

    public static final int terms_condition = 2131755140;

    public static final int tick = 2131755141;

    public static final int tour_1 = 2131755142;

    public static final int tour_2 = 2131755143;

    public static final int tour_3 = 2131755144;

    public static final int track_invites = 2131755145;

    public static final int transactionhis = 2131755146;

    public static final int trash = 2131755147;

    public static final int uncheck = 2131755148;

    public static final int verifed_tick = 2131755149;

    public static final int visa = 2131755150;

    public static final int wallet = 2131755151;
  }

  public static final class raw {
    private raw() {}

    public static final int ae = 2131886080;

    public static final int splash_video = 2131886086;

    public static final int splashrh = 2131886087;
  }

  public static final class string {
    private string() {}

    public static final int _0 = 2131951616;

    public static final int _30_days_money_back_guarantee = 2131951617;

    public static final int account_details = 2131951652;

    public static final int account_settings = 2131951653;

    public static final int add = 2131951654;

    public static final int add_a_tip_for = 2131951655;

    public static final int add_instruction = 2131951657;

    public static final int add_new = 2131951658;

    public static final int add_new_address = 2131951659;

    public static final int add_new_credit_card = 2131951660;

    public static final int add_photos = 2131951663;

    public static final int add_plus = 2131951664;

    public static final int add_rating = 2131951665;

    public static final int add_to_favourites = 2131951666;

    public static final int add_voucher_code = 2131951667;

    public static final int additional_directions_optional = 2131951669;

    public static final int address = 2131951670;

    public static final int address_nickname_optional = 2131951724;

    public static final int address_setting = 2131951731;

    public static final int address_type = 2131951733;

    public static final int addresses = 2131951736;

    public static final int after_login_msg = 2131951738;

    public static final int agree_rh_club_membership_policy = 2131951740;

    public static final int agree_rh_terms = 2131951741;

    public static final int allow = 2131951742;

    public static final int allowonce = 2131951743;

    public static final int allowoncewileusing = 2131951744;

    public static final int allowright = 2131951745;

    public static final int allowright_notification = 2131951746;

    public static final int already_have_account = 2131951747;

    public static final int amount = 2131951748;

    public static final int amount_get = 2131951749;

    public static final int announcement = 2131951751;

    public static final int any = 2131951752;

    public static final int apartment = 2131951753;

    public static final int apartment_number = 2131951754;

    public static final int app_name = 2131951755;

    public static final int app_settings = 2131951756;

    public static final int applepay = 2131951758;

    public static final int applied_voucher_code = 2131951759;

    public static final int apply = 2131951760;

    public static final int appointment_booking_terms = 2131951761;

    public static final int appointment_details = 2131951762;

    public static final int appointments = 2131951763;

    public static final int arabic = 2131951764;

    public static final int area = 2131951765;

    public static final int assigned = 2131951769;

    public static final int at_your_doorstep = 2131951770;

    public static final int auto_assign = 2131951774;

    public static final int auto_assign_detail = 2131951775;

    public static final int autorenewal = 2131951776;

    public static final int available_credit_desc = 2131951777;

    public static final int available_credits = 2131951778;

    public static final int average = 2131951779;

    public static final int avg_rating = 2131951780;

    public static final int babysiters = 2131951781;

    public static final int babysitters = 2131951782;

    public static final int back = 2131951783;

    public static final int bad = 2131951784;

    public static final int banktransfer = 2131951786;

    public static final int become_a_member = 2131951787;

    public static final int book_now = 2131951824;

    public static final int bookasciner = 2131951825;

    public static final int booked_over_phone_or_chat = 2131951826;

    public static final int booking_expired = 2131951827;

    public static final int bookingref = 2131951828;

    public static final int bookings = 2131951829;

    public static final int bookinref = 2131951830;

    public static final int building = 2131951837;

    public static final int buy_now = 2131951838;

    public static final int call_now = 2131951846;

    public static final int cancel = 2131951847;

    public static final int cancel_appointment = 2131951848;

    public static final int cancel_appointment_data = 2131951849;

    public static final int cancel_appointment_data1 = 2131951850;

    public static final int cancel_appointment_data2 = 2131951851;

    public static final int cancel_appointment_data3 = 2131951852;

    public static final int cancel_appointment_data4 = 2131951853;

    public static final int cancel_appointment_policy = 2131951854;

    public static final int cancel_membership = 2131951855;

    public static final int cancel_policy = 2131951856;

    public static final int cancellation_reason = 2131951857;

    public static final int cancelled = 2131951858;

    public static final int card = 2131951859;

    public static final int card_number = 2131951861;

    public static final int cash = 2131951863;

    public static final int cashfee = 2131951864;

    public static final int change_country = 2131951867;

    public static final int change_country_msg = 2131951868;

    public static final int change_password = 2131951869;

    public static final int change_password1 = 2131951870;

    public static final int change_your_password = 2131951871;

    public static final int chat_with_us = 2131951875;

    public static final int checktermsandcodition = 2131951876;

    public static final int cheque = 2131951877;

    public static final int choose_freq = 2131951878;

    public static final int choose_from_gallery = 2131951879;

    public static final int claim_acc_desc = 2131951916;

    public static final int claim_account = 2131951917;

    public static final int claim_account_desc = 2131951918;

    public static final int claim_your_account = 2131951919;

    public static final int cleaning_pros = 2131951920;

    public static final int cliningmaterila = 2131951922;

    public static final int cod = 2131951926;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131951928;

    public static final int complete = 2131951970;

    public static final int complete_your_booking = 2131951971;

    public static final int completed = 2131951972;

    public static final int confirm = 2131951973;

    public static final int contact_and_country_info = 2131951975;

    public static final int continiuee = 2131951977;

    public static final int continue_with_facebook = 2131951978;

    public static final int copy_your_invite_code = 2131951980;

    public static final int country = 2131951981;

    public static final int country_code = 2131951982;

    public static final int covid_19_self_health_declaration = 2131951983;

    public static final int covid_declaration_text_1 = 2131951984;

    public static final int covid_declaration_text_2 = 2131951985;

    public static final int covid_declaration_text_3 = 2131951986;

    public static final int covid_declaration_text_4 = 2131951987;

    public static final int create_support_ticket = 2131951988;

    public static final int create_ticket = 2131951989;

    public static final int credit = 2131951990;

    public static final int credit_cards = 2131951991;

    public static final int credit_is_expiring = 2131951992;

    public static final int credits_remaining = 2131951993;

    public static final int custom_tip_amount = 2131951994;

    public static final int cvv = 2131951999;

    public static final int date = 2131952000;

    public static final int date_of_birth_optional = 2131952001;

    public static final int date_time = 2131952002;

    public static final int default_web_client_id = 2131952006;

    public static final int delete = 2131952008;

    public static final int delete_account = 2131952009;

    public static final int delete_account_desc = 2131952010;

    public static final int delete_address = 2131952011;

    public static final int delivery_location = 2131952014;

    public static final int description = 2131952015;

    public static final int description_optional = 2131952016;

    public static final int details = 2131952017;

    public static final int discount = 2131952019;

    public static final int discoutncriedit = 2131952020;

    public static final int discover = 2131952021;

    public static final int don_t_have_an_account_signup = 2131952022;

    public static final int done = 2131952023;

    public static final int dont_wory = 2131952024;

    public static final int dontallow = 2131952025;

    public static final int douwanttoedit = 2131952026;

    public static final int dowantotback = 2131952027;

    public static final int earn_credit_detail = 2131952029;

    public static final int earn_rh_credits = 2131952030;

    public static final int edit = 2131952031;

    public static final int edit_personal_details = 2131952032;

    public static final int editaddress = 2131952033;

    public static final int email = 2131952034;

    public static final int email_address = 2131952035;

    public static final int empty_address_type = 2131952037;

    public static final int empty_amount = 2131952038;

    public static final int empty_apartment_number = 2131952039;

    public static final int empty_area = 2131952040;

    public static final int empty_building = 2131952041;

    public static final int empty_card_number = 2131952042;

    public static final int empty_confirm_password = 2131952043;

    public static final int empty_country = 2131952044;

    public static final int empty_country_code = 2131952045;

    public static final int empty_cvv = 2131952046;

    public static final int empty_date = 2131952047;

    public static final int empty_email = 2131952048;

    public static final int empty_expiry_date = 2131952049;

    public static final int empty_floor = 2131952050;

    public static final int empty_full_name = 2131952051;

    public static final int empty_gender = 2131952052;

    public static final int empty_house_number = 2131952053;

    public static final int empty_instruction = 2131952054;

    public static final int empty_mobile = 2131952055;

    public static final int empty_new_password = 2131952056;

    public static final int empty_office_number = 2131952057;

    public static final int empty_old_password = 2131952058;

    public static final int empty_otp = 2131952059;

    public static final int empty_password = 2131952060;

    public static final int empty_phone_number = 2131952061;

    public static final int empty_street_no = 2131952062;

    public static final int empty_time = 2131952063;

    public static final int english = 2131952064;

    public static final int enter_amount = 2131952065;

    public static final int enter_custom_amount = 2131952066;

    public static final int enter_mobile_number = 2131952067;

    public static final int entervlucher = 2131952068;

    public static final int error_in_picture = 2131952072;

    public static final int estimated = 2131952076;

    public static final int excellent = 2131952077;

    public static final int expires_on = 2131952079;

    public static final int expiry_date = 2131952080;

    public static final int extend_appointment = 2131952084;

    public static final int extend_appointment_hours_text = 2131952085;

    public static final int extend_appointment_pay_amount = 2131952086;

    public static final int extra = 2131952087;

    public static final int face_lock_msg_on = 2131952090;

    public static final int facebook_app_id = 2131952093;

    public static final int facebook_client_token = 2131952094;

    public static final int favourite = 2131952098;

    public static final int favourite_notdata = 2131952099;

    public static final int favourite_pros = 2131952100;

    public static final int female = 2131952102;

    public static final int finish_booking_detail = 2131952113;

    public static final int finish_my_booking = 2131952114;

    public static final int firebase_database_url = 2131952115;

    public static final int floor = 2131952116;

    public static final int force_update_btn = 2131952117;

    public static final int force_update_message = 2131952118;

    public static final int force_update_title = 2131952119;

    public static final int forget_password_text = 2131952120;

    public static final int forgot_password = 2131952121;

    public static final int forgot_password1 = 2131952122;

    public static final int free_credit = 2131952125;

    public static final int free_services = 2131952126;

    public static final int frequency = 2131952127;

    public static final int frequency_text = 2131952128;

    public static final int frequently_asked_questions = 2131952129;

    public static final int frequncydicount = 2131952130;

    public static final int frequncydis = 2131952131;

    public static final int friend_referrals = 2131952132;

    public static final int friend_referrals_detail = 2131952133;

    public static final int frq = 2131952134;

    public static final int full_name = 2131952135;

    public static final int gcm_defaultSenderId = 2131952136;

    public static final int gender = 2131952137;

    public static final int get_free_cleaning = 2131952141;

    public static final int get_free_credit = 2131952142;

    public static final int get_free_gift_detail = 2131952143;

    public static final int get_otp = 2131952144;

    public static final int get_ready = 2131952145;

    public static final int get_support = 2131952146;

    public static final int getway = 2131952147;

    public static final int give_a_compliment = 2131952148;

    public static final int gmail_info = 2131952149;

    public static final int good = 2131952150;

    public static final int google_api_key = 2131952151;

    public static final int google_app_id = 2131952152;

    public static final int google_crash_reporting_api_key = 2131952153;

    public static final int google_maps_key = 2131952154;

    public static final int google_storage_bucket = 2131952156;

    public static final int got_it = 2131952157;

    public static final int h_instructions = 2131952158;

    public static final int heading_date_time = 2131952159;

    public static final int help = 2131952160;

    public static final int help_ques_1 = 2131952161;

    public static final int help_ques_2 = 2131952162;

    public static final int helpcener = 2131952167;

    public static final int hired = 2131952169;

    public static final int holidyamt = 2131952170;

    public static final int hours = 2131952171;

    public static final int hours_professional_to_stay = 2131952172;

    public static final int house = 2131952173;

    public static final int house_number = 2131952174;

    public static final int how_can_we_help_you = 2131952175;

    public static final int how_it_works = 2131952176;

    public static final int how_long = 2131952177;

    public static final int how_we_can_help_you = 2131952178;

    public static final int howmanyhours = 2131952179;

    public static final int i_agree_with_right_hands = 2131952180;

    public static final int i_confirm_that_i_am_healthy = 2131952181;

    public static final int ifpendinorderisfound = 2131952189;

    public static final int imageupload = 2131952190;

    public static final int in_credits = 2131952191;

    public static final int instracutind = 2131952197;

    public static final int instructions = 2131952198;

    public static final int instructions_baby = 2131952199;

    public static final int instructions_hint = 2131952200;

    public static final int invalid_card_number = 2131952201;

    public static final int invalid_email = 2131952203;

    public static final int invalid_image = 2131952206;

    public static final int invalid_rh_club_membership_policy = 2131952207;

    public static final int invite_earn = 2131952211;

    public static final int invite_earn_detail = 2131952212;

    public static final int invite_first_msg = 2131952213;

    public static final int invite_friends = 2131952214;

    public static final int isyourpro = 2131952215;

    public static final int joinrhclub = 2131952217;

    public static final int label_month = 2131952220;

    public static final int label_year = 2131952221;

    public static final int landline_number = 2131952222;

    public static final int landline_number_optional = 2131952223;

    public static final int language = 2131952224;

    public static final int lastthirddays = 2131952225;

    public static final int learn_more = 2131952226;

    public static final int like_your_service = 2131952236;

    public static final int load_more = 2131952238;

    public static final int log_in = 2131952239;

    public static final int login = 2131952241;

    public static final int login_detail = 2131952242;

    public static final int login_or_signup = 2131952243;

    public static final int login_signup = 2131952244;

    public static final int login_title = 2131952245;

    public static final int login_with_face_id = 2131952246;

    public static final int logout = 2131952247;

    public static final int male = 2131952264;

    public static final int manage_addresses = 2131952265;

    public static final int manage_credit_cards = 2131952266;

    public static final int map = 2131952267;

    public static final int markfav = 2131952268;

    public static final int matesrial = 2131952291;

    public static final int membersipfee = 2131952332;

    public static final int min_amount_price_1 = 2131952334;

    public static final int min_amount_price_2 = 2131952335;

    public static final int mm_yy = 2131952336;

    public static final int mobile_number = 2131952337;

    public static final int mobile_verified = 2131952333;

    public static final int mobile_verify_msg = 2131952338;

    public static final int mobile_verify_ttle = 2131952339;

    public static final int more = 2131952340;

    public static final int most_popular = 2131952341;

    public static final int mr = 2131952342;

    public static final int mrs = 2131952343;

    public static final int ms = 2131952344;

    public static final int my_account = 2131952407;

    public static final int my_favourite_pros = 2131952408;

    public static final int n_a = 2131952409;

    public static final int name = 2131952410;

    public static final int need_something_else = 2131952412;

    public static final int new_password = 2131952414;

    public static final int next = 2131952415;

    public static final int nextime = 2131952416;

    public static final int no = 2131952417;

    public static final int no_account = 2131952418;

    public static final int no_card = 2131952419;

    public static final int no_country_found = 2131952420;

    public static final int no_data_found = 2131952421;

    public static final int no_frequency = 2131952422;

    public static final int no_i_have_them = 2131952423;

    public static final int no_internet = 2131952424;

    public static final int no_notification = 2131952425;

    public static final int no_ongoing_appointment = 2131952426;

    public static final int no_past_appointment = 2131952427;

    public static final int no_pro_available = 2131952428;

    public static final int no_service = 2131952429;

    public static final int no_slot_available_for_this_date = 2131952430;

    public static final int no_storage_card = 2131952431;

    public static final int no_time_slot_abal = 2131952432;

    public static final int no_upcoming_appointment = 2131952433;

    public static final int nomemnersip = 2131952434;

    public static final int nopromessage = 2131952435;

    public static final int not_enough_space = 2131952436;

    public static final int not_now = 2131952437;

    public static final int not_receive_otp = 2131952438;

    public static final int notification_channel_id = 2131952440;

    public static final int notification_channel_name = 2131952441;

    public static final int notifications = 2131952442;

    public static final int notmarkfav = 2131952443;

    public static final int notrancationyet = 2131952444;

    public static final int number_professionals_needed = 2131952445;

    public static final int office = 2131952447;

    public static final int office_number = 2131952448;

    public static final int ok = 2131952449;

    public static final int old_password = 2131952450;

    public static final int ongoing = 2131952452;

    public static final int online = 2131952453;

    public static final int onlines = 2131952454;

    public static final int or = 2131952455;

    public static final int or_login_with_email = 2131952456;

    public static final int order_placed_title = 2131952457;

    public static final int other = 2131952458;

    public static final int otp_detail = 2131952459;

    public static final int otp_message = 2131952460;

    public static final int otp_verification = 2131952461;

    public static final int outside_country = 2131952462;

    public static final int package_name = 2131952464;

    public static final int packagedicount = 2131952465;

    public static final int packagedis = 2131952466;

    public static final int paid = 2131952467;

    public static final int paid_amount = 2131952468;

    public static final int paid_with = 2131952469;

    public static final int password = 2131952470;

    public static final int past = 2131952472;

    public static final int pay_by_cash = 2131952477;

    public static final int pay_by_credit_debit_card = 2131952478;

    public static final int pay_less_get_more = 2131952479;

    public static final int pay_now = 2131952480;

    public static final int paybycreditcard = 2131952481;

    public static final int paycrditcartdterms = 2131952482;

    public static final int payment = 2131952483;

    public static final int payment_details = 2131952484;

    public static final int payment_mode = 2131952487;

    public static final int payment_status = 2131952488;

    public static final int paymentfial = 2131952489;

    public static final int payments = 2131952490;

    public static final int payments_histry = 2131952491;

    public static final int paymentsumary = 2131952493;

    public static final int pending = 2131952494;

    public static final int percent_off = 2131952495;

    public static final int pet_friendly = 2131952496;

    public static final int phone = 2131952497;

    public static final int phone_number = 2131952498;

    public static final int popular_search = 2131952508;

    public static final int preferential_member_rates = 2131952509;

    public static final int preparing_card = 2131952510;

    public static final int press_again_to_exit = 2131952511;

    public static final int price_details = 2131952512;

    public static final int privacy_policy = 2131952514;

    public static final int privacy_policy_terms_and_conditions = 2131952515;

    public static final int pro = 2131952516;

    public static final int pro_details = 2131952517;

    public static final int pro_setting_desc = 2131952518;

    public static final int pro_settings = 2131952519;

    public static final int procceded = 2131952520;

    public static final int professional_arrive_time = 2131952521;

    public static final int professional_details = 2131952522;

    public static final int professional_finish_time = 2131952523;

    public static final int professional_you_prefer = 2131952524;

    public static final int profile = 2131952525;

    public static final int profile_setup = 2131952526;

    public static final int project_id = 2131952527;

    public static final int qar = 2131952528;

    public static final int question_related_to_booking = 2131952529;

    public static final int rate_the_app = 2131952532;

    public static final int rather_not_say = 2131952533;

    public static final int rating_title = 2131952534;

    public static final int ratingscuess = 2131952535;

    public static final int reason = 2131952536;

    public static final int receiptno = 2131952537;

    public static final int recent_transactions = 2131952538;

    public static final int refer_your_friends_each_friend = 2131952539;

    public static final int reference_code = 2131952540;

    public static final int referral_code = 2131952541;

    public static final int refral_credit = 2131952542;

    public static final int refunded = 2131952543;

    public static final int repeat_new_password = 2131952546;

    public static final int require_cleaning_materials = 2131952579;

    public static final int reschedule = 2131952580;

    public static final int reschedule_appointment = 2131952581;

    public static final int reschedule_charge = 2131952582;

    public static final int reschedule_policy = 2131952583;

    public static final int resend = 2131952584;

    public static final int resend_otp_in = 2131952585;

    public static final int resend_otp_in_time = 2131952586;

    public static final int reset_my_location = 2131952587;

    public static final int reset_title = 2131952588;

    public static final int reslt = 2131952589;

    public static final int restart = 2131952590;

    public static final int restart_required = 2131952591;

    public static final int result_for = 2131952592;

    public static final int reviews = 2131952594;

    public static final int rh_club = 2131952595;

    public static final int rh_club_join_detail_1 = 2131952596;

    public static final int rh_club_join_detail_2 = 2131952597;

    public static final int rh_credits = 2131952598;

    public static final int rhclubpolicy = 2131952599;

    public static final int rhclubtermsconditno = 2131952600;

    public static final int right_hand_package_desc = 2131952601;

    public static final int right_hands_credit = 2131952602;

    public static final int save = 2131952603;

    public static final int save_address = 2131952604;

    public static final int save_profile = 2131952606;

    public static final int save_rightline = 2131952607;

    public static final int saving_image = 2131952608;

    public static final int search = 2131952611;

    public static final int search_for = 2131952612;

    public static final int search_for_services_or_tasks = 2131952613;

    public static final int search_location_here = 2131952614;

    public static final int search_your_location = 2131952616;

    public static final int security = 2131952622;

    public static final int see_all_history = 2131952623;

    public static final int see_details = 2131952624;

    public static final int see_details1 = 2131952625;

    public static final int see_location = 2131952626;

    public static final int see_more = 2131952627;

    public static final int seeallservie = 2131952628;

    public static final int select = 2131952629;

    public static final int select_address = 2131952630;

    public static final int select_country = 2131952631;

    public static final int select_gender = 2131952632;

    public static final int select_package_detail = 2131952633;

    public static final int select_rating = 2131952634;

    public static final int select_registered_address = 2131952635;

    public static final int select_your_country = 2131952636;

    public static final int select_your_language = 2131952637;

    public static final int selectimg = 2131952639;

    public static final int send_invites = 2131952640;

    public static final int send_verification_msg = 2131952641;

    public static final int serve_here = 2131952643;

    public static final int service = 2131952644;

    public static final int service_charges = 2131952645;

    public static final int service_details = 2131952646;

    public static final int service_finish = 2131952647;

    public static final int service_start = 2131952648;

    public static final int service_start_time = 2131952649;

    public static final int service_type = 2131952650;

    public static final int services = 2131952651;

    public static final int serviilst = 2131952652;

    public static final int settings = 2131952653;

    public static final int setup_your_babayseeitng_services = 2131952654;

    public static final int setup_your_cleaning_services = 2131952655;

    public static final int share = 2131952656;

    public static final int share_location_title = 2131952657;

    public static final int share_text_1 = 2131952658;

    public static final int share_text_2 = 2131952659;

    public static final int sign_in_with_email = 2131952663;

    public static final int sign_in_with_google = 2131952664;

    public static final int sign_in_with_mobile_number = 2131952665;

    public static final int sign_up = 2131952666;

    public static final int sign_up1 = 2131952667;

    public static final int sign_up_title = 2131952671;

    public static final int sign_up_with_email = 2131952672;

    public static final int sign_up_with_google = 2131952673;

    public static final int sign_up_with_mobile_number = 2131952674;

    public static final int skip_to_next = 2131952685;

    public static final int skipp_for_now = 2131952686;

    public static final int slot_charges = 2131952687;

    public static final int something_went_wrong = 2131952688;

    public static final int special_offers = 2131952689;

    public static final int specific_cleaning_instructions = 2131952690;

    public static final int specific_instrucother = 2131952691;

    public static final int specific_instructions = 2131952692;

    public static final int specific_wheel_instructions = 2131952693;

    public static final int start_chat = 2131952694;

    public static final int start_time = 2131952695;

    public static final int status = 2131952696;

    public static final int street = 2131952698;

    public static final int submit = 2131952767;

    public static final int subtoal = 2131952768;

    public static final int successful_invites = 2131952769;

    public static final int successful_invites_detail = 2131952770;

    public static final int sure_cancel_appointment = 2131952780;

    public static final int sure_cancel_rh_club_membership = 2131952781;

    public static final int sure_delete_address = 2131952782;

    public static final int sure_logout = 2131952783;

    public static final int sure_remove_pro_fav = 2131952784;

    public static final int sure_reschedule_appointment = 2131952785;

    public static final int sure_restart = 2131952786;

    public static final int take_a_photo = 2131952789;

    public static final int take_the_tour = 2131952790;

    public static final int take_tour_detail_1 = 2131952791;

    public static final int take_tour_detail_2 = 2131952792;

    public static final int take_tour_detail_3 = 2131952793;

    public static final int take_tour_title_1 = 2131952794;

    public static final int take_tour_title_2 = 2131952795;

    public static final int take_tour_title_3 = 2131952796;

    public static final int terms_and_condition = 2131952798;

    public static final int terrible = 2131952799;

    public static final int thank_you_for_purchasing_the_package = 2131952800;

    public static final int time = 2131952802;

    public static final int timeout = 2131952803;

    public static final int timer_msg = 2131952804;

    public static final int to_manage_your_addresses = 2131952810;

    public static final int top_up_credit = 2131952811;

    public static final int total = 2131952812;

    public static final int total_amount = 2131952813;

    public static final int total_amount1 = 2131952814;

    public static final int total_credit = 2131952815;

    public static final int total_credits_earned = 2131952816;

    public static final int track = 2131952817;

    public static final int track_your_invites = 2131952818;

    public static final int trackid = 2131952819;

    public static final int transaction_history = 2131952820;

    public static final int transfail = 2131952821;

    public static final int transfail1 = 2131952822;

    public static final int transfail2 = 2131952823;

    public static final int transfail3 = 2131952824;

    public static final int transfail4 = 2131952825;

    public static final int transfail5 = 2131952826;

    public static final int transfail6 = 2131952827;

    public static final int unpaid = 2131952828;

    public static final int upcoming = 2131952829;

    public static final int update = 2131952830;

    public static final int update_profile = 2131952831;

    public static final int upload_video = 2131952838;

    public static final int use_another_card = 2131952839;

    public static final int use_coupon = 2131952840;

    public static final int use_credit_first = 2131952842;

    public static final int use_current_location = 2131952843;

    public static final int use_new_card = 2131952848;

    public static final int userwalletamt = 2131952850;

    public static final int verify = 2131952859;

    public static final int verify_email = 2131952860;

    public static final int verify_mobile = 2131952861;

    public static final int vidioupload = 2131952862;

    public static final int view_our_policy = 2131952867;

    public static final int view_source = 2131952868;

    public static final int vipmemberdis = 2131952869;

    public static final int voucher_code = 2131952870;

    public static final int voucher_code_referral_code = 2131952871;

    public static final int walet = 2131952872;

    public static final int waletamt = 2131952873;

    public static final int walethistry = 2131952874;

    public static final int welcome = 2131952891;

    public static final int welcome_back = 2131952892;

    public static final int welocainto = 2131952893;

    public static final int what_time_to_start = 2131952894;

    public static final int where_should_we_serve_you = 2131952895;

    public static final int yes = 2131952896;

    public static final int yes_please = 2131952897;

    public static final int yes_please2 = 2131952898;

    public static final int youproison = 2131952899;

    public static final int your_torsavik_life_awaits = 2131952900;

    public static final int your_saved_address = 2131952901;

    public static final int your_tip_is = 2131952902;

    public static final int zui_default_bot_name = 2131953026;

    public static final int zui_toolbar_title = 2131953052;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 2132017164;

    public static final int AppTheme_WhiteAccent = 2132017165;

    public static final int BaseBottomSheetDialog = 2132017449;

    public static final int BaseBottomSheetDialog1 = 2132017450;

    public static final int BottomSheet = 2132017459;

    public static final int BottomSheet1 = 2132017460;

    public static final int BottomSheetDialogTheme = 2132017461;

    public static final int BottomSheetStyle = 2132017462;

    public static final int ButtonLightStyle = 2132017463;

    public static final int ButtonStyle = 2132017464;

    public static final int CropButton = 2132017468;

    public static final int CustomAlertDialog = 2132017469;

    public static final int CustomTextAppearance = 2132017470;

    public static final int DateDialogTheme = 2132017471;

    public static final int DialogAnimation = 2132017472;

    public static final int DialogCustomTheme = 2132017473;

    public static final int DialogTheme = 2132017474;

    public static final int DialogThemePhoto = 2132017475;

    public static final int EditTextLineBgStyle = 2132017477;

    public static final int EditTextStyle = 2132017478;

    public static final int MonthPickerDialogStyle = 2132017516;

    public static final int RatingBar = 2132017537;

    public static final int RoundedCorners = 2132017538;

    public static final int RoundedCorners10dp = 2132017539;

    public static final int TextAppearanceBottomNavigationView = 2132017849;

    public static final int TextBlack = 2132017850;

    public static final int TextBold = 2132017851;

    public static final int TextHeading = 2132017852;

    public static final int TextHeadingtext = 2132017853;

    public static final int TextRegular = 2132017854;

    public static final int TextRegularBlack = 2132017855;

    public static final int TextRegularBlack1 = 2132017856;

    public static final int Theme_TorsaVik = 2132017960;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] SwipeRevealLayout = new int[] {2130969049, 2130969140, 2130969493, 2130969505};

    public static final int SwipeRevealLayout_dragEdge = 0;

    public static final int SwipeRevealLayout_flingVelocity = 1;

    public static final int SwipeRevealLayout_minDistRequestDisallowParent = 2;

    public static final int SwipeRevealLayout_mode = 3;

    public static final int[] monthPickerDialog = new int[] {2130969023, 2130969200, 2130969201, 2130969202, 2130969204, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510};

    public static final int monthPickerDialog_dialogActionButtonColor = 0;

    public static final int monthPickerDialog_headerBgColor = 1;

    public static final int monthPickerDialog_headerFontColorNormal = 2;

    public static final int monthPickerDialog_headerFontColorSelected = 3;

    public static final int monthPickerDialog_headerTitleColor = 4;

    public static final int monthPickerDialog_monthBgColor = 5;

    public static final int monthPickerDialog_monthBgSelectedColor = 6;

    public static final int monthPickerDialog_monthFontColorDisabled = 7;

    public static final int monthPickerDialog_monthFontColorNormal = 8;

    public static final int monthPickerDialog_monthFontColorSelected = 9;
  }

  public static final class xml {
    private xml() {}

    public static final int locales_config = 2132148226;

    public static final int provider_paths = 2132148227;
  }
}
