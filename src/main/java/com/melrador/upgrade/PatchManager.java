package com.melrador.upgrade;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melrador.db.ModuleManager;
import com.melrador.db.model.ModuleEntity;
import com.melrador.upgrade.http.BaseRequest;
import com.melrador.upgrade.http.api.HttpPatchApi;
import com.melrador.upgrade.interactor.CheckModuleVersion;
import com.melrador.upgrade.interactor.DownloadModule;
import com.melrador.upgrade.model.MessageBody;
import com.melrador.upgrade.model.UpgradeModel;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 热更新管理：检查模块版本 → 下载 → 解压 → 记录状态，安装后广播通知页面
 */
public class PatchManager {

    private static final String TAG = "PatchManager";

    public static final String ACTION_BUNDLE_UPGRADE_INSTALLED = "action_bundle_upgrade_installed";

    // 强制更新：已打开的页面立即加载新模块
    private static final int REMIND_MODE_FORCE = 1;

    private static PatchManager sInstance;

    private final Context mContext;
    private final Options mOptions;
    private final HttpPatchApi mHttpPatchApi;

    private PatchManager(Context context, Options options) {
        mContext = context.getApplicationContext();
        mOptions = options;
        String serverUrl = options.getPatchServerUrl() != null ? options.getPatchServerUrl() : PatchConfig.PATCH_SERVER_PATH;
        mHttpPatchApi = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpPatchApi.class);
    }

    public static void init(Context context, Options options) {
        sInstance = new PatchManager(context, options);
        ModuleManager.init(context);
    }

    public static PatchManager getInstance() {
        return sInstance;
    }

    public void checkUpdate() {
        new CheckModuleVersion().execute(new DisposableObserver<List<ModuleEntity>>() {
            @Override
            public void onNext(List<ModuleEntity> moduleEntities) {
                if (!moduleEntities.isEmpty()) {
                    download(moduleEntities);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "checkUpdate: ", e);
            }

            @Override
            public void onComplete() {
            }
        }, CheckModuleVersion.Params.forParams(new BaseRequest()));
    }

    private void download(List<ModuleEntity> moduleEntities) {
        new DownloadModule().execute(new DisposableObserver<UpgradeModel>() {
            @Override
            public void onNext(UpgradeModel upgradeModel) {
                ModuleEntity entity = upgradeModel.getModuleEntity();
                Intent intent = new Intent(ACTION_BUNDLE_UPGRADE_INSTALLED);
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("data", new MessageBody(entity.getModuleName(),
                        new MessageBody.Options(entity.getRemindMode() == REMIND_MODE_FORCE)));
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "download: ", e);
            }

            @Override
            public void onComplete() {
            }
        }, DownloadModule.Params.forParams(moduleEntities));
    }

    public String getAppId() {
        return mOptions.getAppId();
    }

    public int getAppVersionCode() {
        return mOptions.getAppVersionCode();
    }

    public Context getContext() {
        return mContext;
    }

    public HttpPatchApi getHttpPatchApi() {
        return mHttpPatchApi;
    }
}
