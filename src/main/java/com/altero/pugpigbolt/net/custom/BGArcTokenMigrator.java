package com.altero.pugpigbolt.net.custom;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.net.tokenmigrator.TokenMigrator;

import java.io.File;

/**
 * Moves a token from the legacy "whitelabel.paywall" SQLite database into UserDefaults under a key
 * that depends on the gateway.
 */
public class BGArcTokenMigrator implements TokenMigrator
{
    @Override
    public void migrateIfNeeded(String gateway)
    {
        // Get the legacy database file from the app private directory
        File legacyDatabaseFile = App.getContext().getDatabasePath("whitelabel.paywall");

        // Open the legacy database file
        SQLiteDatabase legacyDatabase;
        try
        {
            // A missing or unreadable file makes openDatabase throw SQLiteException, which ends
            // the migration without touching UserDefaults.
            legacyDatabase = SQLiteDatabase.openDatabase(
                    legacyDatabaseFile.getPath(),
                    null,
                    SQLiteDatabase.OPEN_READONLY
            );
        }
        catch (SQLiteException e)
        {
            App.getLog().i("BGArcTokenMigrator could not open database, skipping…");
            // We could not open the database, so we likely don't need to migrate
            return;
        }

        // Protect against errors becoming crashes
        Cursor cursor = null;
        try
        {
            App.getLog().i("BGArcTokenMigrator opened database, attempting to migrate…");

            // Only the first column of the first row is used; any further rows are ignored.
            cursor = legacyDatabase.rawQuery("SELECT userUUID FROM userTable;", null);

            // An empty table or an empty token throws here, so the catch below logs it and the
            // database is kept for another attempt.
            if (!cursor.moveToFirst())
            {
                throw new Exception("couldn't move to first");
            }

            String odktToken = cursor.getString(0);
            if (TextUtils.isEmpty(odktToken)) {
                throw new Exception("token was empty");
            }

            App.getLog().w("BGArcTokenMigrator migrated token");

            UserDefaults userDefaults = new UserDefaults();
            // For gateway "abc" the key is "KGPPAuthTokenabc"; a null gateway gives
            // "KGPPAuthTokennull".
            userDefaults.setObject(odktToken, String.format("KGPPAuthToken%s", gateway));
            userDefaults.synchronize();

            // Delete database to ensure we only attempt this migration once
            SQLiteDatabase.deleteDatabase(legacyDatabaseFile);
        }
        catch (Exception e)
        {
            App.getLog().w("BGArcTokenMigrator failed: %s", e);
            // swallow we'll try again next time
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            legacyDatabase.close();
        }
    }
}
