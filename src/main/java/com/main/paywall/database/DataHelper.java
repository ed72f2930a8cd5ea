/*
 * Stores the paywall's local state in an SQLite database with two tables: users for the signed-in
 * account and device_subscription for the store purchase. init must run before any static method,
 * because all of them go through the single instance it creates. setPaywallUser and
 * setDeviceSubscription delete before inserting, so each table holds at most one row. The getters
 * turn rows back into objects, and updateDeviceSubscription sets a flag once the server accepts
 * the subscription.
 */
package com.main.paywall.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.main.paywall.database.model.User;
import com.main.paywall.network.model.CommonUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The paywall's store on the device (SQLite): the signed-in user and the subscription bought on
 * this device.
 */
public class DataHelper extends SQLiteOpenHelper {
    /**
     * Null until init is called, and every static method dereferences it.
     */
    private static DataHelper instance;

    /**
     * A subscription bought through the store on this device.
     */
    public static class DeviceSubscription {
        public String sku;
        public String token;
        public String receipt;
        public boolean autoRenewing;
        public boolean linked;
        public boolean verified;
    }

    private DataHelper(Context context) {
        super(context, "paywall.db", null, 1);
    }

    public static synchronized void init(Context context) {
        // The application context keeps the helper from holding on to an activity. Calling init
        // again replaces the instance.
        instance = new DataHelper(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Booleans are stored as INTEGER 0 or 1 and read back as non-zero checks.
        db.execSQL("CREATE TABLE users (userId TEXT, uuid TEXT, displayName TEXT, accessLevel TEXT,"
                + " subscriptionProvider TEXT, extra1 TEXT, loginType TEXT, linked INTEGER)");
        db.execSQL("CREATE TABLE device_subscription (sku TEXT, token TEXT, receipt TEXT,"
                + " autoRenewing INTEGER, linked INTEGER, verified INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores user as the one signed-in user; a subscriber gets "all_access".
     */
    public static void setPaywallUser(CommonUser user, String loginType) {
        ContentValues values = new ContentValues();
        // The account e-mail goes into userId and the API's guid into uuid. linked starts at 0 for
        // each new sign-in.
        values.put("userId", user.email);
        values.put("uuid", user.guid);
        values.put("displayName", user.displayName);
        values.put("accessLevel", user.isSubscriber ? "all_access" : "none");
        values.put("subscriptionProvider", user.subscriptionProvider);
        values.put("extra1", user.extra1);
        values.put("loginType", loginType);
        values.put("linked", 0);
        SQLiteDatabase db = instance.getWritableDatabase();
        // The delete and the insert commit together, so a failed insert leaves the previous user
        // in place rather than no user.
        db.beginTransaction();
        try {
            db.delete("users", null, null);
            db.insert("users", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static List<User> getUsers() {
        List<User> users = new ArrayList<>();
        // There is no ORDER BY, and callers take the first row. try-with-resources closes the
        // cursor, and an empty table gives an empty list.
        try (Cursor c = instance.getReadableDatabase().query("users", null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                User user = new User();
                user.userId = c.getString(c.getColumnIndexOrThrow("userId"));
                user.uuid = c.getString(c.getColumnIndexOrThrow("uuid"));
                user.displayName = c.getString(c.getColumnIndexOrThrow("displayName"));
                user.accessLevel = c.getString(c.getColumnIndexOrThrow("accessLevel"));
                user.subscriptionProvider = c.getString(c.getColumnIndexOrThrow("subscriptionProvider"));
                user.extra1 = c.getString(c.getColumnIndexOrThrow("extra1"));
                user.loginType = c.getString(c.getColumnIndexOrThrow("loginType"));
                user.linked = c.getInt(c.getColumnIndexOrThrow("linked")) != 0;
                users.add(user);
            }
        }
        return users;
    }

    public static void deleteUsers() {
        instance.getWritableDatabase().delete("users", null, null);
    }

    public static void setDeviceSubscription(String sku, String token, String receipt, boolean autoRenewing, boolean linked, boolean verified) {
        ContentValues values = new ContentValues();
        values.put("sku", sku);
        values.put("token", token);
        values.put("receipt", receipt);
        values.put("autoRenewing", autoRenewing ? 1 : 0);
        values.put("linked", linked ? 1 : 0);
        values.put("verified", verified ? 1 : 0);
        SQLiteDatabase db = instance.getWritableDatabase();
        // The old row is deleted first, which keeps at most one subscription row.
        db.delete("device_subscription", null, null);
        db.insert("device_subscription", null, values);
    }

    public static DeviceSubscription getDeviceSubscription() {
        // Reads only the first row; an empty table means there is no subscription, and null is
        // returned.
        try (Cursor c = instance.getReadableDatabase().query("device_subscription", null, null, null, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            DeviceSubscription s = new DeviceSubscription();
            s.sku = c.getString(c.getColumnIndexOrThrow("sku"));
            s.token = c.getString(c.getColumnIndexOrThrow("token"));
            s.receipt = c.getString(c.getColumnIndexOrThrow("receipt"));
            s.autoRenewing = c.getInt(c.getColumnIndexOrThrow("autoRenewing")) != 0;
            s.linked = c.getInt(c.getColumnIndexOrThrow("linked")) != 0;
            s.verified = c.getInt(c.getColumnIndexOrThrow("verified")) != 0;
            return s;
        }
    }

    /**
     * Marks the device subscription, and the signed-in user with it, as linked or verified.
     */
    public static void updateDeviceSubscription(String column) {
        ContentValues values = new ContentValues();
        values.put(column, 1);
        instance.getWritableDatabase().update("device_subscription", values, null, null);
        // users has a linked column but no verified one, so only "linked" is copied to it. Every
        // row of each table is updated, because no where clause is given.
        if ("linked".equals(column)) {
            instance.getWritableDatabase().update("users", values, null, null);
        }
    }
}
