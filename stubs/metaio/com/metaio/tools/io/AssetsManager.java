// Stand-in for the metaio AR SDK's asset helper: copies the app's assets to files/assets and
// remembers where each one went.
package com.metaio.tools.io;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetsManager {

	private static final Map<String, String> sPaths = new HashMap<String, String>();

	public static void extractAllAssets(Context context, boolean overwrite) throws IOException {
		File root = new File(context.getFilesDir(), "assets");
		extract(context.getAssets(), "", root, overwrite);
	}

	public static String getAssetPath(String name) {
		synchronized (sPaths) {
			return sPaths.get(name);
		}
	}

	private static void extract(AssetManager assets, String path, File root, boolean overwrite) throws IOException {
		String[] names = assets.list(path);
		if (names != null && names.length > 0) {
			for (String name : names) {
				extract(assets, path.isEmpty() ? name : path + "/" + name, root, overwrite);
			}
			return;
		}
		InputStream in;
		try {
			in = assets.open(path);
		} catch (IOException e) {
			// an empty folder of the platform's assets
			return;
		}
		File out = new File(root, path);
		try {
			if (overwrite || !out.exists()) {
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			in.close();
		}
		synchronized (sPaths) {
			sPaths.put(path, out.getAbsolutePath());
		}
	}
}
