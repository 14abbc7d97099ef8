package com.melrador.simba.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melrador.simba.ConfigurationKt;
import com.melrador.simba.api.domain.BaseResponse;
import com.melrador.simba.api.domain.BetaLoginRequest;
import com.melrador.simba.api.domain.FileResponse;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** An image uploaded as the chat uploads it, then read back from the URL the file service gives. */
@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void postedImageComesBackAtItsUrl() throws Exception {
        BackendServer.start();
        ConfigurationKt.setAUTH_TOKEN(ApiStoreKt.getBetaStore().login(new BetaLoginRequest(
                "lina", "simba2024", "simba", "ihome-saas-app", "1", "2", null, null, null, 2, 3, 0))
                .execute().body().getData().getToken());
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 31);
        File file = tmp.newFile("plan.jpg");
        Files.write(file.toPath(), image);

        BaseResponse<FileResponse> response = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FileStoreKtKt.postFile(file, continuation));

        assertEquals(Integer.valueOf(1), response.getCode());
        try (InputStream in = new URL(response.getData().getFileUrl()).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }
}
