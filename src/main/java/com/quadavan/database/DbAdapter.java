/*
 * Runs SQLite reads and writes on one background thread and passes each outcome back through a
 * Handler on the thread that built the adapter. Each public method packs its arguments into a
 * DbRequest and submits a DbTask that carries an operation code, the listener and a weak reference
 * to the adapter. Some calls wait on the Future until the task has finished; others return at
 * once. A task opens the database, does its work (writes inside a transaction), closes the
 * database and posts a DbResult holding rows, a 0/1 result code, the request code and the
 * listener. ResultHandler unpacks that result and calls the listener's onResult on the handler's
 * thread.
 */
package com.quadavan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.quadavan.BKManager;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.NamedThreadFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Provides an interface to database asynchronous calls. Passes ContentValues to callback functions in form of ArrayList
 */

public class DbAdapter extends DatabaseHelper {
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the adapter. That thread must have a Looper, and every listener callback
     * runs there rather than on the executor thread.
     */
    private final Handler resultHandler = new ResultHandler();
    /**
     * Static so that queued results hold no reference to the adapter; the listener travels inside
     * DbResult. Codes 0 to 4 are handled the same way.
     */
    private static class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what value outside 0 to 4 is ignored, so such a message never reaches its
            // listener; all tasks here send codes in that range.
            switch (msg.what) {
                case 0: // select, count
                    DbResult result = (DbResult) msg.obj;
                    // A null listener is allowed: the task still runs and only the callback is
                    // skipped. Rows are null for writes, for failures and for selects that match
                    // nothing.
                    if (result.getListener() != null) {
                        result.getListener().onResult(result.getRows(), result.getResultCode(), result.getRequestCode());
                    }
                    break;

                case 1: // insert, update, replace
                case 2: // delete
                case 3: // execSql
                case 4: // execSqlOnce
                    result = (DbResult) msg.obj;
                    if (result.getListener() != null) {
                        result.getListener().onResult(result.getRows(), result.getResultCode(), result.getRequestCode());
                    }
                    break;

            }
        }

    }

    /**
     * Returns without waiting, so the caller may continue before the rows exist. insertRows writes
     * the whole list in one transaction, and its result code only tells whether an exception
     * aborted the batch.
     */
    public void insertAll(String tableName, ArrayList<ContentValues> values, int requestCode, ResultListener listener) {
        DbRequest request = new DbRequest(tableName, values, requestCode);
        executor.submit(new DbTask(DbTask.DB_INSERTALL, request, listener, this));
    }

    /**
     * Blocks the caller until the merge has finished on the executor thread, but the listener is
     * still called later through the handler. If the caller is the handler's own thread, the
     * callback runs only after this method returns.
     */
    public void syncUserInfo(String tableName, ArrayList<ContentValues> values, int requestCode, ResultListener listener) {
        DbRequest request = new DbRequest(tableName, values, requestCode);
        try {
            executor.submit(new DbTask(DbTask.SYNC_USER_INFO, request, listener, this)).get();
        } catch (InterruptedException e) {
            // On interruption the wait ends early. The submitted task is not cancelled, so it
            // still runs and still calls the listener.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserts ContentValues into the database
     *
     * @param tableName   Table to insert to
     * @param values      ContentValue containing key/value for column names and their respective values
     * @param requestCode Request code provided to ResultListener
     */
    public void insert(String tableName, ContentValues values, int requestCode, ResultListener listener) {
        // Only values is set and valuesList stays null, so insertRow takes its single-row branch
        // with replaceOnConflict false, which means a plain insert.
        DbRequest request = new DbRequest(tableName, values, requestCode);
        try {
            // get() waits until the row has been written, so the caller's next statements see it.
            // The listener still fires later through the handler.
            executor.submit(new DbTask(DbTask.DB_INSERT, request, listener, this)).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    public void countWhere(String tableName, String whereClause, int requestCode, ResultListener listener) {
        // A null whereClause is accepted and makes queryCount count every row. The empty
        // ContentValues only selects the four-argument constructor; counting never reads it.
        DbRequest request = new DbRequest(tableName, whereClause, new ContentValues(), requestCode);
        try {
            executor.submit(new DbTask(DbTask.DB_COUNT, request, listener, this)).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    public void count(String tableName, int requestCode, ResultListener listener) {
        // Passing an empty ContentValues selects the constructor that leaves whereClause null, so
        // queryCount takes its unfiltered queryNumEntries branch.
        DbRequest request = new DbRequest(tableName, new ContentValues(), requestCode);
        try {
            executor.submit(new DbTask(DbTask.DB_COUNT, request, listener, this)).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without waiting, like insertAll. upsertValues matches each row by fieldKey and
     * appuid, so every ContentValues needs those keys plus fieldValue.
     */
    public void upsertAll(String tableName, ArrayList<ContentValues> values, int requestCode, ResultListener listener) {
        DbRequest request = new DbRequest(tableName, values, requestCode);
        executor.submit(new DbTask(DbTask.DB_UPSERT, request, listener, this));
    }

    /**
     * Inserts ContentValues into the database
     *
     * @param tableName         Table to insert to
     * @param values            ContentValue containing key/value for column names and their respective values
     * @param requestCode       Request code provided to ResultListener
     * @param replaceOnConflict If 'true', insert with CONFLICT_IGNORE, leaving an existing row unchanged on key
     *                          conflict. If false, use a plain insert
     */
    public void insertOrReplace(String tableName, ContentValues values, int requestCode, ResultListener listener,
            boolean replaceOnConflict) {
        DbRequest request = new DbRequest(tableName, values, requestCode);
        // The flag is read in insertRow, which handles DB_INSERT for both this method and insert;
        // only this method can set it to true.
        request.setReplaceOnConflict(replaceOnConflict);
        try {
            executor.submit(new DbTask(DbTask.DB_INSERT, request, listener, this)).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update rows in the database
     *
     * @param tableName   Table to update
     * @param whereClause String containing the Sqlite3 WHERE clause
     * @param values      ContentValues containing the new column values
     * @param requestCode Request code provided to ResultListener
     */
    public void update(String tableName, String whereClause, ContentValues values, int requestCode,
            ResultListener listener) {
        // Delegates with null whereArgs, so the clause must carry its values inline.
        update(tableName, whereClause, null, values, requestCode, listener);
    }

    /**
     * The same as update, with the where clause's values bound to its '?' placeholders (none when
     * null).
     */
    public void update(String tableName, String whereClause, String[] whereArgs, ContentValues values, int requestCode,
            ResultListener listener) {
        // The four-argument constructor fills tableName, whereClause and values. whereArgs is set
        // separately because no constructor takes it.
        DbRequest request = new DbRequest(tableName, whereClause, values, requestCode);
        request.setWhereArgs(whereArgs);
        try {
            // Result code 0 needs at least one changed row. An update that matches nothing reports
            // 1, as does any exception.
            executor.submit(new DbTask(DbTask.DB_UPDATE, request, listener, this)).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the single-row list that queryCount posts; for example [{count=42}] gives 42. A null
     * list, which queryCount posts on failure, gives 0. The list must not be empty and must hold a
     * count entry, because get(0) and unboxing the Long from getAsLong would throw.
     */
    public static long extractCount(ArrayList<ContentValues> values) {
        if (values == null) {
            return 0;
        }
        ContentValues countValue = values.get(0);
        return countValue.getAsLong("count");
    }

    /**
     * Delete from database table
     *
     * @param tableName   Table to delete from
     * @param whereClause String containing the Sqlite3 WHERE clause, or null to delete all rows
     * @param requestCode Request code provided to ResultListener
     * @param listener    Listener receiving the result
     */
    public void delete(String tableName, String whereClause, int requestCode, ResultListener listener) {
        // The three-argument constructor with a String sets whereClause and leaves whereArgs null,
        // so deleteRows uses the clause branch, or deletes every row when the clause is null.
        DbRequest request = new DbRequest(tableName, whereClause, requestCode);
        // Not awaited: the caller returns before the rows are gone. Later tasks submitted to this
        // adapter still run after this one, because the executor is serial.
        executor.submit(new DbTask(DbTask.DB_DELETE, request, listener, this));
    }

    public void execSql(String sql, int requestCode, ResultListener listener) {
        // The single-String constructor stores only the SQL and the request code; tableName,
        // values and whereArgs stay null.
        DbRequest request = new DbRequest(sql, requestCode);
        executor.submit(new DbTask(DbTask.DB_EXECSQL, request, listener, this));
    }

    public void execSqlOnce(String sql, int requestCode, ResultListener listener) {
        DbRequest request = new DbRequest(sql, requestCode);
        // Matches execSql except for message code 4, which ResultHandler handles the same way as
        // code 3.
        executor.submit(new DbTask(DbTask.DB_EXEC_ONCE_SQL, request, listener, this));
    }

    /**
     * Sends request to execute
     *
     * @param sql         A standard sqlite3 select statement
     * @param requestCode Request code provided to ResultListener
     * @param listener    Listener receiving the result
     */
    public void select(String sql, int requestCode, ResultListener listener) {
        // Null selectionArgs means the SQL must carry its values inline.
        select(sql, null, requestCode, listener);
    }

    /**
     * The same as select, with the statement's values bound to its '?' placeholders (none when
     * null).
     */
    public void select(String sql, String[] selectionArgs, int requestCode, ResultListener listener) {
        DbRequest request = new DbRequest(sql, requestCode);
        // Selection arguments travel in whereArgs and are handed to rawQuery as bind values for
        // the '?' placeholders.
        request.setWhereArgs(selectionArgs);
        try {
            // Waiting here only tells the caller that the query has run; the rows reach it through
            // the listener.
            executor.submit(new DbTask(DbTask.DB_SELECT, request, listener, this)).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single worker thread, so tasks run one at a time in submission order. That is what keeps
     * calls that wait and calls that do not wait, issued by one caller, ordered against each
     * other. As a field initializer it exists before the constructor body runs, and so does
     * resultHandler.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1, new NamedThreadFactory("BKDBAdapter"));

    public DbAdapter(Context context, String databaseName, int databaseVersion, String[] tableDefinitions) {
        // Name, version and table definitions go to DatabaseHelper. Every task opens its database
        // through that helper's getWritableDatabase or getReadableDatabase.
        super(context, databaseName, databaseVersion, tableDefinitions);
    }

    /**
     * One queued unit of work: an operation code fixed at submission, the request, the listener
     * and a weak link back to the adapter. Each operation method builds its own Message, sets what
     * to a code that ResultHandler accepts, and sends it from finally. The listener therefore
     * hears about success and failure alike, unless the adapter has already been collected.
     */
    private static class DbTask implements Runnable {
        /**
         * Codes matched by the switch in run. The value only selects a method; it never reaches
         * the handler, which sees each method's own message code instead.
         */
        private static final byte DB_SELECT = 0x00;
        private static final byte DB_INSERT = 0x01;
        private static final byte DB_UPDATE = 0x02;
        private static final byte DB_REPLACE_ALL = 0x03;
        private static final byte DB_DELETE = 0x04;
        private static final byte DB_UPSERT = 0x05;
        private static final byte DB_INSERTALL = 0x06;
        private static final byte UPDATE_SESSION = 0x07;
        private static final byte DB_EXECSQL = 0x08;
        private static final byte DB_EXEC_ONCE_SQL = 0x09;
        private static final byte DB_COUNT = 0x0a;
        private static final byte SYNC_USER_INFO = 0x0b;
        private final ResultListener listener;
        private final DbRequest request;
        /**
         * Weak so that a queued task does not keep the adapter alive. The adapter supplies both
         * the database and the result handler.
         */
        private final WeakReference<DbAdapter> adapterRef;
        private byte opCode = -1;

        public DbTask(byte opCode, DbRequest request, ResultListener listener, DbAdapter adapter) {
            this.opCode = opCode;
            this.request = request;
            this.listener = listener;
            adapterRef = new WeakReference<DbAdapter>(adapter);
        }

        @Override
        public void run() {
            DbAdapter adapter = adapterRef.get();
            // If the adapter was collected before the task ran, nothing is done and no message is
            // sent, so the listener is never called.
            if (adapter == null) {
                return;
            }

            // An unknown code falls to default, which likewise sends no message.
            switch (opCode) {
                case DB_SELECT:
                    selectRows(adapter);
                    break;
                case DB_INSERTALL:
                    insertRows(adapter);
                    break;
                case DB_DELETE:
                    deleteRows(adapter);
                    break;
                case DB_INSERT:
                    insertRow(adapter);
                    break;
                case DB_UPDATE:
                    updateRow(adapter);
                    break;
                case DB_REPLACE_ALL:
                    replaceRows(adapter);
                    break;
                case DB_UPSERT:
                    upsertValues(adapter);
                    break;
                case UPDATE_SESSION:
                    updateSession(adapter);
                    break;
                case DB_EXECSQL:
                    execSqlTask(adapter);
                    break;
                case DB_EXEC_ONCE_SQL:
                    execSqlOnceTask(adapter);
                    break;
                case DB_COUNT:
                    queryCount(adapter);
                    break;
                case SYNC_USER_INFO:
                    syncUserInfo(adapter);
                    break;
                default:
                    break;
            }

        }

        /**
         * Merges incoming per-field user records into the table inside one transaction, then
         * reports what the caller still has to apply. Phase one writes each incoming row that is
         * newer than the stored one, or inserts it when its key has no row yet. Phase two runs
         * only if no insert failed. It gathers stored rows that are newer than the incoming ones,
         * plus stored rows whose keys were not sent. Any exception gives null rows and code 1;
         * this includes a missing fieldType or updatedTime entry.
         */
        private void syncUserInfo(DbAdapter adapter) {
            Message message = new Message();
            message.what = 1;
            SQLiteDatabase db = null;
            try {
                db = adapter.getWritableDatabase();
                db.beginTransaction();
                List<ContentValues> values = request.getValuesList();
                String clause = "";
                int updateResult = 0;
                ArrayList<ContentValues> updatedValues = new ArrayList<>();
                int status = 0;
                if (values != null) {
                    for (int i = 0; i < values.size(); i++) {
                        ContentValues contentValue = values.get(i);
                        final String fieldKey = contentValue.getAsString("fieldKey");
                        final String appUid = contentValue.getAsString("appuid");
                        // Updates only when the stored row is strictly older. With stored
                        // updatedTime 100, incoming 150 updates one row, while incoming 100 or 90
                        // updates none. Text keys are quoted with doubled single quotes; fieldType
                        // and updatedTime are unboxed and throw if absent.
                        clause = "fieldKey = " + "'" + escapeSql(fieldKey) + "'" +
                                " AND appuid = " + "'" + escapeSql(appUid) + "'" +
                                " AND fieldType = " + contentValue.getAsInteger("fieldType").intValue() +
                                " AND updatedTime < " + contentValue.getAsLong("updatedTime").longValue();
                        updateResult = db.update(request.getTableName(), contentValue,
                                clause, null);
                        BKUtilLogger.showErrorLog("bk_test", "check row:" + updateResult + "where clause:" + clause);
                        boolean updated = updateResult == 0;
                        // Zero updated rows means either the stored copy is as new or newer, or no
                        // row exists. The count on fieldKey and appuid alone tells these apart,
                        // and only the missing case inserts.
                        if (updateResult == 0) {
                            clause = "fieldKey = " + "'" + escapeSql(fieldKey) + "'" +
                                    " AND appuid = " + "'" + escapeSql(appUid) + "'";
                            long rowCount = DatabaseUtils.queryNumEntries(db, request.getTableName(), clause, null);
                            if (rowCount == 0) {
                                long rowId = db.insert(request.getTableName(), null, contentValue);
                                updated = rowId == -1;
                                // status takes bit 1 as soon as any insert returns -1 and is never
                                // cleared. One failed insert therefore skips phase two and makes
                                // the whole call report 1.
                                status |= rowId == -1 ? 1 : 0;
                            }
                        }
                        if (updated) {
                            updatedValues.add(contentValue);
                        }
                    }
                }

                // Marked successful before the read queries, which still run inside the open
                // transaction; endTransaction in finally then commits. An exception thrown by the
                // reads therefore does not roll back phase one's writes.
                db.setTransactionSuccessful();
                if (status == 0) {
                    updatedValues = new ArrayList<>();
                    // Starts from the manager's appUid, but each loop pass overwrites it with that
                    // row's appuid. The orphan query below therefore uses the last incoming row's
                    // appuid, or the manager's if the list is empty. A null values list reaches
                    // this loop with status 0 and throws, which gives code 1.
                    String appUid = BKManager.getInstance().appUid;
                    for (ContentValues eachContentValue : values) {
                        String fieldKey = eachContentValue.getAsString("fieldKey");
                        appUid = eachContentValue.getAsString("appuid");
                        Integer fieldType = eachContentValue.getAsInteger("fieldType");
                        Long updatedTime = eachContentValue.getAsLong("updatedTime");

                        // Reads the fixed UserInfo table rather than the request's table name.
                        // Only strictly newer stored rows match: with incoming updatedTime 100 and
                        // stored 150, the result gets a copy of the incoming values with
                        // updatedTime set to 150.
                        String query = "SELECT * FROM UserInfo WHERE " +
                                "fieldKey = " + "'" + escapeSql(fieldKey) + "'" +
                                " AND appuid = " + "'" + escapeSql(appUid) + "'" +
                                " AND fieldType = " + fieldType +
                                " AND updatedTime > " + updatedTime;
                        Cursor localCursor = db.rawQuery(
                                query, null);
                        try {
                            int localCount = localCursor.getCount();
                            if (localCount > 0) {
                                localCursor.moveToFirst();
                                while (!localCursor.isAfterLast()) {
                                    long localUpdatedTime = localCursor.getLong(localCursor.getColumnIndex("updatedTime"));
                                    // Copies the incoming values and replaces only updatedTime, so
                                    // every other field in this result entry comes from the
                                    // incoming row, not from the stored one.
                                    ContentValues localCopyOfValue = new ContentValues(eachContentValue);
                                    localCopyOfValue.put("updatedTime", localUpdatedTime);
                                    updatedValues.add(localCopyOfValue);
                                    localCursor.moveToNext();
                                }
                            }
                        } finally {
                            localCursor.close();
                        }
                    }

                    /*collect the local rows whose keys are not in the given list, skipping the device attributes*/
                    String query = "SELECT * FROM UserInfo WHERE " +
                            "fieldKey NOT IN ('timeZone','systemLocaleCode','carrier','localeCountry','localeLanguage','vendorId','timeZoneAbbreviation','timeZoneDaylight','location','time') AND " +
                            "appuid = " + "'" + escapeSql(appUid) + "'";
                    // Keys in the excluded device-attribute list never appear in this part of the
                    // result, even when the caller did not send them.
                    Cursor localCursor = db.rawQuery(
                            query, null);
                    try {
                        int localCount = localCursor.getCount();
                        if (localCount > 0) {
                            localCursor.moveToFirst();
                            // Indexes are looked up once before the loop, since every row of one
                            // cursor has the same columns.
                            int keyIndex = localCursor.getColumnIndex("fieldKey");
                            int appUidIndex = localCursor.getColumnIndex("appuid");
                            int fieldTypeIndex = localCursor.getColumnIndex("fieldType");
                            int fieldDataTypeIndex = localCursor.getColumnIndex("fieldDataType");
                            int fieldValueIndex = localCursor.getColumnIndex("fieldValue");
                            int serverUploadTimeIndex = localCursor.getColumnIndex("serverUploadTime");
                            int updatedTimeIndex = localCursor.getColumnIndex("updatedTime");

                            while (!localCursor.isAfterLast()) {
                                String localFieldKey = localCursor.getString(keyIndex);
                                boolean containsFieldKey = false;
                                // Compares each stored key with every incoming key, so the cost
                                // grows as stored rows times incoming rows. Matching uses fieldKey
                                // only; appuid and fieldType play no part here.
                                for (ContentValues eachContentValue : values) {
                                    String fieldKey = eachContentValue.getAsString("fieldKey");
                                    if (localFieldKey.equals(fieldKey)) {
                                        containsFieldKey = true;
                                        break;
                                    }
                                }
                                if (!containsFieldKey) {
                                    String localAppUid = localCursor.getString(appUidIndex);
                                    int localFieldType = localCursor.getInt(fieldTypeIndex);
                                    int localFieldDataType = localCursor.getInt(fieldDataTypeIndex);
                                    String localFieldValue = localCursor.getString(fieldValueIndex);
                                    long localServerUploadTime = localCursor.getLong(serverUploadTimeIndex);
                                    long localUpdatedTime = localCursor.getLong(updatedTimeIndex);
                                    // Built entirely from stored columns, so these entries carry
                                    // the stored value and timestamps.
                                    ContentValues localCopyOfValue = new ContentValues();
                                    localCopyOfValue.put("fieldKey", localFieldKey);
                                    localCopyOfValue.put("appuid", localAppUid);
                                    localCopyOfValue.put("fieldType", localFieldType);
                                    localCopyOfValue.put("fieldDataType", localFieldDataType);
                                    localCopyOfValue.put("fieldValue", localFieldValue);
                                    localCopyOfValue.put("serverUploadTime", localServerUploadTime);
                                    localCopyOfValue.put("updatedTime", localUpdatedTime);
                                    updatedValues.add(localCopyOfValue);
                                }
                                localCursor.moveToNext();
                            }
                        }
                    } finally {
                        localCursor.close();
                    }

                    // Code 0 with the combined list, which may be empty but is not null.
                    message.obj = new DbResult(updatedValues, (byte)0, listener, request.getRequestCode());
                } else {
                    // Null rows with code 1, even though phase one's successful writes are
                    // committed in finally.
                    message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
                }
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
                BKUtilLogger.showErrorLog("bk_test", "session sqlException ==" + sqlEx.getMessage());
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } catch (Exception e) {
                e.printStackTrace();
                BKUtilLogger.showErrorLog("bk_test", "session Exception ==" + e.getMessage());
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                if (db != null) {
                    // Checked because a failure in beginTransaction leaves db set with no
                    // transaction open to end.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                // Sent from finally so that every outcome reaches the listener, including
                // failures.
                adapter.resultHandler.sendMessage(message);
            }
        }

        /**
         * Counts rows with DatabaseUtils.queryNumEntries, filtered by the raw where clause when
         * one is given, and posts the number as a one-entry list under the key count, which
         * extractCount reads. It uses message code 0 like select; a failure gives null rows and
         * code 1.
         */
        private void queryCount(DbAdapter adapter) {
            Message message = new Message();
            message.what = 0;
            SQLiteDatabase db = null;
            try {
                // A readable database is enough, because no write or transaction happens here.
                db = adapter.getReadableDatabase();
                long num = 0;
                String whereClause = request.getWhereClause();
                if (whereClause == null) {
                    num = DatabaseUtils.queryNumEntries(db, request.getTableName());
                } else {
                    num = DatabaseUtils.queryNumEntries(db, request.getTableName(), whereClause, null);
                }
                ContentValues countValues = new ContentValues();
                countValues.put("count", num);
                ArrayList<ContentValues> counts = new ArrayList<>();
                counts.add(countValues);
                message.obj = new DbResult(counts, (byte)0, listener, request.getRequestCode());
            } catch (Exception sqlEx) {
                sqlEx.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                adapter.resultHandler.sendMessage(message);
            }
        }

        /**
         * Inserts the whole list in one transaction. db.insert reports failure by returning -1
         * instead of throwing, and those returns are not checked, so a row that fails to insert
         * still leaves code 0. Only an exception, such as one caused by a null list, rolls back
         * the batch and reports 1.
         */
        private void insertRows(DbAdapter adapter) {
            Message message = new Message();
            message.what = 1;
            SQLiteDatabase db = null;
            try {
                db = adapter.getWritableDatabase();
                db.beginTransaction();
                for (int i = 0; i < request.getValuesList().size(); i++) {
                    ContentValues values = request.getValuesList().get(i);
                    db.insert(request.getTableName(), null, values);
                }
                message.obj = new DbResult(null, (byte)0, listener, request.getRequestCode());
                db.setTransactionSuccessful();
            } catch (Exception sqlEx) {
                sqlEx.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                adapter.resultHandler.sendMessage(message);
            }
        }


        /**
         * For each entry, updates the rows matching its SessionID and EventID, writing all of the
         * entry's columns. Because values is passed whole, the two match columns are written back
         * with the same values.
         */
        private void updateSession(DbAdapter adapter) {
            Message message = new Message();
            message.what = 1;
            SQLiteDatabase db = null;
            try {
                db = adapter.getWritableDatabase();
                db.beginTransaction();
                if (request.getValuesList() != null) {
                    for (int i = 0; i < request.getValuesList().size(); i++) {
                        ContentValues values = request.getValuesList().get(i);
                        // The values are inlined in quotes: SessionID s1 with EventID e2 gives
                        // SessionID='s1' AND EventID = 'e2'.
                        String clause = "SessionID" + "=" + "'" + values.get("SessionID") + "' AND " + "EventID" + " = '" + values.get("EventID") + "'";
                        BKUtilLogger.showInfoLog("bk_test", " session updater update query ==" + clause);
                        long rowId = db.update(request.getTableName(), values, clause, null);
                        if (rowId > 0) {
                            message.obj = new DbResult(null, (byte)0, listener, request.getRequestCode());
                        } else {
                            message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
                        }
                    }
                }
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
                db.setTransactionSuccessful();
            } catch (Exception sqlEx) {
                sqlEx.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                adapter.resultHandler.sendMessage(message);
            }
        }

        /**
         * Update-or-insert keyed on fieldKey and appuid, with all entries in one transaction. An
         * existing row is rewritten only when its value differs, and a row is inserted only when
         * none exists for the pair.
         */
        private synchronized void upsertValues(DbAdapter adapter) {
            Message message = new Message();
            message.what = 1;
            SQLiteDatabase db = null;
            try {
                db = adapter.getWritableDatabase();
                db.beginTransaction();
                long rowId = -1;
                if (request.getValuesList() != null) {
                    for (int i = 0; i < request.getValuesList().size(); i++) {
                        ContentValues values = request.getValuesList().get(i);
                        Object valueObj = values.get("fieldValue");
                        final String fieldKey = values.getAsString("fieldKey");
                        String clause = null;
                        // Numeric values are compared unquoted and others as quoted text. The
                        // update therefore touches a row only when the stored value differs:
                        // stored 30 with incoming 31 updates one row, while incoming 30 updates
                        // none.
                        if (valueObj instanceof Integer || valueObj instanceof Long) {
                            clause = "fieldKey = " + "'" + escapeSql(fieldKey) + "'" + " AND " +
                                    "fieldValue != " + values.get("fieldValue") +
                                    " AND appuid = " + "'" + escapeSql(values.get("appuid")) + "'";
                        } else {
                            // The token key skips the value comparison, so an existing token row
                            // is rewritten whenever one is sent. A null fieldKey throws here and
                            // the call reports 1.
                            if (fieldKey.equals("token"))
                                clause = "fieldKey = " + "'" + escapeSql(fieldKey) + "'" + " AND " +
                                        "appuid = " + "'" + escapeSql(values.get("appuid")) + "'";
                            else
                                clause = "fieldKey = " + "'" + escapeSql(fieldKey) + "'" + " AND " +
                                        "fieldValue != '" + escapeSql(values.get("fieldValue")) +
                                        "' AND appuid = " + "'" + escapeSql(values.get("appuid")) + "'";
                        }

                        int updateCount = db.update(request.getTableName(), values, clause, null);
                        BKUtilLogger.showDebugLog("bk_test", "check row:" + updateCount + "where clause:" + clause);
                        // Zero updates means either the value was unchanged or the row is missing.
                        // The count on fieldKey and appuid separates the two, and only the missing
                        // case inserts.
                        if (updateCount == 0) {
                            clause = "fieldKey = " + "'" + escapeSql(fieldKey) + "'" +
                                    " AND appuid = " + "'" + escapeSql(values.get("appuid")) + "'";
                            long rowCount = DatabaseUtils.queryNumEntries(db, request.getTableName(), clause, null);
                            if (rowCount == 0) {
                                rowId = db.insert(request.getTableName(), null, values);
                            }
                        }
                    }
                }
                // rowId changes only when an insert happens, so code 0 needs at least one insert
                // in the batch and reflects the last one. A batch that only updates, or finds
                // every value unchanged, reports 1.
                if (rowId != -1) {
                    message.obj = new DbResult(null, (byte)0, listener, request.getRequestCode());
                } else {
                        message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
                }
                db.setTransactionSuccessful();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
                BKUtilLogger.showErrorLog("bk_test", "session sqlException ==" + sqlEx.getMessage());
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } catch (Exception e) {
                e.printStackTrace();
                BKUtilLogger.showErrorLog("bk_test", "session Exception ==" + e.getMessage());
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                adapter.resultHandler.sendMessage(message);
            }
        }


        /**
         * Serves insert and insertOrReplace. With no list it inserts the request's single values;
         * with a list it inserts each entry and keeps only the last row id, so earlier failures do
         * not change the code. A rowId of -1 means the row was not written and becomes code 1.
         */
        private void insertRow(DbAdapter adapter) {
            Message message = new Message();
            message.what = 1;
            BKUtilLogger.showDebugLog("bk_test", "insert tablename::::" + request.getTableName());
            SQLiteDatabase db = null;
            try {
                db = adapter.getWritableDatabase();
                db.beginTransaction();
                long rowId;
                if (request.getValuesList() == null) {
                    // replaceOnConflict selects insertWithOnConflict with CONFLICT_IGNORE.
                    // Otherwise a plain insert is used, which returns -1 on a constraint failure
                    // instead of throwing.
                    rowId = request.replaceOnConflict
                            ? db.insertWithOnConflict(request.getTableName(), null, request.getValues(),
                                    SQLiteDatabase.CONFLICT_IGNORE)
                            : db.insert(request.getTableName(), null, request.getValues());
                } else {
                    // An empty list leaves rowId at -1, which reports code 1.
                    rowId = -1;
                    for (int i = 0; i < request.getValuesList().size(); i++) {
                        ContentValues values = request.getValuesList().get(i);
                        rowId = request.replaceOnConflict
                                ? db.insertWithOnConflict(request.getTableName(), null, values,
                                        SQLiteDatabase.CONFLICT_IGNORE)
                                : db.insert(request.getTableName(), null, values);
                    }
                }
                if (rowId != -1) {
                    message.obj = new DbResult(null, (byte)0, listener, request.getRequestCode());
                } else {
                    message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
                }
                db.setTransactionSuccessful();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
                BKUtilLogger.showErrorLog("bk_test", "session Exception ==" + sqlEx.getMessage());
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } catch (Exception e) {
                e.printStackTrace();
                BKUtilLogger.showErrorLog("bk_test", "session Exception ==" + e.getMessage());
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                adapter.resultHandler.sendMessage(message);
            }
        }

        /**
         * Applies one update with the request's clause and bind values. A null clause updates
         * every row of the table.
         */
        private synchronized void updateRow(DbAdapter adapter) {
            Message message = new Message();
            message.what = 1;
            SQLiteDatabase db = null;
            try {
                db = adapter.getWritableDatabase();
                db.beginTransaction();
                long rowId = db.update(request.getTableName(), request.getValues(), request.getWhereClause(), request.getWhereArgs());
                // Despite its name, rowId holds the number of changed rows here, not a row id.
                if (rowId > 0) {
                    message.obj = new DbResult(null, (byte)0, listener, request.getRequestCode());
                } else {
                    message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
                }
                db.setTransactionSuccessful();
            } catch (SQLException sqlEx) {
                BKUtilLogger.showErrorLog("bk_test", "sqlException ==" + sqlEx.getMessage());
                sqlEx.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } catch (Exception e) {
                BKUtilLogger.showErrorLog("bk_test", "exception ==" + e.getMessage());
                e.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                adapter.resultHandler.sendMessage(message);
            }
        }

        /**
         * Runs SQLite REPLACE for each entry, which removes any row that conflicts on a unique key
         * and inserts the new one. Return values are not checked, so only an exception, for
         * example from a null list, gives code 1.
         */
        private synchronized void replaceRows(DbAdapter adapter) {
            Message message = new Message();
            message.what = 1;
            SQLiteDatabase db = null;
            try {
                db = adapter.getWritableDatabase();
                db.beginTransaction();
                for (int i = 0; i < request.getValuesList().size(); i++) {
                    ContentValues values = request.getValuesList().get(i);
                    db.replace(request.getTableName(), null, values);
                }
                message.obj = new DbResult(null, (byte)0, listener, request.getRequestCode());
                db.setTransactionSuccessful();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                adapter.resultHandler.sendMessage(message);
            }
        }

        /**
         * Chooses one of three deletes: by key column with bind values, by raw clause, or every
         * row. The deleted count only goes to the log. Any outcome without an exception reports
         * code 0, including one that deletes nothing.
         */
        private synchronized void deleteRows(DbAdapter adapter) {
            Message message = new Message();
            message.what = 2;
            SQLiteDatabase db = null;
            try {
                db = adapter.getWritableDatabase();
                db.beginTransaction();
                if (request.getWhereArgs() != null) {
                    // Builds one placeholder per argument. For 3 arguments, new char[2] holds two
                    // NUL chars, each replaced by "?,", giving "?,?,"; the trailing "?" then makes
                    // "?,?,?". An empty array makes new char[-1] throw, and the catch turns that
                    // into code 1.
                    db.delete(request.getTableName(), request.getKeyColumn() + " IN (" +
                      new String(new char[request.getWhereArgs().length - 1]).replace("\0", "?,") + "?" + ")"
                            , request.getWhereArgs());
                } else if (request.getWhereClause() != null) {
                    int count = db.delete(request.getTableName(), request.getWhereClause(), null);
                    BKUtilLogger.showDebugLog("bk_test", "deleted rows==" + count);
                } else {
                    db.delete(request.getTableName(), null, null);
                }
                message.obj = new DbResult(null, (byte)0, listener, request.getRequestCode());
                db.setTransactionSuccessful();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                // Closing and sending are wrapped so that a failure there is only printed. If the
                // failure happens before sendMessage, the listener is not called.
                try {
                    if (db != null) {
                        if (db.inTransaction()) {
                            db.endTransaction();
                        }
                        db.close();
                    }
                    adapter.resultHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs one statement with execSQL inside a transaction, so a failing statement rolls back.
         * execSQL returns no rows, so the result carries null rows.
         */
        private synchronized void execSqlTask(DbAdapter adapter) {
            Message message = new Message();
            message.what = 3;
            SQLiteDatabase db = null;
            try {
                db = adapter.getWritableDatabase();
                db.beginTransaction();
                db.execSQL(request.getSql());
                message.obj = new DbResult(null, (byte)0, listener, request.getRequestCode());
                db.setTransactionSuccessful();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                adapter.resultHandler.sendMessage(message);
            }
        }

        /**
         * Matches execSqlTask apart from message code 4 and the absence of synchronized.
         */
        private void execSqlOnceTask(DbAdapter adapter) {
            Message message = new Message();
            message.what = 4;
            SQLiteDatabase db = null;
            try {
                db = adapter.getWritableDatabase();
                db.beginTransaction();
                db.execSQL(request.getSql());
                message.obj = new DbResult(null, (byte)0, listener, request.getRequestCode());
                db.setTransactionSuccessful();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                adapter.resultHandler.sendMessage(message);
            }
        }

        /**
         * Runs the raw SQL, with optional bind values, on a readable database and turns the cursor
         * into a list with the adapter's toContentValuesList. A query with no rows sends null rows
         * with code 0, the same rows value as a failure, so listeners must check the code to tell
         * the two apart.
         */
        private synchronized void selectRows(DbAdapter adapter) {
            Message message = new Message();
            message.what = 0;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = adapter.getReadableDatabase();
                cursor = db.rawQuery(request.getSql(), request.getWhereArgs());
                if (cursor != null && cursor.getCount() != 0) {
                    ArrayList<ContentValues> rows = adapter.toContentValuesList(cursor);
                    message.obj = new DbResult(rows, (byte) 0, listener, request.getRequestCode());
                } else {
                    message.obj = new DbResult(null, (byte) 0, listener, request.getRequestCode());
                }
            } catch (SQLException e) {
                e.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = new DbResult(null, (byte)1, listener, request.getRequestCode());
            } finally {
                // The database is closed before the cursor. Both are closed only after the rows
                // have been copied into the list.
                if (db != null) {
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
                adapter.resultHandler.sendMessage(message);
            }
        }

        // Doubles single quotes so the value can be placed inside a quoted SQL literal
        private static String escapeSql(Object value) {
            // O'Brien becomes O''Brien, which reads back as O'Brien inside '...'. A null value
            // becomes the four letters null through String.valueOf, so it matches the text null
            // rather than SQL NULL.
            return String.valueOf(value).replace("'", "''");
        }
    }

    /**
     * Immutable bundle carried in Message.obj from the executor thread to ResultHandler.
     * resultCode is 0 for success and 1 for failure as set by the tasks. Rows are filled only by
     * select, count and the user-info merge.
     */
    private static class DbResult {
        private final ResultListener listener;
        private final ArrayList<ContentValues> rows;
        private final byte resultCode;
        private final int requestCode;

        public ResultListener getListener() {
            return listener;
        }

        public ArrayList<ContentValues> getRows() {
            return rows;
        }

        public byte getResultCode() {
            return resultCode;
        }


        public DbResult(ArrayList<ContentValues> rows, byte resultCode, ResultListener listener, int requestCode) {
            this.rows = rows;
            this.resultCode = resultCode;
            this.listener = listener;
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /**
     * Mutable holder shared by every operation. Each constructor fills the fields its operation
     * reads and leaves the rest null. The setters add bind values and the conflict flag after
     * construction, before the request is submitted.
     */
    public static class DbRequest {
        private final int requestCode;
        private String sql;
        private String tableName;
        private String whereClause;
        private ContentValues values;
        private String keyColumn;
        private String[] whereArgs;
        private List<ContentValues> valuesList;
        /**
         * Read by insertRow directly as a field. It is false unless insertOrReplace sets it, which
         * gives a plain insert.
         */
        private boolean replaceOnConflict;

        public void setReplaceOnConflict(boolean replaceOnConflict) {
            this.replaceOnConflict = replaceOnConflict;
        }

        public void setWhereArgs(String[] whereArgs) {
            this.whereArgs = whereArgs;
        }

        public int getRequestCode() {
            return requestCode;
        }

        /**
         * Used by delete; values and valuesList stay null.
         */
        public DbRequest(String tableName, String where, int requestCode) {
            this.tableName = tableName;
            this.whereClause = where;
            this.requestCode = requestCode;
        }

        /*constructor for the insert task*/
        public DbRequest(String tableName, ContentValues values, int requestCode) {
            this.tableName = tableName;
            this.values = values;
            this.requestCode = requestCode;
        }

        /*constructor for the insertAll task*/
        public DbRequest(String tableName, ArrayList<ContentValues> values, int requestCode) {
            this.tableName = tableName;
            this.valuesList = values;
            this.requestCode = requestCode;
        }

        /*constructor for the update task*/
        public DbRequest(String tableName, String where, ContentValues values, int requestCode) {
            this.tableName = tableName;
            this.whereClause = where;
            this.values = values;
            this.requestCode = requestCode;
        }

        /**
         * For raw SQL, as used by select, execSql and execSqlOnce; tableName and whereClause stay
         * null.
         */
        public DbRequest(String sql, int requestCode) {
            this.sql = sql;
            this.requestCode = requestCode;
        }

        public String getTableName() {
            return tableName;
        }

        public List<ContentValues> getValuesList() {
            return valuesList;
        }

        public String getSql() {
            return sql;
        }

        public String getWhereClause() {
            return whereClause;
        }

        public ContentValues getValues() {
            return values;
        }

        public String getKeyColumn() {
            return keyColumn;
        }

        public String[] getWhereArgs() {
            return whereArgs;
        }

    }
}
