package com.melrador.saasapp;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.melrador.saasapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prd";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "2.1.0";
  public static final String SEMPORNA = "";
  /**
   * 获取运行环境列表
   */
  public static final java.util.ArrayList<com.melrador.simba.environmental.EnvironmentalBean> Alist = com.melrador.simba.environmental.ETUtils.environmentalList();
  public static final java.lang.String BETA_GW_HOST = BuildConfig.Alist.get(3).getBETA_GW_HOST();
  public static final java.lang.String DNA_HOST = BuildConfig.Alist.get(3).getDNA_HOST();
  public static final java.lang.String HUODONG_HOST = BuildConfig.Alist.get(3).getHUODONG_HOST();
  public static final java.lang.String IHOME_HOST = BuildConfig.Alist.get(3).getIHOME_HOST();
  public static final java.lang.String IM_HOST = BuildConfig.Alist.get(3).getIM_HOST();
  public static final int IM_PORT = BuildConfig.Alist.get(3).getIM_PORT();
  public static final java.lang.String M_HOST = BuildConfig.Alist.get(3).getM_HOST();
  public static final java.lang.String TIM_APPID = BuildConfig.Alist.get(3).getTIM_APPID();
  public static final java.lang.String UNIFY_FILE = BuildConfig.Alist.get(3).getUNIFY_FILE();
  public static final com.melrador.simba.environmental.EnvironmentalBean USE_ENV = BuildConfig.Alist.get(3);
  public static final java.lang.String WAP_HOST = BuildConfig.Alist.get(3).getWAP_HOST();
}
