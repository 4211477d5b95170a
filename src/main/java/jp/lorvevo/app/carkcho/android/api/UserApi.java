/*
 * Builds user endpoint URLs under api/3/user. Each method starts from getUserApiBuilder, appends
 * one .json file name and returns the string, using a new builder per call.
 */
package jp.lorvevo.app.carkcho.android.api;

import android.content.Context;
import android.net.Uri;

/**
 * APIへアクセスするためのURLを提供します<br/>
 * ユーザ関連のAPI
 */
public class UserApi extends BaseApi {
 
  private interface Paths {
    /** 1階層目 */
    public static final String USER = "user";
    
    /** ユーザ情報統括 */
    public static final String INFO = "info.json";
    /**
     * このユーザをフォローしたユーザ一覧
     */
    public static final String FOLLOWER = "follower.json";
    
  }
  
  /**
   * ユーザ情報取得、セット統括のURL。
   * 
   * @return URL
   */
  public static String info(Context context) {
    Uri.Builder builder = getUserApiBuilder(context);
    builder.appendPath(Paths.INFO);
    
    return builder.toString();
  }
  
  /**
   * このユーザをフォローしたユーザ一覧を取得するURL。
   * 
   * @return URL
   */
  public static String follower(Context context) {
    Uri.Builder builder = getUserApiBuilder(context);
    // This path ends in user/follower.json, while the list of users this user follows is in
    // AccountApi as account/follow.json.
    builder.appendPath(Paths.FOLLOWER);
    
    return builder.toString();
  }
  
  /**
   * ユーザAPIのベースURL作成
   */
  private static Uri.Builder getUserApiBuilder(Context context) {
    Uri.Builder builder = BaseApi.createBaseUriBuilder(context);
    builder.appendPath(Paths.USER);
    
    return builder;
  }
}
