/*
 * Seeds a contacts provider with three numbers and opens the contact picker from the add-friend
 * screen. It types a filter, picks a match, and hands the picker's result back to the add-friend
 * screen by hand. It then checks the number and the server's search answer shown there. The
 * provider is a small SQLite-backed ContentProvider registered under the real contacts authority,
 * so the app's contact query runs against it unchanged.
 */
package com.module.selectcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivono.ssd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;

/** The phone's contacts, filtered as the user types; the picked one goes back to the add-friend screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectContactWidgetTest {

    @Test
    public void typingFiltersAndThePickedContactGoesBack() throws Exception {
        // Must come before the inserts: addContact goes through the content resolver, which finds
        // the provider only once it is registered under ContactsContract.AUTHORITY.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        addContact("王芳", "139 0000 3011");
        addContact("李强", "+86 138-0000-3012");
        addContact("张伟", "13900003013");
        Activity main = AppHost.login("13900003010");
        AppHost.tap(main.findViewById(R.id.tv_add));
        Activity add = AppHost.start(AppHost.nextStarted(3000));
        AppHost.tap(add.findViewById(R.id.acl_contacts_container));
        AppHost.grantRequested(add);
        Intent pick = AppHost.nextStarted(3000);
        Activity picker = AppHost.start(pick);
        RecyclerView list = picker.findViewById(R.id.rv_contacts);
        assertEquals(3, list.getAdapter().getItemCount());

        ((EditText) picker.findViewById(R.id.et_key)).setText("139");
        AppHost.idle(500);
        AppHost.shot(picker, "contacts-filtered");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("王芳", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());
        AppHost.tap(list.findViewHolderForAdapterPosition(1).itemView);
        AppHost.idle(1000);

        assertTrue(picker.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own. The picker's
        // code and intent go to the add screen with the same intent that started the picker, so
        // the request code matches.
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.idle(1000);
        // The number comes back without its spaces. No user has it, so Api.search answers with its
        // not-registered reason, which the screen shows.
        assertEquals("13900003011", ((EditText) add.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("该手机号还未注册", ((TextView) add.findViewById(R.id.tv_search_tip)).getText().toString());
    }

    /**
     * Inserts one phone row through the resolver, filling two of the three columns the provider's
     * table has.
     */
    public static void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** The contacts provider's phone rows, in an SQLite table that runs the app's own selection. */
    public static class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) makes an in-memory database, so the table lasts only as
            // long as this provider.
            db = SQLiteDatabase.create(null);
            // Only these three columns exist, so a projection, selection or sort order that names
            // any other column fails with an SQL error.
            db.execSQL("CREATE TABLE phones (" + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT, " + Phone.PHOTO_URI + " TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // uri is ignored: every URI under the authority reads the one table, and the app's
            // selection and arguments go to SQLite as they are.
            return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the request URI with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("phones", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // getType gives no MIME type; delete and update below change no rows and report 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
