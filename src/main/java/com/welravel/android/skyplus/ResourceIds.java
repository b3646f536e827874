/*
 * Holds public static final int identifiers that other code refers to by name; the numbers carry
 * no meaning inside this class. Most are initialized where declared, while six are blank finals
 * given their values in the static block, so every constant is fixed once the class has
 * initialized.
 */
package com.welravel.android.skyplus;

public final class ResourceIds {
   /**
    * A constant initializer makes this a compile-time constant, which the compiler copies into
    * each class that reads it, so changing a value needs those classes rebuilt.
    */
   public static final int add_favourites = 2131230824;
   public static final int app_label = 2131230830;
   public static final int app_name = 2131230831;
   public static final int day1 = 2131230894;
   public static final int day2 = 2131230895;
   public static final int day3 = 2131230896;
   public static final int day4 = 2131230897;
   public static final int day5 = 2131230898;
   public static final int day6 = 2131230899;
   public static final int day7 = 2131230900;
   /**
    * A blank final, assigned exactly once in the static block; it is not a compile-time constant,
    * so it is read at run time and cannot serve as a switch case label.
    */
   public static final int error_bad_connection;
   public static final int error_invalid_credentials;
   public static final int error_no_connection_sky_plus;
   public static final int error_no_connection_title_sky_plus;
   public static final int error_no_network_sky_plus;
   public static final int error_showcase_unavailable = 2131230970;
   public static final int now_next = 2131231072;
   public static final int omniture_account = 2131231077;
   public static final int omniture_site = 2131231078;
   public static final int omniture_trackingserver = 2131231079;
   public static final int omniture_trackingserver_fake = 2131231080;
   public static final int record_error_1 = 2131231088;
   public static final int record_error_2 = 2131231089;
   public static final int record_error_3 = 2131231090;
   public static final int record_error_4 = 2131231091;
   public static final int record_error_5 = 2131231092;
   public static final int record_error_6 = 2131231093;
   public static final int record_error_7 = 2131231094;
   public static final int record_error_8 = 2131231095;
   public static final int record_error_9 = 2131231096;
   public static final int record_error_default = 2131231097;
   public static final int search = 2131231127;
   public static final int search_hint = 2131231128;
   public static final int stb_no_longer_connected;
   public static final int switch_tv_guide_view = 2131231213;

   static {
      // Each blank final must be assigned here exactly once, or the class fails to compile.
      error_bad_connection = 2131230927;
      error_invalid_credentials = 2131230950;
      error_no_connection_sky_plus = 2131230961;
      error_no_connection_title_sky_plus = 2131230964;
      error_no_network_sky_plus = 2131230966;
      stb_no_longer_connected = 2131231199;
   }
}
