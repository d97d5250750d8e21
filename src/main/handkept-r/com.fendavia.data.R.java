/*
 * Groups int identifiers for string resources in a nested class. Private constructors on both
 * classes stop code outside them from creating instances.
 */
package com.fendavia.data;

public final class R {
  private R() {
  }

  public static final class string {
    public static int api_error_data_empty = 2131951990;
    public static int api_error_http = 2131951991;
    public static int api_error_network = 2131951992;
    public static int api_error_request_failed = 2131951993;
    public static int api_error_unknown = 2131951994;
    public static int banner_jump_need_upgrade = 2131952005;

    private string() {
    }
  }
}
