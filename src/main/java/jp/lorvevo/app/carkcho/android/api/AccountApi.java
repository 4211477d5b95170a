/*
 * Builds account endpoint URLs as strings. Each public method gets a new base builder from
 * getAccountApiBuilder, appends one final segment and returns the result. For example, follow
 * gives an https URL whose path is api/3/account/follow.json. A fresh builder is made on every
 * call, so calls share no state.
 */
package jp.lorvevo.app.carkcho.android.api;

import android.content.Context;
import android.net.Uri;

/**
 * APIへアクセスするためのURLを提供します<br/>
 * アカウント関連のAPI
 */
public class AccountApi extends BaseApi {
  
  /**
   * These are segment names for appendPath, which percent-encodes each value as a single path
   * segment.
   */
  private interface Paths {
    /** 1階層目 */
    public static final String ACCOUNT = "account";
    
    /** ユーザのフォロー一覧 */
    public static final String FOLLOW = "follow.json";
    
    /** ユーザのプロフィール */
    public static final String PROFILE = "profile.json";
    
    /** プロフィール画像 */
    public static final String PROFILE_IMAGE = "profile_image.json";
    
    /** Wow */
    public static final String WOW = "wow";
  }
  
  /**
   * ユーザのフォロー一覧のURL。
   * 
   * @return URL
   */
  public static String follow(Context context) {
    Uri.Builder builder = getAccountApiBuilder(context);
    builder.appendPath(Paths.FOLLOW);
    
    return builder.toString();
  }
  
  /**
   * ユーザのプロフィール取得のURL。
   * 
   * @return URL
   */
  public static String profile(Context context) {
    Uri.Builder builder = getAccountApiBuilder(context);
    builder.appendPath(Paths.PROFILE);
    
    return builder.toString();
  }
  
  /**
   * プロフィール画像のURL。
   * 
   * @return URL
   */
  public static String profileImage(Context context) {
    Uri.Builder builder = getAccountApiBuilder(context);
    builder.appendPath(Paths.PROFILE_IMAGE);
    
    return builder.toString();
  }
  
  /**
   * WowのURL。
   * 
   * @return URL
   */
  public static String wow(Context context) {
    Uri.Builder builder = getAccountApiBuilder(context);
    // Unlike the other endpoints here, the wow segment has no .json suffix, so the path ends in
    // account/wow.
    builder.appendPath(Paths.WOW);
    
    return builder.toString();
  }
  
  /**
   * アカウント関連のAPIのベースURL作成
   */
  private static Uri.Builder getAccountApiBuilder(Context context) {
    // The builder already holds the scheme, the host and the api/3 prefix, and account is appended
    // after them.
    Uri.Builder builder = BaseApi.createBaseUriBuilder(context);
    builder.appendPath(Paths.ACCOUNT);
    
    return builder;
  }
}
