/*
 * Use case that downloads, verifies and unpacks module bundles one after another. For each entity
 * it builds an UpgradeModel, a fresh Retrofit whose interceptor tags the response body with the
 * save path for FileConverter, and a blocking download. A file whose MD5 matches the entity is
 * unzipped into its bundle path, with ModuleManager's status set to INSTALLING and then to SUCCESS
 * or ERROR. The unzip listener emits each installed module, and the stream ends with the last
 * IOException, if any, or completes.
 */
package com.melrador.upgrade.interactor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Preconditions;

import com.google.gson.Gson;
import com.melrador.db.ModuleManager;
import com.melrador.db.model.ModuleEntity;
import com.melrador.db.model.ModuleStatus;
import com.melrador.db.utils.ModuleUtil;
import com.melrador.upgrade.PatchConfig;
import com.melrador.upgrade.PatchManager;
import com.melrador.upgrade.archiver.ArchiverListener;
import com.melrador.upgrade.archiver.ArchiverManager;
import com.melrador.upgrade.http.api.HttpPatchApi;
import com.melrador.upgrade.http.coverter.FileConverterFactory;
import com.melrador.upgrade.model.ProgressResponseBody;
import com.melrador.upgrade.model.UpgradeModel;
import com.melrador.upgrade.util.FileUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 升级模块实现类
 */

public class DownloadModule extends UseCase<UpgradeModel, DownloadModule.Params> {

    public final String TAG = "DownloadModule";

    @Override
    Observable<UpgradeModel> buildUseCaseObservable(Params params) {
        Preconditions.checkNotNull(params);
        // Observable.just emits the list once, so the loop runs a single time; an empty list
        // completes without emitting.
        return Observable.just(params.moduleEntities).concatMap(moduleEntities -> Observable.create(e -> {
            // Holds the latest IOException; failures do not stop the loop, and only the last one
            // reaches the subscriber after every entity is tried.
            IOException failure = null;
            for (int i = 0; i < moduleEntities.size(); i++) {
                ModuleEntity moduleEntity = moduleEntities.get(i);
                UpgradeModel upgradeModel = generateUpgradeModel(moduleEntity);
                // Entities without a bundle URL are skipped and keep their current status.
                if (upgradeModel == null) {
                    continue;
                }
                Log.d(TAG, "thread name: --1--->" + Thread.currentThread().getName());
                OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
                // Wraps the body in a ProgressResponseBody carrying this module's file name and
                // save path, which FileConverter reads back to choose where to write; no progress
                // listener is attached.
                okHttpClientBuilder.addInterceptor(chain -> {
                    okhttp3.Response originalResponse = chain.proceed(chain.request());
                    ProgressResponseBody progressResponseBody = new ProgressResponseBody(originalResponse.body(), null);
                    progressResponseBody.setFileName(upgradeModel.getFileName());
                    progressResponseBody.setSavePath(upgradeModel.getFileSavePath());
                    Response build = originalResponse.newBuilder().body(progressResponseBody).build();
                    return build;
                });
                OkHttpClient okhttp = okHttpClientBuilder
                        .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                        .build();

                // A new client and Retrofit are built per module because the interceptor captures
                // that module's UpgradeModel; FileConverterFactory makes download return a File.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(PatchConfig.PATCH_SERVER_PATH)
                        .client(okhttp)
                        .addConverterFactory(FileConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();

                HttpPatchApi httpDownloadApi = retrofit.create(HttpPatchApi.class);

                Call<File> fileCall = httpDownloadApi.download(moduleEntity.getBundleUrl(),
                        upgradeModel.getFileSavePath());
                try {
                    // Blocks the subscribing thread until the file is written; an IOException
                    // here, including one thrown by FileConverter, is caught below.
                    retrofit2.Response<File> fileResponse = fileCall.execute();
                    File file = fileResponse.body();
                    // An archive that differs from its release's checksum is not installed.
                    if (!fileResponse.isSuccessful() || file == null
                            || !TextUtils.equals(moduleEntity.getBundleMD5(), FileUtil.getFileMD5(file))) {
                        // A non-2xx reply, a missing file or a checksum mismatch marks the module
                        // ERROR without recording a failure, so the stream can still complete
                        // normally.
                        ModuleManager.getInstance().updateModuleStatus(moduleEntity, ModuleStatus.ERROR);
                        continue;
                    }
                    Log.e(TAG, "onSuccess: " + file.getAbsolutePath());
                    // The status stays INSTALLING while unzipping, until the listener sets SUCCESS
                    // or ERROR.
                    ModuleManager.getInstance().updateModuleStatus(moduleEntity, ModuleStatus.INSTALLING);
                    ArchiverManager archiverManager = new ArchiverManager();
                    archiverManager.unzip(file.getPath(), moduleEntity.getBundlePath(), new ArchiverListener() {
                        @Override
                        public void onProgress(long uncompressSize, long progress) {
                            // 控制台打印日志
                            Log.e(TAG, "onProgress: " + uncompressSize + "----->" + progress);
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.e(TAG, "onSuccess: ====>" + file.getAbsolutePath());
                            // 版本用文件夹名字存储
                            File reNameFile = new File(file.getParent() + "/" + moduleEntity.getUpdateVersionCode());
                            // Renames the extracted file in its parent directory: "p/mod" with
                            // update version 12 becomes "p/12".
                            file.renameTo(reNameFile);
                            // The module is emitted before its SUCCESS status is written.
                            e.onNext(upgradeModel);
                            ModuleManager.getInstance().updateModuleStatus(moduleEntity, ModuleStatus.SUCCESS);
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            // Unzip failures mark the module ERROR but are not passed to the
                            // subscriber.
                            Log.e(TAG, "onFailure: ====>", exception);
                            // 状态修改成失败
                            ModuleManager.getInstance().updateModuleStatus(moduleEntity, ModuleStatus.ERROR);
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // The module is marked ERROR and the loop moves on to the next entity.
                    ModuleManager.getInstance().updateModuleStatus(moduleEntity, ModuleStatus.ERROR);
                    failure = e1;
                }
            }
            if (failure != null) {
                e.onError(failure);
            } else {
                e.onComplete();
            }
        }));
    }

    /**
     * Returns the same bundles directory under the app's files directory that generateUpgradeModel
     * builds from PatchManager's context.
     */
    public String getModulesDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/bundles";
    }

    UpgradeModel generateUpgradeModel(ModuleEntity moduleEntity) {
        if (moduleEntity == null || moduleEntity.getBundleUrl().length() == 0) {
            return null;
        }
        String fullPath = moduleEntity.getBundleUrl();

        String bundleName = ModuleUtil.getBundleNameByFullPath(fullPath);

        // The save path is the files directory, then "/bundles/", then the bundle name that
        // ModuleUtil derives from the URL.
        String saveFilePath = PatchManager.getInstance().getContext().getFilesDir().getAbsolutePath() + "/bundles" + File.separator + bundleName;
        Log.e(TAG, "buildUseCaseObservable: " + saveFilePath);
        // Splits at the last slash, so "h/a/mod.zip" gives server "h/a/" and file name "mod.zip".
        int lastIndex = fullPath.lastIndexOf("/");
        String server = fullPath.substring(0, lastIndex) + "/";
        String fileName = fullPath.substring(lastIndex + 1);
        UpgradeModel upgrade = new UpgradeModel();
        upgrade.setUrl(fullPath);
        upgrade.setFileName(fileName);
        upgrade.setServer(server);
        upgrade.setFileSavePath(saveFilePath);
        upgrade.setModuleEntity(moduleEntity);
        Log.e("AiJiaCore", "download info : " + new Gson().toJson(upgrade));
        return upgrade;
    }


    public static final class Params {
        private final List<ModuleEntity> moduleEntities;

        private Params(List<ModuleEntity> moduleEntities) {
            // A null list is replaced by an empty one, so the use case then completes at once.
            if (moduleEntities == null) {
                this.moduleEntities = new ArrayList<>();
            } else {
                this.moduleEntities = moduleEntities;
            }
        }

        public static Params forParams(List<ModuleEntity> versionEntityList) {
            return new Params(versionEntityList);
        }
    }
}
