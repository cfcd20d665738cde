package app.signature;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.sms.database.SmsDatabase;

/**
 * Reads and writes signature_table through one writable database taken at construction. At most
 * one signature is selected (sig_selected = 1); that one is added to sent messages.
 */
public final class SignatureLoader {
    private final SQLiteDatabase database;

    public SignatureLoader(SmsDatabase smsDatabase) {
        this.database = smsDatabase.getWritableDatabase();
    }

    public final ArrayList<SignatureInfo> getSignatures() {
        return query(null, null);
    }

    /**
     * The selected signature, or null when none is selected.
     */
    public final SignatureInfo getSelectedSignature() {
        ArrayList<SignatureInfo> list = query("sig_selected=?", new String[]{"1"});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Inserts a new signature (id 0) or updates a stored one. A new signature is selected when no
     * other one is.
     */
    public final long saveSignature(SignatureInfo info) {
        ContentValues values = new ContentValues();
        values.put("sig_name", info.getText());
        values.put("sig_timestamp", info.getTimestamp());
        long id = info.getId();
        if (id == 0) {
            if (getSelectedSignature() == null) {
                info.setSelected(1);
            }
            values.put("sig_selected", info.getSelected());
            id = this.database.insert("signature_table", null, values);
            info.setId(id);
        } else {
            this.database.update("signature_table", values, "sig_id=?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    public final void deleteSignature(SignatureInfo info) {
        this.database.delete("signature_table", "sig_id=?", new String[]{String.valueOf(info.getId())});
    }

    /**
     * Makes this signature the selected one and clears the mark on all others.
     */
    public final void setDefault(SignatureInfo info) {
        this.database.beginTransaction();
        try {
            ContentValues none = new ContentValues();
            none.put("sig_selected", 0);
            this.database.update("signature_table", none, null, null);
            ContentValues selected = new ContentValues();
            selected.put("sig_selected", 1);
            this.database.update("signature_table", selected, "sig_id=?", new String[]{String.valueOf(info.getId())});
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        info.setSelected(1);
    }

    private ArrayList<SignatureInfo> query(String selection, String[] selectionArgs) {
        ArrayList<SignatureInfo> list = new ArrayList<>();
        Cursor cursor = this.database.query("signature_table", null, selection, selectionArgs, null, null, "sig_id");
        try {
            while (cursor.moveToNext()) {
                SignatureInfo info = new SignatureInfo();
                info.setId(cursor.getLong(cursor.getColumnIndexOrThrow("sig_id")));
                info.setText(cursor.getString(cursor.getColumnIndexOrThrow("sig_name")));
                info.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("sig_timestamp")));
                info.setSelected(cursor.getInt(cursor.getColumnIndexOrThrow("sig_selected")));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
