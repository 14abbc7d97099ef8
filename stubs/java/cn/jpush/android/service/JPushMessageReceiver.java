// Stand-in for JPush (cn.jpush.android), the push service of Jiguang, which no registry serves and
// which needs its own servers: written from the app's calls only (com.melrador.push).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_ALIAS.equals(intent.getAction())) {
            onAliasOperatorResult(context,
                    new JPushMessage(intent.getStringExtra("alias"), intent.getIntExtra("sequence", 0), 0));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
