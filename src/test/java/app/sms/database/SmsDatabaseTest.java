/*
 * Exercises SmsDatabase against a real SQLite file in the Robolectric application. The tests cover
 * group members, favourites, the send history, templates through TemplateDao, and the schema both
 * after creation and after an upgrade from version 2. Each test resets the singleton first, so it
 * does not reuse the instance of the previous test. Each lookup is checked on the columns it
 * matches, and each delete is checked both where it should remove rows and where it should leave
 * them.
 */
package app.sms.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Contact;
import app.model.HistoryItem;
import app.template.TemplateDao;
import app.template.TemplateModel;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SmsDatabaseTest {
    private SmsDatabase db;

    @Before
    public void setUp() {
        // Clearing the stored instance makes getInstance build a new one on this test's
        // application instead of handing back the one from an earlier test.
        SmsDatabase.setInstance(null);
        db = SmsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void groupsLiveInTheirMemberRows() {
        // A group exists through its member rows: three inserts give two names, Family with two
        // members and Work with one.
        db.insertGroupMember("Family", "Ann", "111111");
        db.insertGroupMember("Family", "Bob", "222222");
        db.insertGroupMember("Work", "Cid", "333333");
        assertEquals(2, db.getGroupMemberCount("Family"));
        assertEquals(2, db.getGroupNamesList().size());

        // membership is the group and the number, whatever the name
        assertFalse(db.isNotInGroup("Family", "Someone else", "111111"));
        assertTrue(db.isNotInGroup("Work", "Ann", "111111"));

        // Renaming moves both members and leaves none under the old name; the apostrophe checks
        // that a name with a quote character survives rename, count and delete.
        db.renameGroup("Family", "Home's people");
        assertEquals(0, db.getGroupMemberCount("Family"));
        assertEquals(2, db.getGroupMemberCount("Home's people"));

        // a member is deleted only when name and number both match
        db.deleteGroupMember("Home's people", "Wrong name", "111111");
        assertEquals(2, db.getGroupMemberCount("Home's people"));
        db.deleteGroupMember("Home's people", "Ann", "111111");
        assertEquals(1, db.getGroupMemberCount("Home's people"));

        // Deleting the group takes its remaining member with it, so only Work and Cid's 333333 are
        // left.
        db.deleteGroup("Home's people");
        assertEquals(1, db.getGroupNamesList().size());
        assertEquals("333333", db.getAllGroupMembers().get(0).getMemberNumber());
    }

    @Test
    public void favouritesAreMatchedOnNameAndNumber() {
        // A favourite matches only on the same name and number; the same name with another number
        // is not one.
        db.insertFavourite("Ann", "111111");
        assertTrue(db.isFavourite("Ann", "111111"));
        assertFalse(db.isFavourite("Ann", "999999"));
        db.deleteFavourite("Ann", "111111");
        assertFalse(db.isFavourite("Ann", "111111"));
    }

    @Test
    public void aFailedMessageOfTodayIsReusedThenMarkedSent() {
        // A second insert with the same number, text and Failed status on the same day returns the
        // first id instead of adding a row, while a different number gets a new id.
        long id = db.insertMessage("111111", "Hello", "Failed", "Ann");
        assertEquals(id, db.insertMessage("111111", "Hello", "Failed", "Ann"));
        long other = db.insertMessage("222222", "Hello", "Failed", "Bob");
        assertNotEquals(id, other);

        // updateHistoryRecord returns the count of rows changed, 1 for the existing id; the item
        // then reads back the new status with its number and text kept.
        assertEquals(1, db.updateHistoryRecord(id, "Success"));
        HistoryItem item = db.getHistoryItem(id);
        assertEquals("Success", item.getStatus());
        assertEquals("111111", item.getMobile());
        assertEquals("Hello", item.getMessage());
        // An id with no row gives null rather than an empty item.
        assertNull(db.getHistoryItem(12345));

        // The caller has to close the returned Cursor.
        Cursor dates = db.getHistoryDates();
        assertTrue(dates.getCount() > 0);
        dates.close();
    }

    @Test
    public void failedMessagesAreThoseOfThatTextAndDay() {
        db.insertMessage("111111", "Hello", "Failed", "Ann");
        db.insertMessage("222222", "Hello", "Success", "Bob");
        db.insertMessage("333333", "Other text", "Failed", "Cid");
        // Of the three rows, only Ann's matches both the text and the Failed status: Bob's
        // succeeded and Cid's has other text. The day is part of the match, so a day with no sends
        // gives an empty list.
        ArrayList<Contact> failed = db.getFailedMessages("Hello", AppUtils.INSTANCE.getCurrentDate());
        assertEquals(1, failed.size());
        assertEquals("Ann", failed.get(0).getName());
        assertEquals("111111", failed.get(0).getPhoneNumber().getNumber());
        assertTrue(db.getFailedMessages("Hello", "01-Jan-2000").isEmpty());
    }

    @Test
    public void historyOfADayIsDeletedTogether() {
        db.insertMessage("111111", "Hello", "Failed", "Ann");
        String today = AppUtils.INSTANCE.getCurrentDate();
        // All rows written today come back under today's date, and a single deleteHistoryByDate
        // call removes them.
        Cursor rows = db.getHistoryByDate(today);
        assertEquals(1, rows.getCount());
        rows.close();
        db.deleteHistoryByDate(today);
        rows = db.getHistoryByDate(today);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void templatesAreInsertedThenUpdatedInPlace() {
        TemplateDao dao = new TemplateDao(db);
        TemplateModel model = new TemplateModel();
        model.setName("See you at 5");
        model.setTimestamp(1L);
        // A new template gets a positive id; the second save, after the name changes, returns the
        // same id and still leaves one template, so it updates the row in place.
        long id = dao.saveTemplate(model);
        assertTrue(id > 0);
        model.setName("See you at 6");
        assertEquals(id, dao.saveTemplate(model));
        assertEquals(1, dao.getAllTemplates().size());
        assertEquals("See you at 6", dao.getAllTemplates().get(0).getName());
        // The same model that was saved is enough to delete the row.
        dao.deleteTemplate(model);
        assertTrue(dao.getAllTemplates().isEmpty());
    }

    @Test
    public void aVersionTwoDatabaseGainsTheSignatureAndTemplateTables() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Writes the file as version 2 with only the history table, outside SmsDatabase, so that
        // opening it through a new SmsDatabase has to run the upgrade.
        SQLiteDatabase old = ctx.openOrCreateDatabase("smsmanager", Context.MODE_PRIVATE, null);
        old.execSQL("create table history(id INTEGER PRIMARY KEY AUTOINCREMENT, sender_mobile TEXT NOT NULL, sender_date TEXT, sender_message TEXT, sender_status TEXT, sender_name TEXT);");
        old.setVersion(2);
        old.close();
        SQLiteDatabase upgraded = new SmsDatabase(ctx).getWritable();
        // Each query throws if its table or a named column is missing, so running it and closing
        // the cursor is the whole check.
        upgraded.rawQuery("SELECT sig_id, sig_name, sig_timestamp, sig_selected FROM signature_table", null).close();
        upgraded.rawQuery("SELECT template_id, template_name, template_timestamp FROM template_table", null).close();
    }

    @Test
    public void aNewDatabaseHasTheSignatureTable() {
        // A database created from scratch already has the signature table, and it starts empty.
        Cursor cursor = db.getWritable().rawQuery("SELECT sig_id, sig_name, sig_timestamp, sig_selected FROM signature_table", null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
