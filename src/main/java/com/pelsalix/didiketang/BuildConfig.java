package com.pelsalix.didiketang;

/**
 * @Package com.pelsalix.didiketang
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
