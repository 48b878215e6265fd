package com.sy.gznewszhaopin;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
