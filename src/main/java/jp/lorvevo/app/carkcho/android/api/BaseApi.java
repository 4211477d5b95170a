/*
 * Creates the common URL prefix for every API group: the https scheme, a host whose first label
 * depends on a boolean resource, and the path api/3.
 */
package jp.lorvevo.app.carkcho.android.api;

import android.content.Context;
import android.net.Uri;

import jp.lorvevo.app.carkcho.android.R;

public class BaseApi {
  
  protected static Uri.Builder createBaseUriBuilder(Context context) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("https");
    
    String authority = "";
    
    // The debug_server resource picks the dev. or app. host prefix. Reading it needs a Context,
    // which is why every URL method takes one.
    if (context.getResources().getBoolean(R.bool.debug_server))
      authority += "dev.";
    else
      authority += "app.";
    
    authority += "service.example";
    
    builder.authority(authority);
    
    builder.appendEncodedPath(Path.API);
    builder.appendEncodedPath(Path.API_VERSION);
    
    return builder;
  }
  
  private interface Path {
    /** 1階層目 */
    public static final String API = "api";
    
    /** バージョン */
    public static final String API_VERSION = "3";
    
  }
}
