/*
 * Static helpers split a full bundle path into folder and file name at the last platform
 * separator. Two checks report whether a bundle exists: one in the app's "bundle" assets folder,
 * one as a file on storage.
 */
package com.melrador.db.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;

public class ModuleUtil {
    /**
     * 通过bundle完整路径获取bundle名称
     */
    public static String getBundleNameByFullPath(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return "";
        }
        if (!fullPath.contains(File.separator)) {
            return "";
        }
        // For example, "/a/b/x.bundle" gives "x.bundle" and a trailing separator gives "". A path
        // with no separator gives "", not the whole string.
        return fullPath.substring(fullPath.lastIndexOf(File.separator) + 1);
    }

    /**
     * 通过bundle完整路径获取bundle所在路径
     */
    public static String getBundlePathByFullPath(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return "";
        }
        if (!fullPath.contains(File.separator)) {
            return "";
        }
        // For example, "/a/b/x.bundle" gives "/a/b", and "/x" gives "" because the separator is
        // the first character.
        return fullPath.substring(0, fullPath.lastIndexOf(File.separator));
    }

    /**
     * 指定bundle是否在asset中存在
     */
    public static boolean isBundleExistInAsset(Context context, String bundleName) {
        AssetManager am = context.getAssets();
        try {
            // get list of all files in asset
            String[] files = am.list("");
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {
                // Only the top-level "bundle" asset folder is searched, and only one level deep
                // inside it.
                if (files[i].equals("bundle")) {
                    // get list of all sub files in asset
                    String[] listFiles = am.list("bundle");
                    if (listFiles == null) {
                        return false;
                    }
                    for (int j = 0; j < listFiles.length; j++) {
                        // This matches by substring, so any file whose name includes bundleName
                        // counts as a hit.
                        if (listFiles[j].contains(bundleName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A listing failure is printed and the method then returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 指定bundle是否在SDCard中存在
     */
    public static boolean isBundleExistInSDCard(String fullPath) {
        File file = new File(fullPath);
        // File.exists is also true for a directory at that path.
        if (file.exists()) {
            return true;
        }
        return false;
    }
}
