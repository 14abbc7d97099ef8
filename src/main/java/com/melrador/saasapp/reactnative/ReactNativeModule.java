/*
 * Exposes native Android operations to React Native JavaScript, with each @ReactMethod either
 * returning data through a Promise or Callback or only posting an event. Login, token and
 * environment data are read from ConfigurationKt, unread counts from IMDataBase, and contact
 * changes are written through ContactUserDaoSql. WeChat sharing, downloads and permission requests
 * all act on getCurrentActivity(), so they affect whichever activity is in front when JavaScript
 * calls them. Several methods notify other screens by posting event objects through
 * AnyExKt.sendPost or the default EventBus instead of returning a result. checkAuthorized hops
 * onto the UI thread and hands off to checkPermission, which can call itself again from a dialog
 * button.
 */
package com.melrador.saasapp.reactnative;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.blankj.utilcode.util.FileUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.melrador.commonlib.ex.AnyExKt;
import com.melrador.commonlib.utils.ToastUtil;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.luban.core.HttpBaseRequest;
import com.melrador.luban.core.NativeModule;
import com.melrador.luban.core.PermissionHelper;
import com.melrador.push.ShareUtils;
import com.melrador.simba.ConfigurationKt;
import com.melrador.simba.activity.FunctionResult;
import com.melrador.simba.api.domain.FamilyBindRefresh;
import com.melrador.simba.api.domain.RecentContactListRefresh;
import com.melrador.simba.api.domain.RecommendAnswerSendEvent;
import com.melrador.simba.api.domain.SendPlanH5Link;
import com.melrador.simba.api.domain.UserRefresh;
import com.melrador.simba.greendao.ContactUser;
import com.melrador.simba.greendao.sql.ContactUserDaoSql;
import com.melrador.simba.tracker.EventOnChangeRemark;
import com.melrador.simba.utils.DownloadUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

public class ReactNativeModule extends NativeModule {

    public ReactNativeModule(@Nonnull ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // Returning the superclass name keeps the JavaScript-side module name as NativeModule
        // defines it, so a rename has to happen there.
        return super.getName();
    }

    @ReactMethod
    @Override
    public void finish() {
        // The catch covers the case where no activity is in front and getCurrentActivity() returns
        // null; the call then only logs a stack trace.
        try {
            getCurrentActivity().finish();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }



    @ReactMethod
    @Override
    public void getBaseRequest(Callback callBack) {
        // A new HttpBaseRequest is built on every call and serialized with Gson, so JavaScript
        // receives a JSON string it must parse, not a map.
        HttpBaseRequest baseRequest = new HttpBaseRequest();
        callBack.invoke(new Gson().toJson(baseRequest));
    }

    @ReactMethod
    public void getAuthInfo(Promise promise) {
        WritableNativeMap writableMap = new WritableNativeMap();
        // The token is put into the map on every call, while tenantId is added only when both the
        // login record and its tenant are non-null, so JavaScript must treat tenantId as optional.
        writableMap.putString("token", ConfigurationKt.getAUTH_TOKEN());
        if (ConfigurationKt.getBETA_LOGIN()!=null&&ConfigurationKt.getBETA_LOGIN().getTenant() !=null) {
            writableMap.putString("tenantId",ConfigurationKt.getBETA_LOGIN().getTenant().getTenantId());
        }
        promise.resolve(writableMap);
    }

    @Override
    @ReactMethod
    public void getAppBaseInfo(Promise promise) {
        try {
            ReactBaseRequet requet=new ReactBaseRequet();
            requet.setOperatorId(ConfigurationKt.getBETA_LOGIN().getUserId());
            requet.setSimbaUserId(ConfigurationKt.getBETA_LOGIN().getSimbaUserId());
            requet.setToken(ConfigurationKt.getAUTH_TOKEN());
            if (ConfigurationKt.getBETA_LOGIN()!=null&&ConfigurationKt.getBETA_LOGIN().getTenant() !=null) {
                requet.setTenantId( ConfigurationKt.getBETA_LOGIN().getTenant().getTenantId());
            }
            // Serializing the bean with Gson and parsing it back as a Map gives makeNativeMap
            // something it can convert; Gson leaves out null fields, so a missing tenantId is
            // absent rather than null, and numbers parsed into a Map come back as Double.
            Map<String, Object> bindingMap = new Gson().fromJson(new Gson().toJson(requet), Map.class);
            promise.resolve(Arguments.makeNativeMap(bindingMap));
        } catch (Exception e){
            e.printStackTrace();
            // Any exception thrown while building the request rejects the promise, so the
            // JavaScript caller sees the error instead of waiting.
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getEnv(Promise promise) {
        WritableNativeMap writableMap = new WritableNativeMap();
        writableMap.putString("env",ConfigurationKt.getUSE_ENV().getName());
        promise.resolve(writableMap);
    }

    @ReactMethod
    public void shareWechat(ReadableMap params, Promise promise) {
        // Chat and moments sharing differ only in the platform name handed to doShare.
        doShare(Wechat.Name, params, promise);
    }


    @ReactMethod
    public void shareWechatTimeline(ReadableMap readableMap, Promise promise) {
        doShare(WechatMoments.Name, readableMap, promise);
    }


    @ReactMethod
    public void getSystemMessageInfo(Promise promise) {
        WritableNativeMap writableMap = new WritableNativeMap();
        // The unread count for the fixed id "-10000" is concatenated with an empty string, so
        // JavaScript receives it as text, for example "3".
        writableMap.putString("systemUnreadCount", "" + IMDataBase.queryOneUnRead("-10000"));
        promise.resolve(writableMap);
    }

    @ReactMethod
    public void doChangeRemark(ReadableMap params) {
        // All three keys must be present for the targeted update; if any is missing, the method
        // instead posts UserRefresh and RecentContactListRefresh so listeners reload user and
        // recent-contact data.
        String appUserId = params.getString("userId");
        String remark = params.getString("remark");
        String simbaId = params.getString("simbaId");
        if (appUserId != null && remark != null && simbaId != null) {
            // Only a contact already stored locally gets the remark written to both display names
            // and saved through addUser; the EventOnChangeRemark event is posted even when no
            // local contact is found.
            ContactUser contactUser = ContactUserDaoSql.INSTANCE.findOneByUserId(appUserId);
            if (contactUser != null) {
                contactUser.setSessionDisplayName(remark);
                contactUser.setDisplayName(remark);
                ContactUserDaoSql.INSTANCE.addUser(contactUser);
            }
            AnyExKt.sendPost(new EventOnChangeRemark(appUserId,simbaId,remark));

        } else {
            AnyExKt.sendPost(new UserRefresh());
            AnyExKt.sendPost(new RecentContactListRefresh());

        }


    }


    /**
     * Requires a current activity and non-null, non-empty webUrl, desc, title and imageUrl; if any
     * check fails, the user sees a toast and the promise is rejected before the share call is
     * made.
     */
    private void doShare(@Nonnull String platformName, @Nonnull ReadableMap params, Promise promise) {
        String webUrl = params.getString("webUrl");
        String desc = params.getString("desc");
        String title = params.getString("title");
        String iconUrl = params.getString("imageUrl");
        if (getCurrentActivity() == null || webUrl == null || desc == null || title == null || iconUrl == null || webUrl.isEmpty() || desc.isEmpty() || title.isEmpty() || iconUrl.isEmpty()) {
            ToastUtil.INSTANCE.showLongToast("分享失败");
            promise.reject(new RuntimeException("分享失败,参数错误"));
            return;
        }
        // Completion and cancellation both resolve, with state set to "complete" or "cancel", and
        // only an error rejects, so JavaScript must read state to tell a cancelled share from a
        // finished one.
        ShareUtils.INSTANCE.shareWxWeb(getCurrentActivity(), platformName, title, desc, webUrl, iconUrl, new PlatActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                WritableNativeMap writableMap = new WritableNativeMap();
                writableMap.putString("state", "complete");
                promise.resolve(writableMap);
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                ToastUtil.INSTANCE.showLongToast("分享失败");
                promise.reject(throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                WritableNativeMap writableMap = new WritableNativeMap();
                writableMap.putString("state", "cancel");
                promise.resolve(writableMap);
            }
        });
    }


    @ReactMethod
    public void doDownload(Boolean loadStatus, String url, Promise promise) {
       try {
           // The promise resolves with null once downloadFile returns, and any exception it throws
           // rejects the promise instead.
           DownloadUtil.INSTANCE.downloadFile(loadStatus,url,getCurrentActivity());
           promise.resolve(null);
       } catch (Exception e){
           e.printStackTrace();
           promise.reject(e);
       }
    }


    @ReactMethod
    @Override
    public void checkAuthorized(int type, Callback callback) {
        // When there is no activity, or it is finishing, nothing is scheduled and the callback is
        // never invoked.
        if (getCurrentActivity() != null && getCurrentActivity().isFinishing() == false) {

            getCurrentActivity().runOnUiThread(() -> {
                // Type 1 selects the camera permission and type 2 the external storage read
                // permission; any other value leaves the string null, so the check is skipped and
                // the callback is not invoked.
                String android_permission = null;
                if (type == 1) {
                    android_permission = "android.permission.CAMERA";
                } else if (type == 2) {
                    android_permission = "android.permission.READ_EXTERNAL_STORAGE";
                }
                if (!TextUtils.isEmpty(android_permission)) {
                    checkPermission(android_permission, callback);
                }
            });
        }

    }

    /**
     * 申请权限
     *
     * @param android_permission
     * @param callback
     */
    private void checkPermission(String android_permission, Callback callback) {
        // The current activity is cast to FragmentActivity, so the host activity has to be one;
        // the subscription then branches on the request result.
        new PermissionHelper((FragmentActivity) getCurrentActivity()).request(android_permission).subscribe(permissions -> {
                    if (permissions == null) {
                        callback.invoke(false);
                    }
                    // A permission that was denied but can still be requested gets a
                    // non-cancelable explanation dialog, where "继续" runs this method again; this
                    // can repeat until the user grants, refuses, or blocks further prompts, and
                    // refusing only dismisses the dialog without invoking the callback.
                    if (permissions.getShouldShowRequestPermissionRationalePermissions().size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
                        // The camera text is used only for the camera permission, and every other
                        // permission gets the storage text.
                        builder.setMessage("android.permission.CAMERA".equals(android_permission) ? "艾佳生活需要开启相机权限，否则将无法使用拍照功能" : "艾佳生活需要开启存储权限，否则将无法读取手机存储");
                        builder.setNegativeButton("残忍拒绝", (dialog, which) -> {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        });
                        builder.setPositiveButton("继续", (dialog, which) -> {
                            dialog.dismiss();
                            checkPermission(android_permission, callback);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        });

                        builder.setCancelable(false);
                        builder.show();
                    } else if (permissions.getDeniedWithAskNeverAgainPermissions().size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
                        builder.setMessage("android.permission.CAMERA".equals(android_permission) ? "艾佳生活需要开启相机权限，否则将无法使用拍照功能" : "艾佳生活需要开启存储权限，否则将无法读取手机存储");
                        builder.setNegativeButton("残忍拒绝", (dialog, which) -> {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        });
                        builder.setPositiveButton("开启权限", (dialog, which) -> {
                            dialog.dismiss();
                            // No callback is invoked on this path, so JavaScript has to call
                            // checkAuthorized again after the user returns from settings.
                            PermissionHelper.startPermissionActivity(getCurrentActivity());
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        // Reached only when both the rationale list and the blocked list are
                        // empty, and the callback then receives true.
                        callback.invoke(true);
                    }
                }
        );
    }

    @ReactMethod
    public void doBindFamily(String params,Promise promise){
        try{
            // UserRefresh is posted before FamilyBindRefresh on the default EventBus, and the
            // promise resolves with null only after both posts return.
            EventBus.getDefault().post(new UserRefresh());
            EventBus.getDefault().post(new FamilyBindRefresh());
            promise.resolve(null);
        }catch (Exception e){
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * 发送知识图文
     * @param params
     */
    @ReactMethod
    public void doSendKnowledge(ReadableMap  params){
       try {
           String content = params.getString("content");
           // Both arrays are converted to plain Java lists for the event; any exception while
           // reading the map is only logged, so no event is sent and, with no promise, JavaScript
           // is not told.
           ArrayList<Object> mediaList = params.getArray("mediaList").toArrayList();
           ArrayList<Object> linkList = params.getArray("linkList").toArrayList();
           String recommendId = params.getString("recommendId");
           AnyExKt.sendPost(new RecommendAnswerSendEvent(content,mediaList,linkList,recommendId));
       } catch (Exception e){
           e.printStackTrace();
       }
    }

    @ReactMethod
    public void sendImg(ReadableMap params){
        String imgUrl =params.getString("img");
        String userId = params.getString("to");
        // The image is checked before the recipient, so when both are missing only the image toast
        // appears.
        if (imgUrl ==null){
            ToastUtil.INSTANCE.showLongToast("图片不可为空");
            return;
        }
        if (userId ==null){
            ToastUtil.INSTANCE.showLongToast("接收人不可为空");
            return;
        }
        // The image URL is wrapped in a type 1 FunctionResult and posted as SendPlanH5Link for
        // whichever screen listens for it.
        AnyExKt.sendPost(new SendPlanH5Link(new FunctionResult(1,imgUrl,"",null)));
    }

    @ReactMethod
    public void sendPDF(ReadableMap params){
        String fileName = params.getString("fileName");
        String url = params.getString("url");
        // The URL is validated before the file name, so only the first missing value is reported.
        if (url ==null){
            ToastUtil.INSTANCE.showLongToast("文件不可为空");
            return;
        }
        if (fileName ==null){
            ToastUtil.INSTANCE.showLongToast("文件名不可为空");
            return;
        }
        // The length FileUtils.getFileLength returns for url is stored as a decimal string, and it
        // goes together with name, url and the "remote" marker into a type 5 FunctionResult.
        String fileSize = FileUtils.getFileLength(url)+"";
        HashMap<String,String> fileMap =new HashMap<>();
        fileMap.put("fileName",fileName);
        fileMap.put("url",url);
        fileMap.put("fileSize",fileSize);
        fileMap.put("selected","remote");
        AnyExKt.sendPost(new SendPlanH5Link(new FunctionResult(5,fileMap,"",null)));
    }

}
