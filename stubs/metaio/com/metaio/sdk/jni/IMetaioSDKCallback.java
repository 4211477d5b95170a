// Stand-in for the metaio AR SDK (not served by any registry): the SDK's event callback; the stand-in sends no events.
package com.metaio.sdk.jni;

public class IMetaioSDKCallback {
}
