/*
 * Stores, deletes and lists TemplateModel records in template_table, using the writable database
 * that SmsDatabase opens once in the constructor. A model's id decides the operation: 0 means not
 * yet stored, and any other value names an existing template_id row. saveTemplate writes the
 * resulting id back into the model, so a later save updates the same row instead of inserting
 * again.
 */
package app.template;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import app.sms.database.SmsDatabase;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

public final class TemplateDao {
    private final SQLiteDatabase database;

    public TemplateDao(SmsDatabase smsDatabase) {
        Intrinsics.checkNotNullParameter(smsDatabase, "databaseHelper");
        SQLiteDatabase writableDatabase = smsDatabase.getWritableDatabase();
        Intrinsics.checkNotNullExpressionValue(writableDatabase, "databaseHelper.writableDatabase");
        this.database = writableDatabase;
    }

    public final long saveTemplate(TemplateModel templateModel) {
        Intrinsics.checkNotNullParameter(templateModel, "model");
        ContentValues contentValues = new ContentValues();
        contentValues.put("template_name", templateModel.getName());
        contentValues.put("template_timestamp", templateModel.getTimestamp());
        long id = templateModel.getId();
        // On insert the new row id goes into the model; SQLiteDatabase.insert returns -1 on
        // failure, and that -1 is stored as the id too.
        if (id == 0) {
            id = this.database.insert("template_table", null, contentValues);
            Log.e("TAG", "addSignature: " + id);
        } else {
            // An update leaves the id as it was, even when no row with that template_id exists.
            this.database.update("template_table", contentValues, "template_id=" + id, null);
            Log.e("TAG", "UpdateSignature: " + id);
        }
        templateModel.setId(id);
        return id;
    }

    public final void deleteTemplate(TemplateModel templateModel) {
        Intrinsics.checkNotNullParameter(templateModel, "model");
        // Only positive ids are deleted; a model with id 0, or the -1 of a failed insert, is
        // ignored.
        if (templateModel.getId() > 0) {
            this.database.delete("template_table", "template_id=" + templateModel.getId(), null);
        }
    }

    public final ArrayList<TemplateModel> getAllTemplates() {
        ArrayList<TemplateModel> arrayList = new ArrayList<>();
        try {
            Cursor rawQuery = this.database.rawQuery("SELECT * FROM template_table", null);
            // the cursor is closed whether or not reading it failed
            try {
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    do {
                        // Columns are read by position, so the table must list id, name and
                        // timestamp first and in that order.
                        final long id = rawQuery.getLong(0);
                        final String name = rawQuery.getString(1);
                        final long timestamp = rawQuery.getLong(2);
                        final TemplateModel templateModel = new TemplateModel();
                        templateModel.setId(id);
                        templateModel.setName(name);
                        templateModel.setTimestamp(Long.valueOf(timestamp));
                        arrayList.add(templateModel);
                    } while (rawQuery.moveToNext());
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(rawQuery, th);
                throw th;
            }
            CloseableKt.closeFinally(rawQuery, null);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

}
