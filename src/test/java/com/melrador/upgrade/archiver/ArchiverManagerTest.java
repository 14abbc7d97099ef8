package com.melrador.upgrade.archiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hot-update unzip step, called as DownloadModule calls it. */
@RunWith(RobolectricTestRunner.class)
public class ArchiverManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static class Recorder implements ArchiverListener {
        File success;
        final List<Exception> failures = new ArrayList<>();

        @Override public void onStart() { }
        @Override public void onSuccess(File targetFile) { success = targetFile; }
        @Override public void onFailure(Exception e) { failures.add(e); }
        @Override public void onProgress(long currentIndex, long totalCount) { }
    }

    @Test
    public void unzipsModuleBundleIntoTargetFolder() throws Exception {
        File zip = tmp.newFile("module.zip");
        byte[] bundle = "console.log('home')".getBytes(StandardCharsets.UTF_8);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("home/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("home/index.android.bundle"));
            out.write(bundle);
            out.closeEntry();
        }
        File target = tmp.newFolder("bundles");
        Recorder recorder = new Recorder();

        new ArchiverManager().unzip(zip.getPath(), target.getPath(), recorder);

        assertEquals(new File(target, "home").getCanonicalPath(), recorder.success.getCanonicalPath());
        assertArrayEquals(bundle, Files.readAllBytes(new File(target, "home/index.android.bundle").toPath()));
        assertTrue(recorder.failures.isEmpty());
    }

    @Test
    public void damagedZipReachesFailureCallback() throws Exception {
        File zip = tmp.newFile("broken.zip");
        Files.write(zip.toPath(), "PK\u0003\u0004 this is no zip".getBytes(StandardCharsets.ISO_8859_1));
        Recorder recorder = new Recorder();

        new ArchiverManager().unzip(zip.getPath(), tmp.newFolder("out").getPath(), recorder);

        assertNull(recorder.success);
        assertTrue(!recorder.failures.isEmpty());
    }
}
