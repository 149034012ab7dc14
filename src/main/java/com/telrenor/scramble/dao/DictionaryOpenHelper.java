/*
 * Keeps the word game's data in one SQLite database: one table per level, Level1 to LevelN with N
 * = LevelHandler.LEVEL_TARGET.length, holding words, hints and a status flag, plus a level table
 * of scores and lock flags. getInstance shares one helper. When the database is first created,
 * onCreate makes the missing tables and fills them from the LevelN.json assets. getNewChallenges
 * serves words with status 0, hideWord sets a word's status to 1, and once a level has none at 0
 * they are all reset. createJsonFile writes one level's words and hints out as a JSON object.
 */
package com.telrenor.scramble.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telrenor.scramble.LevelHandler;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DictionaryOpenHelper extends SQLiteOpenHelper {

    private static final String KEY_LEVEL = "levelId";
    private static final String KEY_SCORE = "score";
    private static final String KEY_LOCKED = "locked";


    private static final String KEY_WORD = "word";
    private static final String KEY_HINT = "hint";
    private static final String KEY_STATUS = "status";

    private static final String LEVEL_TABLE_NAME = "level";


    private static final String LEVEL_TABLE_CREATE =
            "CREATE TABLE " + LEVEL_TABLE_NAME + " (" +
                    "levelId INTEGER PRIMARY KEY, " +
                    "locked INTEGER, " +
                    "score INTEGER);";

    /**
     * Bound with a table name; any row returned means that table exists.
     */
    private static final String CHECK_TABLE_EXISTS = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
    /**
     * The ? is not a bind parameter: onCreate replaces it by plain string substitution, since
     * SQLite cannot bind a table name.
     */
    private static final String DICTIONARY_TABLE_CREATE =
            "CREATE TABLE ? (" +
                    "word TEXT, " +
                    "hint TEXT, " +
                    "status INTEGER);";

    private static final String DATABASE_NAME = "ScrambleDB2";
    private static final int DATABASE_VERSION = 2;

    private Context mContext;

    /**
     * The context passed on the first getInstance call is the one this shared helper keeps.
     */
    private static DictionaryOpenHelper instance;

    /**
     * Word length per zero-based level: index 0 is 3 letters and index 9 is 12. createJsonFile
     * filters by it, so its level must lie in 0 to 9.
     */
    public static final int LEVEL_LETTER_COUNT[] = {3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    private DictionaryOpenHelper(Context context) {
        super(context, DATABASE_NAME,
                null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Synchronized so concurrent first calls build only one helper; later calls ignore their
     * context argument.
     */
    public static synchronized DictionaryOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DictionaryOpenHelper(context);
        }
        return instance;
    }

    /**
     * Here level is zero-based. Level 0 reads 3-letter words from table Level1 and writes
     * Level1.json to private app storage.
     */
    public void createJsonFile(int level) {
        // The JSON text is built by hand, with each word and hint escaped by Gson as a JSON
        // string. HTML escaping is off, so characters such as '<' and '=' stay literal.
        StringBuffer fileRecords = new StringBuffer("{");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // For level 2 this reads distinct rows of table Level3 whose word has exactly
        // LEVEL_LETTER_COUNT[2] = 5 letters.
        Cursor cursor = getReadableDatabase().query(true, "Level" + (level + 1),
                new String[]{KEY_WORD, KEY_HINT}, "length(word)==" +
                        LEVEL_LETTER_COUNT[level], null, null, null, null, null, null);
        int noOfRecords = cursor.getCount();
        if (noOfRecords > 0) {
            for (int i = 0; i < noOfRecords; i++) {
                cursor.moveToNext();
                int colIndex = cursor.getColumnIndex(KEY_WORD);
                fileRecords.append(gson.toJson(cursor.getString(colIndex)));
                fileRecords.append(":");
                colIndex = cursor.getColumnIndex(KEY_HINT);
                fileRecords.append(gson.toJson(cursor.getString(colIndex)));
                // A comma and newline go between records only, so no rows leaves the text as {}.
                if (i < noOfRecords - 1) {
                    fileRecords.append(",\n");
                }
            }
        }
        cursor.close();
        fileRecords.append("}");
        String filename = "Level" + (level + 1) + ".json";
        String string = fileRecords.toString();
        FileOutputStream outputStream;
        try {
            // MODE_PRIVATE replaces any earlier file of the same name in app-private storage.
            outputStream = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(string.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table Level1 to LevelN is created only if sqlite_master does not already list it.
        for (int i = 0; i < LevelHandler.LEVEL_TARGET.length; i++) {
            String tableName = "Level" + (i + 1);
            Cursor cursor = db.rawQuery(CHECK_TABLE_EXISTS, new String[]{tableName});
            if (cursor.getCount() < 1) {
                String tableQuery = DICTIONARY_TABLE_CREATE.replace("?", tableName);
                db.execSQL(tableQuery);
            }
            cursor.close();

        }
        Cursor cursor = db.rawQuery(CHECK_TABLE_EXISTS, new String[]{LEVEL_TABLE_NAME});
        if (cursor.getCount() < 1) {
            db.execSQL(LEVEL_TABLE_CREATE);
        }
        cursor.close();
        // Uses the db passed in, because the helper's own getWritableDatabase cannot be called
        // while onCreate is running.
        insertRecordsInDictionary(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getScore(int level) {
        // Stays 0 when the level has no row.
        int score = 0;
        Cursor cursor = getReadableDatabase().query(true, LEVEL_TABLE_NAME,
                new String[]{KEY_SCORE}, KEY_LEVEL+"=?", new String[]{String.valueOf(level)},
                null, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            score = cursor.getInt(0);
        }
        cursor.close();
        return score;
    }

    public void setScore(int level, int score) {
        ContentValues contents = new ContentValues();
        contents.put(KEY_LEVEL, level);
        contents.put(KEY_SCORE, score);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Because levelId is the primary key, REPLACE deletes an existing row for the level
            // and inserts a new one holding only levelId and score.
            db.insertWithOnConflict(LEVEL_TABLE_NAME, null, contents, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Word> getNewChallenges(int level) {
        List<Word> challenges = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Here level is the table number itself, so 1 reads Level1, unlike the zero-based
        // createJsonFile. At most 50 status-0 words come back per call.
        Cursor cursor = db.query(true, "Level" + level,
                null, KEY_STATUS + "=" + 0, null, null, null, null, "50");
        int resultSize = cursor.getCount();
        // When every word has been shown, all of them are marked unseen and the query runs again.
        // A level with no words at all gives an empty list.
        if (resultSize == 0 && DatabaseUtils.queryNumEntries(db, "Level" + level) > 0) {
            resetWordsAtLevel(level);
            // After the reset, the recursive call finds status-0 rows and returns them. This
            // call's own cursor has no rows, so the loop below is skipped.
            challenges = getNewChallenges(level);
        }
        if (challenges.isEmpty()) {
            for (int i = 0; i < resultSize; i++) {
                cursor.moveToPosition(i);
                int colIndex = cursor.getColumnIndex(KEY_STATUS);
                int status = cursor.getInt(colIndex);
                if (status == 0) {
                    Word word = new Word();
                    colIndex = cursor.getColumnIndex(KEY_WORD);
                    word.setValue(cursor.getString(colIndex));
                    colIndex = cursor.getColumnIndex(KEY_HINT);
                    String hints = cursor.getString(colIndex);
                    if (hints != null) {
                        // insertWord joins the hint parts with ';'. For CAT with definition "A
                        // pet" this gives "A pet", " The word starts with letter 'C'." and " The
                        // second letter of the word is 'A'.", the last two with a leading space.
                        word.setHints(hints.split(";"));
                    }
                    challenges.add(word);
                }
            }
        }
        cursor.close();
        return challenges;
    }

    /**
     * Only rows with status 1 go back to 0; rows with other values are left alone.
     */
    private void resetWordsAtLevel(int level) {
        ContentValues contents = new ContentValues();
        contents.put(KEY_STATUS, 0);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.update("Level" + level, contents, KEY_STATUS + "=" + 1, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void hideWord(int levelId, String word) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, 1);
        db.beginTransaction();
        try {
            // SQLite compares text case-sensitively by default, and insertWord stores words in
            // upper case, so the argument must be upper case to match.
            db.update("Level" + levelId, values, KEY_WORD + "==?", new String[]{word});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Level> getAllLevels() {
        List<Level> levels = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(true, LEVEL_TABLE_NAME, new String[]{KEY_LEVEL, KEY_SCORE, KEY_LOCKED}, null, null, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            int resultSize = cursor.getCount();
            for (int i = 0; i < resultSize; i++) {
                cursor.moveToNext();
                Level level = new Level();
                int colIndex = cursor.getColumnIndex(KEY_LEVEL);
                level.setLevelId(cursor.getInt(colIndex));
                colIndex = cursor.getColumnIndex(KEY_SCORE);
                level.setScore(cursor.getInt(colIndex));
                colIndex = cursor.getColumnIndex(KEY_LOCKED);
                // Any locked value above 0 counts as locked.
                level.setLocked(cursor.getInt(colIndex) > 0);
                levels.add(level);

            }
        }
        cursor.close();
        return levels;
    }

    /**
     * Every level is inserted in this one transaction. An exception, such as a missing asset,
     * skips setTransactionSuccessful, so none of the inserts made here are committed.
     */
    private void insertRecordsInDictionary(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Each level's words and definitions come from the asset file LevelN.json
            for (int i = 0; i < LevelHandler.LEVEL_TARGET.length; i++) {
                StringBuilder buf = new StringBuilder();
                String tableName = "Level" + (i + 1);
                InputStream json = mContext.getAssets().open(tableName + ".json");
                BufferedReader in =
                        new BufferedReader(new InputStreamReader(json, "UTF-8"));
                String str;

                // Lines are joined without separators before parsing.
                while ((str = in.readLine()) != null) {
                    buf.append(str);
                }
                in.close();
                Gson gson = new GsonBuilder().create();
                // Gson reads the top-level JSON object as a map from word to definition; each
                // value is then used as a String.
                HashMap<String, String> wordJson = gson.fromJson(buf.toString(), HashMap.class);
                for (String s : wordJson.keySet()) {
                    insertWord(db, tableName, s, wordJson.get(s));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(getClass().getName(), "Exception occured while inserting records in to db." + e);
        } finally {
            db.endTransaction();
        }

    }

    private void insertWord(SQLiteDatabase db, String tableName, String word, String definition) {
        ContentValues contents = new ContentValues();
        // Words are stored in upper case. A word needs at least two letters, since the second hint
        // reads charAt(1).
        String s = word.toUpperCase();
        contents.put(KEY_WORD, s);
        StringBuffer hints = new StringBuffer(definition);
        hints.append("; The word starts with letter '" + (s.charAt(0)) + "'.");
        hints.append("; The second letter of the word is '" + s.charAt(1) + "'.");
        contents.put(KEY_HINT, hints.toString());
        // Status 0 marks the word as not yet shown.
        contents.put(KEY_STATUS, 0);
        db.insertWithOnConflict(tableName, null, contents, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
