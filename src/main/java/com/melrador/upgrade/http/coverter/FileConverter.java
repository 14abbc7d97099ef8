/*
 * Retrofit converter that streams a response body into a file on disk. convert gets a target from
 * getSaveFilePath and writes to that path plus ".tmp". On success it renames the file to drop the
 * suffix, so a half-written file never has the final name. The target comes from the
 * ProgressResponseBody that an OkHttp interceptor wraps around the body, reached through the
 * wrapper's private delegate field. Without that, the file goes to external storage under a
 * timestamp name.
 */
package com.melrador.upgrade.http.coverter;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.melrador.upgrade.model.ProgressResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class FileConverter implements Converter<ResponseBody, File> {

    /**
     * Header name HttpPatchApi.download uses for the save path; convert reads the path from
     * ProgressResponseBody, not from this header.
     */
    public static final String SAVE_PATH = "savePath2018271718";

    private static String TAG = "FileConverter";

    @Override
    public File convert(ResponseBody responseBody) throws IOException {

        Log.d(TAG, "--->");
        String savePath = getSaveFilePath(responseBody) + ".tmp";
        Log.d(TAG, "--->" + savePath);
        File file = writeResponseBodyToDisk(responseBody, savePath);
        // Null means copying failed and the partial file was deleted; throwing makes the Retrofit
        // call fail rather than yield a null body.
        if (file == null) {
            throw new IOException("download failed: " + savePath);
        }
        return file;
    }

    private String getSaveFilePath(ResponseBody responseBody) {
        String fileName = null;
        String savePath = null;
        try {
            // Reads a field named delegate by reflection; if the body class has no such field, the
            // exception is printed and the fallback paths below apply.
            Field field = responseBody.getClass().getDeclaredField("delegate");
            field.setAccessible(true);
            ResponseBody responseBody1 = (ResponseBody) field.get(responseBody);
            if (responseBody1 instanceof ProgressResponseBody) {
                ProgressResponseBody progress = (ProgressResponseBody) responseBody1;
                savePath = progress.getSavePath();
                fileName = progress.getFileName();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(fileName)) {
            // For time t this gives "t.tmp"; convert then writes "t.tmp.tmp", and rename leaves
            // "t.tmp".
            fileName = System.currentTimeMillis() + ".tmp";
        }

        // An existing directory gets the file name appended; any other non-empty path, existing or
        // not, is used as the full file path.
        if (!TextUtils.isEmpty(savePath)) {
            File saveFileDir = new File(savePath);
            if (saveFileDir.isDirectory()) {
                savePath = savePath + File.separator + fileName;
            }
        }
        if (TextUtils.isEmpty(savePath)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName;
        }
        return savePath;
    }

    public static File writeResponseBodyToDisk(ResponseBody body, String savePath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File futureStudioIconFile = null;
        try {
            futureStudioIconFile = new File(savePath);
            // Deletes any file already at the path and creates missing parent directories before
            // the output stream is opened.
            createDirs(futureStudioIconFile);

            byte[] fileReader = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(futureStudioIconFile);


            long startTime = System.currentTimeMillis();
            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);
            }
            long endTime = System.currentTimeMillis();
            String result = Long.toString(endTime - startTime);
            Log.i("", "total time: " + result);
            outputStream.flush();

        } catch (IOException e) {
            // On a read or write failure the partial file is removed and null is returned, which
            // convert turns into an IOException.
            e.printStackTrace();
            if (futureStudioIconFile != null) {
                futureStudioIconFile.delete();
            }
            futureStudioIconFile = null;
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                // closing failed: hand back the temporary file without renaming
                return futureStudioIconFile;
            }
        }
        return rename(futureStudioIconFile);
    }

    private static void createDirs(File file) {
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
            createDirs(file.getParent());
        }
    }

    private static void createDirs(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // strips the ".tmp" suffix
    private static File rename(File file) {
        // Drops the last four characters, so "/x/mod.zip.tmp" becomes "/x/mod.zip".
        String newName = file.getPath().substring(0, file.getPath().length() - 4);
        File newFile = new File(newName);
        file.renameTo(newFile);
        return newFile;
    }

}
