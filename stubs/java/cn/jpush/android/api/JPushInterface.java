// Stand-in for JPush (cn.jpush.android), the push service of Jiguang, which no registry serves and
// which needs its own servers: written from the app's calls only (com.melrador.push).
// The registration id is made once per install and kept; the alias set or deleted is kept too, and
// each alias call is answered to the app's JPushMessageReceiver (declared in its manifest) with an
// ACTION_ALIAS broadcast, as the service does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_ALIAS = "cn.jpush.android.intent.ALIAS_OPERATOR";
    private static final String PREFS = "jpush_stand_in";
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registrationId", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        answer(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        answer(context, sequence, null);
    }

    /** The alias set and not deleted, or null (what the push service would hold for this device). */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    private static void answer(Context context, int sequence, String alias) {
        Intent intent = new Intent(ACTION_ALIAS);
        intent.setPackage(context.getPackageName());
        intent.putExtra("sequence", sequence);
        intent.putExtra("alias", alias);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
