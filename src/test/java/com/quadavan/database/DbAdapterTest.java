/*
 * Tests DbAdapter against a real SQLite file under Robolectric. Each call on the adapter returns
 * at once, and its ResultListener answer arrives later on the main looper, so every test queues
 * its calls, idles the main looper, and then checks the answers. Each answer is recorded in call
 * order as requestCode, resultCode (0 when the call succeeds and 1 when it fails, in these
 * expectations) and the rows. The tests cover plain inserts, updates and deletes, upserts that
 * touch only changed values, syncing user info by updatedTime, and counts and selects that fail or
 * find nothing.
 */
package com.quadavan.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.quadavan.BKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {
    private static final String A = DatabaseHelper.TABLE_ACTIVITIES;
    private static final String U = DatabaseHelper.TABLE_USER_INFO;

    /** Every result, in order, as "requestCode:resultCode:rows", and the thread it came on. */
    private final ArrayList<String> results = new ArrayList<String>();
    /**
     * The raw row lists of each answer, kept in the same order as results, so a test can read
     * typed values such as getAsLong instead of parsing the string form.
     */
    private final ArrayList<ArrayList<ContentValues>> rowLists = new ArrayList<ArrayList<ContentValues>>();
    private final ArrayList<Thread> threads = new ArrayList<Thread>();
    private final ResultListener recorder = new ResultListener() {
        @Override
        public void onResult(ArrayList<ContentValues> rows, byte resultCode, int requestCode) {
            // The rows are normalised by sorted so that the expected strings do not depend on the
            // key order of ContentValues.
            results.add(requestCode + ":" + resultCode + ":" + sorted(rows));
            rowLists.add(rows);
            threads.add(Thread.currentThread());
        }
    };
    private DbAdapter db;

    @Before
    public void setUp() {
        BKManager.getInstance().appUid = "u1";
        db = new DbAdapter(RuntimeEnvironment.getApplication(), "dbadapter.db", 1, DatabaseHelper.SDK_TABLES);
    }

    @Test
    public void runsEachCallOnTheSqliteFileAndAnswersOnTheAdaptersThread() {
        db.insert(A, activity("c1", "a1"), 1, recorder);
        // The same CampaignID and ActivityID again, which the test expects to be refused with
        // result code 1.
        db.insert(A, activity("c1", "a1"), 2, recorder);
        ArrayList<ContentValues> batch = new ArrayList<ContentValues>();
        batch.add(activity("c1", "a2"));
        // The quote is stored as given here, but it has to be doubled inside the SQL literal of
        // the update two lines down.
        batch.add(activity("c2", "O'Brien"));
        db.insertAll(A, batch, 3, recorder);
        db.insertOrReplace(A, activity("c3", "a3"), 4, recorder, true);
        ContentValues done = new ContentValues();
        done.put("Status", 1);
        db.update(A, "ActivityID = 'O''Brien'", done, 5, recorder);
        // An update that matches no row is expected to report 1, not 0.
        db.update(A, "ActivityID = 'none'", done, 6, recorder);
        // At this point only the O'Brien row has Status 1, so the count is 1.
        db.countWhere(A, "Status = 1", 7, recorder);
        db.delete(A, "ActivityID = 'a2'", 8, recorder);
        // After a2 is deleted, three rows remain: a1, O'Brien and a3, in insertion order, and only
        // O'Brien has Status 1.
        db.select("SELECT ActivityID, Status FROM " + A + " ORDER BY rowid", 9, recorder);
        // A null where clause deletes every row, so the count that follows is 0.
        db.delete(A, null, 10, recorder);
        db.count(A, 11, recorder);
        db.execSql("CREATE TABLE Extra (x TEXT)", 12, recorder);
        // Deleting from a table that does not exist is expected to report 1.
        db.execSqlOnce("DELETE FROM NoSuchTable", 13, recorder);
        // A count of 0 rather than a failure shows that execSql really created Extra.
        db.count("Extra", 14, recorder);
        // No answer may arrive before the main looper runs, because all answers are posted there.
        assertEquals(0, results.size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[1:0:null, 2:1:null, 3:0:null, 4:0:null, 5:0:null, 6:1:null, 7:0:[{count=1}], 8:0:null,"
                + " 9:0:[{ActivityID=a1, Status=0}, {ActivityID=O'Brien, Status=1}, {ActivityID=a3, Status=0}],"
                + " 10:0:null, 11:0:[{count=0}], 12:0:null, 13:1:null, 14:0:[{count=0}]]", results.toString());
        for (Thread thread : threads) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void upsertUpdatesOnlyAChangedValueAndInsertsOnlyAMissingRow() {
        ArrayList<ContentValues> first = new ArrayList<ContentValues>();
        first.add(field("score", 5, 100));
        first.add(field("wins", 2, 100));
        // The quote checks that a string value which contains one is still found to be unchanged,
        // so name keeps time 100.
        first.add(field("name", "O'Hara", 100));
        first.add(field("city", "Rome", 100));
        first.add(field("token", "t1", 100));
        db.upsertAll(U, first, 1, recorder);

        ArrayList<ContentValues> second = new ArrayList<ContentValues>();
        second.add(field("score", 6, 200));
        second.add(field("wins", 2, 200));
        second.add(field("name", "O'Hara", 200));
        second.add(field("city", "Paris", 200));
        second.add(field("token", "t1", 200));
        second.add(field("level", 3, 200));
        // Against the first batch: score and city change, wins and name do not, token is the same
        // value, and level is new.
        db.upsertAll(U, second, 2, recorder);
        // Ordering by rowid shows that the changed rows keep their place and that level is added
        // at the end.
        db.select("SELECT fieldKey, fieldValue, updatedTime FROM " + U + " ORDER BY rowid", 3, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        // Unchanged values keep their time; changed ones and the token row are rewritten.
        assertEquals("[1:0:null, 2:0:null, 3:0:[{fieldKey=score, fieldValue=6, updatedTime=200},"
                + " {fieldKey=wins, fieldValue=2, updatedTime=100},"
                + " {fieldKey=name, fieldValue=O'Hara, updatedTime=100},"
                + " {fieldKey=city, fieldValue=Paris, updatedTime=200},"
                + " {fieldKey=token, fieldValue=t1, updatedTime=200},"
                + " {fieldKey=level, fieldValue=3, updatedTime=200}]]", results.toString());
    }

    @Test
    public void syncUserInfoKeepsTheNewerRowAndReportsWhatTheDeviceHoldsNewer() {
        ArrayList<ContentValues> local = new ArrayList<ContentValues>();
        local.add(field("score", 5, 300));
        local.add(field("name", "Bob", 300));
        local.add(field("level", 2, 300));
        local.add(field("timeZone", "UTC", 300));
        db.insertAll(U, local, 1, recorder);

        ArrayList<ContentValues> server = new ArrayList<ContentValues>();
        server.add(field("score", 9, 500));
        server.add(field("name", "Old", 100));
        server.add(field("city", "Rome", 100));
        db.syncUserInfo(U, server, 2, recorder);
        db.select("SELECT fieldKey, fieldValue, updatedTime FROM " + U + " ORDER BY rowid", 3, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1:0:null", results.get(0));
        // Reported back: the incoming row the device holds newer (with the device's time), and the
        // device's own rows the input lacks, device attributes left out.
        assertEquals("2:0:", results.get(1).substring(0, 4));
        ArrayList<String> reported = new ArrayList<String>();
        // Answers arrive in call order, so index 1 holds the rows returned by the syncUserInfo
        // call.
        for (ContentValues row : rowLists.get(1)) {
            reported.add(row.getAsString("fieldKey") + "@" + row.getAsLong("updatedTime"));
        }
        assertEquals("[name@300, level@300]", reported.toString());
        assertEquals("3:0:[{fieldKey=score, fieldValue=9, updatedTime=500},"
                + " {fieldKey=name, fieldValue=Bob, updatedTime=300},"
                + " {fieldKey=level, fieldValue=2, updatedTime=300},"
                + " {fieldKey=timeZone, fieldValue=UTC, updatedTime=300},"
                + " {fieldKey=city, fieldValue=Rome, updatedTime=100}]", results.get(2));
    }

    @Test
    public void aFailedCountReportsOneAndAnEmptySelectGivesNullRows() {
        db.count("NoSuchTable", 1, recorder);
        db.select("SELECT * FROM " + A, 2, recorder);
        db.countWhere(A, null, 3, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[1:1:null, 2:0:null, 3:0:[{count=0}]]", results.toString());
        assertEquals(0, DbAdapter.extractCount(null));
    }

    private static ContentValues activity(String campaignId, String activityId) {
        ContentValues values = new ContentValues();
        values.put("CampaignID", campaignId);
        values.put("ActivityID", activityId);
        values.put("ActivityType", 1);
        return values;
    }

    /**
     * fieldDataType is 1 for an Integer value and 2 for any other value, and the value is stored
     * with its matching type.
     */
    private static ContentValues field(String key, Object value, long updatedTime) {
        ContentValues values = new ContentValues();
        values.put("fieldKey", key);
        values.put("appuid", "u1");
        values.put("fieldType", 1);
        values.put("fieldDataType", value instanceof Integer ? 1 : 2);
        if (value instanceof Integer) {
            values.put("fieldValue", (Integer) value);
        } else {
            values.put("fieldValue", (String) value);
        }
        values.put("serverUploadTime", 0L);
        values.put("updatedTime", updatedTime);
        return values;
    }

    /** The rows with their columns in a fixed order. */
    private static String sorted(ArrayList<ContentValues> rows) {
        // Lets an answer without rows print as "null" in the expected strings.
        if (rows == null) {
            return "null";
        }
        ArrayList<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (ContentValues row : rows) {
            // A TreeMap puts each row's columns in alphabetical order.
            TreeMap<String, Object> columns = new TreeMap<String, Object>();
            for (String key : row.keySet()) {
                columns.put(key, row.get(key));
            }
            out.add(columns);
        }
        return out.toString();
    }
}
