/*
 * Writes and checks files in the app's internal files directory, with one subdirectory per data
 * name, and removes directory trees. save and checkExistFile both resolve filesDir/data/filename.
 * Both use isInside to refuse any path whose canonical form leaves the files directory or that
 * subdirectory, as a name containing ".." would.
 */
package jp.lorvevo.app.carkcho.android.io;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 内部ストレージに対するデータを操作するクラスです。
 *
 */
public class DataManager {

    public static void save(Context context, String filename, String data, byte[] image) throws IOException {
        File dir = context.getFilesDir();
        File dir2 = new File(dir, data);
        File file = new File(dir2, filename);
        // Both levels are checked so that neither data nor filename can climb out; for example,
        // data "x/../.." fails the first test because its canonical path is the parent of the
        // files directory.
        if (!isInside(dir, dir2) || !isInside(dir2, file)) {
            throw new IOException("Path is outside of the files directory: " + data + "/" + filename);
        }
        if (!dir2.exists()) {
            // mkdir creates only this one level, so data must name a direct child of the files
            // directory or already exist.
            dir2.mkdir();
        }
        
        // ファイルがすでに存在する場合は消す。
        if (file.exists()) {
            file.delete();
        }
        
        FileOutputStream fos = new FileOutputStream(new File(dir2, filename));
        try {
            fos.write(image);
        } finally {
            fos.close();
        }
    }
    
    public static void deleteFolder(File directory) {
        if (!directory.exists()) {
            return;
        }
        if (directory.isFile()) {
            directory.delete();
        }
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (int i = 0; i <files.length; i++) {
                // File.delete removes a directory only when it is empty, so every child is deleted
                // depth first before the directory itself.
                deleteFolder(files[i]);
            }
            directory.delete();
        }
    }

    /**
     * ファイルが存在するか調べます。
     * @param context コンテキストです。
     * @param name ファイル名を示します。
     * @param data ディレクトリ名を示します。
     * @return 存在したらtrue、そうでなければfalseを返します。
     */
    public static boolean checkExistFile(Context context, String name,
            String data) {
        File files = context.getFilesDir();
        File dir = new File(files, data);
        File file = null;
        file = new File(dir, name);
        try {
            if (!isInside(files, dir) || !isInside(dir, file)) {
                return false;
            }
        } catch (IOException e) {
            // A path that cannot be canonicalized is reported as absent instead of raising an
            // error.
            return false;
        }
        return file.exists();
    }

    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is appended so that a sibling such as /data/files2 does not count as
        // inside /data/files; equal paths do count as inside.
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }
}
