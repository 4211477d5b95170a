/*
 * Builds per-channel endpoint URLs. Each method takes the base from getChannelApiBaseBuilder
 * (api/3/c), appends the caller's channel ID and then one .json file name, and returns the string.
 * For example, channel ID abc gives the path api/3/c/abc/info.json. Every call creates its own
 * builder.
 */
package jp.lorvevo.app.carkcho.android.api;

import android.content.Context;
import android.net.Uri;

/**
 * APIへアクセスするためのURLを提供します<br/>
 * チャンネルAPI
 */
public class ChannelApi extends BaseApi {
  
  private interface Path {
    /** チャンネルのパス */
    public static final String CHANNEL = "c";
    
    /** 設定取得 */
    public static final String SETTING = "setting.json";
    
    /** チャンネル情報取得 */
    public static final String INFO = "info.json";
    
    /** Wow */
    public static final String WOW = "wow.json";
    
    /** コンテンツ取得 */
    public static final String CONTENT = "content.json";
    
    /** コメント取得、追加 */
    public static final String COMMENT = "comments.json";
    
  }
  
  /**
   * チャンネル設定取得のURL。
   * 
   * @param channelId チャンネルID
   * @return URL
   */
  public static String setting(Context context, String channelId) {
    final Uri.Builder builder = getChannelApiBaseBuilder(context);
    // appendEncodedPath adds channelId without percent-encoding, so it must already be URL-safe; a
    // slash inside it would produce extra path segments.
    builder.appendEncodedPath(channelId);
    builder.appendEncodedPath(Path.SETTING);
    
    return builder.toString();
  }
  
  /**
   * チャンネル情報のURL。
   * 
   * @param channelId チャンネルID
   * @return URL
   */
  public static String info(Context context, String channelId) {
    final Uri.Builder builder = getChannelApiBaseBuilder(context);
    builder.appendEncodedPath(channelId);
    builder.appendEncodedPath(Path.INFO);
    
    return builder.toString();
  }
  
  /**
   * WowのURL。
   * 
   * @param channelId チャンネルID
   * @return URL
   */
  public static String wow(Context context, String channelId) {
    // The .json suffix here differs from AccountApi.wow, which has none, so the two wow URLs
    // differ in more than their prefix.
    final Uri.Builder builder = getChannelApiBaseBuilder(context);
    builder.appendEncodedPath(channelId);
    builder.appendEncodedPath(Path.WOW);
    
    return builder.toString();
  }
  
  /**
   * チャンネルのコンテンツ情報のURL。
   * 
   * @param channelId チャンネルID
   * @return URL
   */
  public static String content(Context context, String channelId) {
    final Uri.Builder builder = getChannelApiBaseBuilder(context);
    builder.appendEncodedPath(channelId);
    builder.appendEncodedPath(Path.CONTENT);
    
    return builder.toString();
  }
  
  /**
   * コメントの取得・追加URL
   * 
   * @param channelId チャンネルID
   * @return URL
   */
  public static String comments(Context context, String channelId) {
    final Uri.Builder builder = getChannelApiBaseBuilder(context);
    builder.appendEncodedPath(channelId);
    builder.appendEncodedPath(Path.COMMENT);
    
    return builder.toString();
  }
  
  /**
   * Unlike the other API groups, this builder uses appendEncodedPath for its constant segment; c
   * needs no encoding, so the result is the same.
   */
  private static Uri.Builder getChannelApiBaseBuilder(Context context) {
    Uri.Builder builder = BaseApi.createBaseUriBuilder(context);
    builder.appendEncodedPath(Path.CHANNEL);
    
    return builder;
  }
}
