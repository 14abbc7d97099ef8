/*
 * Helpers for applying patches: checking that a downloaded bundle matches its expected MD5,
 * reporting the active network type, writing and reading whole text files, and merging several
 * source directories into one target by recursive copying. Merging runs mergeImage into
 * mergeDirectory, then copyDir for each source, and copyFile for each regular file, with copy
 * failures raised as RuntimeException. The text helpers report errors only through printed stack
 * traces.
 */
package com.melrador.upgrade.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.melrador.db.model.ModuleEntity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PatchUtil {

  /**
   * 模块bundle包的最后验证 这里可以根据MD5一致性判断
   */
  public static boolean isValidModuleBundle(ModuleEntity entity) {

    // Returns false for a null entity, a missing bundle path, an empty expected MD5 or a digest
    // mismatch; bundlePath must be non-null, since new File rejects null.
    if (entity == null) {
      return false;
    }

    String path = entity.getBundlePath();
    File file = new File(path);

    if (!file.exists()) {
      return false;
    }

    if (TextUtils.isEmpty(entity.getBundleMD5())) {
      return false;
    }

    // getFileMD5 returns null for a directory or a read error, which never equals a non-empty
    // expected value, so those cases fail here.
    if (!entity.getBundleMD5().equals(FileUtil.getFileMD5(file))) {
      return false;
    }

    return true;
  }

  /**
   * 获取网络状态
   */
  public static String getNetworkType(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    String netType = "";
    // The result is "WIFI", "MOBILE", or the empty string when there is no connected network or
    // when it is some other type.
    if (networkInfo != null && networkInfo.isConnected()) {
      if (networkInfo.getType() == connectivityManager.TYPE_WIFI) {
        netType = "WIFI";
      } else if (networkInfo.getType() == connectivityManager.TYPE_MOBILE) {
        netType = "MOBILE";
      }
    }

    return netType;
  }

  /**
   * 将字符串写至文件，会覆盖原文件(若存在) @param path      文件路径 @param content   文件内容
   */
  public static void writeString2File(String path, String content) {
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(path, "rw");
      // Truncating first means shorter content leaves no old tail: a 10-byte file rewritten with
      // "abc" ends as exactly 3 bytes.
      raf.setLength(0);
      raf.write(content.getBytes("UTF-8"));
      raf.close();
    } catch (FileNotFoundException e) {
      // Write errors are printed and swallowed, so callers cannot tell whether the file was
      // written.
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 读取文件内容为字符串，各行之间以换行符分隔 @param file 文件
   */
  public static String readFile2String(File file) {
    StringBuilder result = new StringBuilder();
    BufferedReader br = null;
    try {
      // FileReader decodes with the platform default charset, unlike writeString2File, which
      // always encodes UTF-8.
      br = new BufferedReader(new FileReader(file));//构造一个BufferedReader类来读取文件
      String s = null;
      int num = 0;
      while ((s = br.readLine()) != null) {//使用readLine方法，一次读一行
        // Lines are joined with "\n" and no trailing newline, so "a\r\nb\n" reads back as "a\nb".
        if (num == 0) {
          result.append(s);
        } else {
          result.append("\n" + s);
        }
        num++;
      }
      br.close();
      return result.toString();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // Reached only after an exception, and returns whatever lines were read before it, which is
    // empty when the file could not be opened.
    return result.toString();
  }

  /**
   * 合并多个文件夹到目标文件夹  @param srcFiles 要合并的文件夹集合  @param tarFile 合并的目标文件夹
   *
   * @throws Exception 合并失败时抛出异常
   */
  public static void mergeImage(String[] srcFiles, String tarFile) throws Exception {

    Log.d("PatchSDK", "开始合并文件夹*****" + System.currentTimeMillis());
    // The log line only records the start time; the merge itself is wholly delegated.
    PatchUtil.mergeDirectory(srcFiles, tarFile);
  }

  /**
   * 合并多个文件夹到一个目录  @param srcDir 要合并的文件夹集合  @param tarDir 文件夹合并的目标文件夹
   *
   * @throws Exception 待合并的文件夹为空时抛出异常
   */
  public static void mergeDirectory(String[] srcDir, String tarDir) throws Exception {

    //目录判断
    if (srcDir == null || srcDir.length == 0) {
      throw new Exception("待合并的文件夹不存在...");
    }
    //加载要合并的文件
    for (int i = 0; i < srcDir.length; i++) {
      // Sources are copied in array order into the same target, so a file present in both src[0]
      // and src[1] ends up with src[1]'s content. A failure partway through leaves the earlier
      // copies in place.
      copyDir(srcDir[i], tarDir);
    }
  }

  /**
   * 拷贝源目录下文件到目标目录，若目标文件夹不存在则自动创建 @param srcFilePath 拷贝的文件夹
   */
  public static void copyDir(String srcFilePath, String destFilePath) {
    // A null argument returns silently, while a missing or non-directory source throws
    // RuntimeException.
    if (srcFilePath == null || destFilePath == null) {
      return;
    }
    File mSrcFile = new File(srcFilePath);
    File mDestFile = new File(destFilePath);
    if (!mSrcFile.exists()) {
      throw new RuntimeException("待拷贝的文件夹不存在..." + mSrcFile.getAbsolutePath());
    }
    if (!mSrcFile.isDirectory()) {
      throw new RuntimeException("待拷贝的文件不是目录..." + mSrcFile.getAbsolutePath());
    }
    if (!mDestFile.exists()) {
      mDestFile.mkdirs();
    }
    File[] files = mSrcFile.listFiles();
    // Entries that are neither regular files nor directories are skipped.
    for (int i = 0; files != null && i < files.length; i++) {
      if (files[i].isFile()) {
        copyFile(files[i], new File(destFilePath + File.separator + files[i].getName()));
      } else if (files[i].isDirectory()) {
        copyDir(srcFilePath + File.separator + files[i].getName(),
            destFilePath + File.separator + files[i].getName());
      }
    }
  }

  private static void copyFile(File srcFile, File targetFile) {
    InputStream inStream = null;
    OutputStream outStream = null;
    try {
      inStream = new FileInputStream(srcFile);
      inStream = new BufferedInputStream(inStream);

      // FileOutputStream truncates an existing target, which is what lets a later merge source
      // replace an earlier one's file.
      outStream = new FileOutputStream(targetFile);
      outStream = new BufferedOutputStream(outStream);

      // Copies in 5 KB chunks through buffered streams; the flush pushes buffered bytes out before
      // the streams are closed.
      byte[] buffer = new byte[1024 * 5];
      int length;
      while ((length = inStream.read(buffer)) != -1) {
        outStream.write(buffer, 0, length);
      }
      outStream.flush();
    } catch (FileNotFoundException e) {
      // Both failure types are rethrown as RuntimeException carrying the source path, so a merge
      // stops at the first failed file.
      throw new RuntimeException("拷贝文件失败..." + srcFile.getAbsolutePath(), e);
    } catch (IOException e) {
      throw new RuntimeException("拷贝文件失败..." + srcFile.getAbsolutePath(), e);
    } finally {
      if (outStream != null) {
        try {
          outStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (inStream != null) {
        try {
          inStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
