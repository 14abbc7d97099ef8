package com.melrador.manager.util.badge.impl;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.melrador.manager.util.badge.Badger;

import java.util.Arrays;
import java.util.List;

/**
 * Badge implementation for Samsung launchers.
 */
public class SamsungHomeBadger extends Badger {

    @Override
    public void executeBadge(
            Context context, Notification notification, int notifyId, int fromVersion, int badgeCount) {
        // Runs before the provider work, so it happens even when the update fails.
        setNotification(notification, notifyId, context);
        Uri CONTENT_URI = Uri.parse("content://com.sec.badge/apps");
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Looks up this app's row by package name so each app keeps at most one badge row.
            String selection = "package" + "=?";
            cursor =
                    contentResolver.query(
                            CONTENT_URI,
                            new String[]{"_id"},
                            selection,
                            new String[]{context.getPackageName()},
                            null);
            // An existing row is updated by its _id; otherwise a new row is inserted with the
            // launcher class.
            if (cursor != null && cursor.moveToFirst()) {
                // If the _id column is missing, the index is -1 and getInt throws, which leads to
                // the broadcast fallback.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                ContentValues contentValues = new ContentValues();
                contentValues.put("badgeCount", badgeCount);

                contentResolver.update(
                        CONTENT_URI, contentValues, "_id=?", new String[]{String.valueOf(id)});
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("package", context.getPackageName());
                contentValues.put("class", getLauncherClassName(context));
                contentValues.put("badgeCount", badgeCount);
                contentResolver.insert(CONTENT_URI, contentValues);
            }
        } catch (Exception e) {
            Log.d("sumsung", e.toString());
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", getLauncherClassName(context));
            context.sendBroadcast(intent);
        } finally {
            // The cursor is closed on every path, including after the fallback.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<String> getSupportLaunchers() {
        // Only these two launcher packages are claimed by this badger.
        return Arrays.asList("com.sec.android.app.launcher", "com.sec.android.app.twlauncher");
    }
}
