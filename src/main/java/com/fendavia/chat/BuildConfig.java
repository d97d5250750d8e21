package com.fendavia.chat;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "com.fendavia.chat";

  public static final String BUILD_TYPE = "debug";

  /** The app's server; this build points at the backend stand-in on this machine. */
  public static final String API_BASE_URL = "http://127.0.0.1:8787/";
}
