/*
 * Extracts with java.util.zip.ZipFile, walking entries in the order entries() returns. Directory
 * entries become directories, and file entries are copied in 8192-byte chunks. Every entry path
 * must resolve inside the target directory. The first entry decides the result type and the target
 * file. An archive with no entries leaves mTargetFile null, which the manager treats as a failure
 * even though onFailure is never called.
 */
package com.melrador.upgrade.archiver.workers;

import com.melrador.upgrade.archiver.UnzipTask;
import com.melrador.upgrade.archiver.supervisors.IArchiveWorkSupervisor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZipFileArchiver
 */
public class ZipFileArchiver extends BaseArchiver {

    public static final int BUFFER_SIZE = 8192;

    @Override
    public File unzip(UnzipTask task, IArchiveWorkSupervisor supervisor) {
        logStart();
        BufferedInputStream inputStream = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(task.getZipFilePath());
            Enumeration enumeration = zipFile.entries();
            ZipEntry zipEntry = null;

            while (enumeration.hasMoreElements()) {

                zipEntry = (ZipEntry) enumeration.nextElement();
                if (zipEntry.isDirectory()) {

                    String name = zipEntry.getName();

                    // Drops the trailing slash of a directory name: "res/" becomes "res".
                    name = name.substring(0, name.length() - 1);
                    File file = resolveEntry(task.getTargetDirectory(), name);
                    file.mkdirs();

                    // Only the first entry sets the result. A zip that starts with "res/" reports
                    // DIRECTORY with target/res, whatever entries follow.
                    if (mUnzipTargetFileType == null) {
                        mUnzipTargetFileType = UnzipTargetFileType.DIRECTORY;
                        mTargetFile = new File(file.getPath());
                    }

                } else {

                    inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));

                    // Throws IOException for a name like "../x" whose canonical path leaves the
                    // target directory, and the outer catch reports it.
                    File file = resolveEntry(task.getTargetDirectory(), zipEntry.getName());
                    // A file entry can appear without its own directory entry before it, so its
                    // parent directories are created here.
                    file.getParentFile().mkdirs();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        int readedBytes;
                        byte[] buf = new byte[BUFFER_SIZE];

                        // read returns -1 at the end of this entry's data, and each write uses
                        // only the byte count just read.
                        while ((readedBytes = inputStream.read(buf, 0, buf.length)) != -1) {
                            fileOutputStream.write(buf, 0, readedBytes);
                        }
                    } finally {
                        fileOutputStream.close();
                        inputStream.close();
                    }

                    if (mUnzipTargetFileType == null) {
                        mUnzipTargetFileType = UnzipTargetFileType.FILE;
                        mTargetFile = new File(file.getPath());
                    }
                }
            }

        } catch (IOException e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return null;
        } catch (Exception e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return null;
        } finally {
            // Covers exits through the catch blocks that happen after the stream was opened but
            // before the inner finally was reached.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        logEnd();
        return mTargetFile;
    }

    /**
     * A path passes when it equals the canonical target directory or starts with that directory
     * plus a separator.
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
        return "ZipFileArchiver{" +
                "startTime=" + startTime +
                ", finishTime=" + finishTime +
                '}';
    }
}
