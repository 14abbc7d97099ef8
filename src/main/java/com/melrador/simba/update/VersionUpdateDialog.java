/*
 * Shows a non-cancelable update prompt built from a serialized version-check response, then drives
 * an APK download through a bound DownloadService and mirrors its progress. show() skips creating
 * a dialog while one with the same tag is already added, and onCreateView fills the text and close
 * button from the arguments. The upgrade button switches to the progress panel. It then either
 * binds the service, whose connection callback starts the download, or reuses a binder kept from
 * an earlier bind. Download callbacks update the bar and switch back to the text panel, and
 * onDismiss detaches the listener and unbinds.
 */
package com.melrador.simba.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrador.saasapp.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class VersionUpdateDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle key under which show() stores the response and initData() reads it back.
     */
    private static final String ARG_DATA = "arg_data";

    private ImageView imgClose;
    private TextView txtVersion;
    private TextView txtMessage, txtTime, txtProgressPercent, txtProgressSize, txtTips;
    private Button btnUpgrade;
    private View vUpdateTxt, vUpdateProgress;
    private ProgressBar pbLoading;
    /**
     * Read from the arguments in initData; every later step reads the version, description, force
     * flag and download URL from it.
     */
    private HttpAppVersionCheckResponse mVersionCheckEntity;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; onUpgradeAction uses it
     * to choose between binding and downloading directly.
     */
    private DownloadService.DownloadBinder mDownloadBinder;
    /**
     * Holds the result of bindService; onDismiss unbinds only when it is true, then clears it.
     */
    private boolean mBound;

    /**
     * ctx must be a FragmentActivity, since it is cast without a check. Returns null and shows
     * nothing when a DialogFragment with the same tag is already added. Otherwise it returns the
     * new dialog, even if show() threw, in which case the exception is only printed.
     */
    public static VersionUpdateDialog show(Context ctx,HttpAppVersionCheckResponse mVersionCheckEntity) {
        FragmentActivity activity = (FragmentActivity) ctx;
        Fragment mFragment = activity.getSupportFragmentManager().findFragmentByTag("VersionUpdateDialog");

        if (mFragment instanceof DialogFragment && mFragment.isAdded()) {
            return null;
        }


        VersionUpdateDialog dialog = new VersionUpdateDialog();

        Bundle bundle = new Bundle();
        // The response travels as a Serializable fragment argument, so it comes back with the
        // fragment instead of living only in a field.
        bundle.putSerializable(ARG_DATA, mVersionCheckEntity);
        dialog.setArguments(bundle);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        try {
            dialog.show(transaction, "VersionUpdateDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyleNoBackground);
        // Back presses and outside taps cannot dismiss it, so the close button is the only
        // dismissal in this class, and initData hides that button for forced updates.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.version_hint, null);
        initView(view);
        // initView must run first because initData writes into the views it looks up.
        initData();
        return view;
    }

    private void initView(View view) {
        imgClose = (ImageView) view.findViewById(R.id.img_close);
        txtVersion = (TextView) view.findViewById(R.id.tv_version);
        txtMessage = (TextView) view.findViewById(R.id.tv_content);
        txtTime = (TextView) view.findViewById(R.id.tv_time);
        btnUpgrade = (Button) view.findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        vUpdateTxt = view.findViewById(R.id.ll_txt);
        vUpdateProgress = view.findViewById(R.id.rel_progress);

        pbLoading = (ProgressBar) view.findViewById(com.melrador.live.R.id.pb_loading);
        // The bar holds a 0–100 percentage, matching the value computed in onProgress.
        pbLoading.setMax(100);
        txtProgressPercent = (TextView) view.findViewById(R.id.txt_progress_percent);
        txtProgressSize = (TextView) view.findViewById(R.id.txt_progress_size);
        txtTips = (TextView) view.findViewById(R.id.txt_tips);
    }

    private void initData() {
        if (getArguments() != null) {
            mVersionCheckEntity = (HttpAppVersionCheckResponse) getArguments().getSerializable(ARG_DATA);
        }

        txtVersion.setText("V" + mVersionCheckEntity.getBuildVersion());
        if (mVersionCheckEntity.getBuildUpdateDescription() != null) {
            try {
                // The description is parsed as a JSON array of strings, and each entry becomes its
                // own line: ["Fix A","Add B"] shows as "Fix A\nAdd B\n", with a trailing newline.
                // If parsing yields null, the message view keeps its layout text.
                ArrayList<String> arr = (ArrayList<String>) new Gson().fromJson(
                        mVersionCheckEntity.getBuildUpdateDescription(), new TypeToken<ArrayList<String>>() {}.getType());
                if (arr != null) {
                    StringBuilder sb = new StringBuilder();
                    for (String str : arr) {
                        sb.append(str).append("\n");
                    }
                    txtMessage.setText(sb.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Text that is not such an array lands here and is shown unchanged.
                txtMessage.setText(mVersionCheckEntity.getBuildUpdateDescription());
            }
        }

        imgClose.setVisibility(View.GONE);
        // Forced updates hide the close button, which leaves updating as the only way forward in
        // the non-cancelable dialog.
        imgClose.setVisibility(mVersionCheckEntity.isForce() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields set in initView. Every click, whichever
        // view it came from, is also passed to the analytics helper.
        if (v == btnUpgrade) {
            onUpgradeAction();
        } else if (v == imgClose) {
            // Allowing state loss lets the close work even after the activity has saved its state.
            dismissAllowingStateLoss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onUpgradeAction() {
        // The progress panel appears before the service connects, so the bar sits at 0% while
        // binding.
        setProgressUI(true);
        if (mDownloadBinder == null) {
            Intent intent = new Intent(getContext(), DownloadService.class);
            // The download does not start here; it begins in onServiceConnected once the binder
            // arrives.
            getContext().startService(intent);
            mBound = getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        // Queues the download under a fixed file name and registers this dialog's listener against
        // the key that call returns.
        long key = mDownloadBinder.download(mVersionCheckEntity.getDownloadURL(),"aijia.apk");
        mDownloadBinder.addOnDownloadChangedListener(key, mDownloadChangedListener);
    }

    /**
     * true hides the text panel and resets the bar and percentage to zero. false shows the text
     * panel again and resets the button label and the tip text.
     */
    private void setProgressUI(boolean isProgressUI) {
        vUpdateProgress.setVisibility(isProgressUI ? View.VISIBLE : View.GONE);
        vUpdateTxt.setVisibility(isProgressUI ? View.GONE : View.VISIBLE);

        if (isProgressUI) {
            pbLoading.setProgress(0);
            txtProgressPercent.setText("0%");
        } else {
            btnUpgrade.setText("立即更新");
            txtTips.setText("wifi环境下更新不到30秒哦");
        }

    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on DownloadService returning its DownloadBinder from onBind.
            mDownloadBinder = (DownloadService.DownloadBinder) service;
            // Starting here means the first tap's download waits until the connection is made.
            startDownload();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder after a lost connection makes the next upgrade tap take the bind
            // path again.
            mDownloadBinder = null;
        }
    };

    private DownloadService.OnDownloadChangedListener mDownloadChangedListener = new DownloadService.OnDownloadChangedListener() {
        @Override
        public void onProgress(int current, int max) {
            // A zero max is skipped, so no percentage is computed from a zero total.
            if (max == 0) return;
            // Float division avoids integer truncation. With current 512 and max 2048, the result
            // is 0.25 × 100 = 25, where int division would give 0. The cast truncates, so 2047 of
            // 2048 shows 99.
            int progress = (int) (current / Float.valueOf(max) * 100);
            pbLoading.setProgress(progress);
            txtProgressPercent.setText(progress + "%");
        }

        @Override
        public void onComplete(String filePath) {
            pbLoading.setProgress(100);
            txtProgressPercent.setText("100%");
            // setProgressUI(false) switches back to the text panel, and the tip set just after
            // replaces the one it writes.
            setProgressUI(false);
            btnUpgrade.setText("立即更新");
            txtTips.setText("更新只需不到30秒哦");
        }

        @Override
        public void onCancel() {
            // Cancel and failure both return to the text panel, and the upgrade button stays
            // wired, so a tap starts over.
            setProgressUI(false);
        }

        @Override
        public void onFailure() {
            setProgressUI(false);
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is detached once a binder has connected, and the service is unbound whenever
        // a bind was made. Because the service was also started with startService, unbinding does
        // not stop it.
        if (mDownloadBinder != null && mDownloadChangedListener != null) {
            mDownloadBinder.removeDownloadListener(mDownloadChangedListener);
        }
        // getContext() is null once the fragment is detached, and then the unbind is skipped.
        if (mBound && getContext() != null) {
            getContext().unbindService(mConnection);
            mBound = false;
        }
        super.onDismiss(dialog);
    }

    /**
     * The overrides from here down only call super and forward the lifecycle or visibility event
     * to the analytics helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
