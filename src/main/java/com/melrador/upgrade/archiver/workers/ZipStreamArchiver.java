/*
 * Extracts by reading the zip sequentially with ZipInputStream, following the local entry headers
 * in file order. Directory entries become directories, and file entries are created and copied in
 * 1024-byte chunks, with a flush after each write. The first entry decides the result type and the
 * target file, and every path must resolve inside the target directory. An archive with no entries
 * returns null without onFailure.
 */
package com.melrador.upgrade.archiver.workers;

import com.melrador.upgrade.archiver.UnzipTask;
import com.melrador.upgrade.archiver.supervisors.IArchiveWorkSupervisor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZipStreamArchiver
 */
public class ZipStreamArchiver extends BaseArchiver {

    public static final int BUFFER_SIZE = 1024;

    @Override
    public File unzip(UnzipTask task, IArchiveWorkSupervisor supervisor) {
        logStart();
        ZipInputStream inputStream = null;
        try {
            inputStream = new ZipInputStream(new FileInputStream(task.getZipFilePath()));
            ZipEntry entry;
            String name;
            // getNextEntry returns null after the last entry, and otherwise leaves the stream at
            // the start of that entry's data.
            while ((entry = inputStream.getNextEntry()) != null) {
                name = entry.getName();

                if (entry.isDirectory()) {

                    // Strips the trailing slash: "assets/" becomes "assets".
                    name = name.substring(0, name.length() - 1);
                    File file = resolveEntry(task.getTargetDirectory(), name);
                    file.mkdirs();

                    if (mUnzipTargetFileType == null) {
                        mUnzipTargetFileType = UnzipTargetFileType.DIRECTORY;
                        mTargetFile = new File(file.getPath());
                    }

                } else {

                    File file = resolveEntry(task.getTargetDirectory(), name);
                    file.getParentFile().mkdirs();
                    // createNewFile returns false when the file already exists, and the
                    // FileOutputStream below truncates it in either case.
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                    int b;
                    byte[] buf = new byte[BUFFER_SIZE];

                    // read reaches -1 at the end of the current entry, not the end of the archive,
                    // so each file receives only its own bytes.
                    while ((b = inputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, b);
                        fileOutputStream.flush();
                    }
                    } finally {
                        fileOutputStream.close();
                    }

                    // The first entry wins: a zip that starts with "a.txt" reports FILE with
                    // target/a.txt, even if directories follow.
                    if (mUnzipTargetFileType == null) {
                        mUnzipTargetFileType = UnzipTargetFileType.FILE;
                        mTargetFile = new File(file.getPath());
                    }
                }
            }

        } catch (FileNotFoundException e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return null;
        } catch (IOException e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return null;
        } catch (Exception e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return null;
        } finally {
            // Closing the ZipInputStream also closes the FileInputStream it wraps.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        logEnd();
        return mTargetFile;
    }

    /**
     * Example: with target /data/up, the entry "../x" resolves to /data/x, which lacks the
     * "/data/up/" prefix, so the entry throws.
     */
    private static File resolveEntry(String targetDirectory, String entryName) throws IOException {
        File file = new File(targetDirectory + File.separator + entryName);
        String basePath = new File(targetDirectory).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target directory: " + entryName);
        }
        return file;
    }

    @Override
    public String toString() {
        return "ZipStreamArchiver{" +
                "startTime=" + startTime +
                ", finishTime=" + finishTime +
                '}';
    }
}
