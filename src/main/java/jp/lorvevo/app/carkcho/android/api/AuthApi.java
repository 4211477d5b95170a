/*
 * Builds authentication endpoint URLs. Every method starts from getAuthApiBuilder, which appends
 * auth to the shared api/3 base, then adds one endpoint segment and returns the string. Each call
 * builds a new builder, so nothing is shared between calls.
 */
package jp.lorvevo.app.carkcho.android.api;

import android.content.Context;
import android.net.Uri;

/**
 * APIへアクセスするためのURLを提供します<br/>
 * 認証
 */
public class AuthApi extends BaseApi {
  
  private interface Paths {
    /** 1階層目 */
    public static final String AUTH = "auth";
    
    /** 登録 */
    public static final String REGISTER = "register";
    
    /** ログイン：セッション開始 */
    public static final String CREATE_SESSION = "create_session.json";
    
    /** セッションチェック */
    public static final String CHECK_SESSION = "check_session.json";
  }
  
  /**
   * ユーザ登録のURL。
   * 
   * @return URL
   */
  public static String register(Context context) {
    Uri.Builder builder = getAuthApiBuilder(context);
    // This is the only endpoint here without a .json suffix, so the path ends in auth/register.
    builder.appendPath(Paths.REGISTER);
    
    return builder.toString();
  }
  
  /**
   * ログインセッション作成のURL。
   * 
   * @return URL
   */
  public static String login(Context context) {
    final Uri.Builder builder = getAuthApiBuilder(context);
    builder.appendPath(Paths.CREATE_SESSION);
    
    return builder.toString();
  }
  
  /**
   * ログインセッションの生存チェックURL。
   * 
   * @return URL
   */
  public static String checkSession(Context context) {
    final Uri.Builder builder = getAuthApiBuilder(context);
    builder.appendPath(Paths.CHECK_SESSION);
    
    return builder.toString();
  }
  
  /**
   * 認証関連のAPIのベースURL作成
   */
  private static Uri.Builder getAuthApiBuilder(Context context) {
    // The returned builder is new on each call, so callers may append to it without affecting
    // other URLs.
    Uri.Builder builder = BaseApi.createBaseUriBuilder(context);
    builder.appendPath(Paths.AUTH);
    
    return builder;
  }
}
