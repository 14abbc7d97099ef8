/*
 * File helpers for the upgrade code: recursive deletion, recursive copying of asset folders to
 * storage, and an MD5 digest of a file as hex text.
 */
package com.melrador.upgrade.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileUtil {
  /**
   * 递归删除目录下的所有文件及子目录下所有文件
   *
   * @param file File
   */
  public static void delete(File file) {
    // A missing path is a no-op; the delete() return values are not checked, so a failure leaves
    // the file in place silently.
    if (!file.exists()) {
      return;
    }
    if (file.isFile()) {
      file.delete();
      return;
    }
    if (file.isDirectory()) {
      File[] childFiles = file.listFiles();
      // A null listing, such as from an unreadable directory, is handled like an empty directory.
      if (childFiles == null || childFiles.length == 0) {
        file.delete();
        return;
      }
      for (int i = 0; i < childFiles.length; i++) {
        delete(childFiles[i]);
      }
      // Children are removed first because a directory is deleted only when it is empty.
      file.delete();
    }
  }

  /**
   * 拷贝assets中的文件  @param srcFile 源文件路径 @param destFile 目标文件路径.  @return 是否复制成功.
   */
  public static boolean copyAssetsFile(AssetManager assetManager, String srcFile, String destFile)
      throws IOException {
    try {
      if (TextUtils.isEmpty(destFile)) {
        return false;
      }
      String[] childFilePath = assetManager.list(srcFile);
      // An asset path with no children returns true without creating the target directory.
      if (childFilePath == null || childFilePath.length <= 0) {
        return true;
      }
      File mfile = new File(destFile);
      if (!mfile.exists()) {
        mfile.mkdirs();
      }
      for (String tmpFile : childFilePath) {
        String filePath = srcFile + File.separator + tmpFile;
        // An asset path whose listing is empty is treated as a file; a non-empty listing marks a
        // directory to recurse into.
        boolean isFile =
            !(assetManager.list(filePath) != null && assetManager.list(filePath).length > 0);
        if (isFile) {
          InputStream in = assetManager.open(filePath);
          try {
            OutputStream out = new FileOutputStream(destFile + File.separator + tmpFile);
            try {
              int len = -1;
              byte[] buffer = new byte[1024];
              while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
              }
            } finally {
              out.close();
            }
          } finally {
            in.close();
          }
        } else {
          // The nested call's return value is not checked, so a failure inside a subfolder still
          // lets this level return true.
          copyAssetsFile(assetManager, filePath, destFile + File.separator + tmpFile);
        }
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * 获取文件md5值  @param file  @return
   */
  public static String getFileMD5(File file) {
    // Directories and missing paths give null, as does any exception while hashing.
    if (!file.isFile()) {
      return null;
    }
    MessageDigest digest = null;
    FileInputStream in = null;
    byte buffer[] = new byte[1024];
    int len;
    try {
      digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      while ((len = in.read(buffer, 0, 1024)) != -1) {
        digest.update(buffer, 0, len);
      }
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
    BigInteger bigInt = new BigInteger(1, digest.digest());
    // Pads to 32 lowercase hex digits, so a digest whose first byte is 0x0a keeps its leading "0a"
    // instead of dropping the zero.
    return String.format("%032x", bigInt);
  }
}
