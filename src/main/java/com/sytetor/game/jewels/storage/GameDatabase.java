/*
 * SQLite store for level progress and for best results in two other modes. getInstance builds the
 * helper once from the application context and opens a writable connection into a static field
 * that every static load and save method uses, so getInstance must run first, and after
 * closeConnection that field is null until it runs again. levelinfo holds one row per reached
 * level, while mineralinfo and timerinfo each hold one seeded row that saves overwrite. Reads
 * print errors and fall back to a default, and saves log failed updates.
 */
package com.sytetor.game.jewels.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sytetor.game.jewels.gem.LevelState;

import java.util.ArrayList;
import java.util.List;

public final class GameDatabase
        extends SQLiteOpenHelper {
    private static GameDatabase instance = null;
    private static SQLiteDatabase database = null;

    public static GameDatabase getInstance(Context context) {

        // The connection is opened only on the first call; later calls return the same helper
        // whatever context they pass.
        if (GameDatabase.instance == null) {
            GameDatabase.instance = new GameDatabase(context.getApplicationContext());

            if (GameDatabase.database == null) {
                GameDatabase.database = instance.getWritableDatabase();
            }
            Log.d("SQLiteManager", "openConnecion");
        }
        return GameDatabase.instance;
    }

    private GameDatabase(Context context) {
        // Database file name and schema version 1; a higher version makes the helper call
        // onUpgrade.
        super(context, "sytetor_jewelstar.db", null, 1);
        GameDatabase.instance = this;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Seeds level 1 as the only level row, so a fresh install starts with one playable level,
        // and one row of zero bests for the save methods below to rewrite.
        database.execSQL("create table if not exists levelinfo (id integer PRIMARY KEY autoincrement,level integer,star integer,lock integer,score integer,bestscore integer)");
        database.execSQL("INSERT INTO levelinfo VALUES (1,1,0,0,0,0)");
        database.execSQL("create table if not exists mineralinfo (best_deep integer,best_score integer)");
        database.execSQL("INSERT INTO mineralinfo VALUES (?,?)", new Object[] {0, 0});
        database.execSQL("create table if not exists timerinfo (best_score integer)");
        database.execSQL("INSERT INTO timerinfo VALUES (?)", new Object[] {0});
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Upgrading discards saved data: all three tables are dropped and onCreate reseeds level 1
        // and zero bests.
        database.execSQL("drop table if exists levelinfo");
        database.execSQL("drop table if exists mineralinfo");
        database.execSQL("drop table if exists timerinfo");
        onCreate(database);
    }

    public final synchronized void closeConnection() {
        if (instance != null) {
            instance.close();
            // Both the helper and the raw connection are closed and nulled, so the next
            // getInstance opens a fresh connection.
            database.close();
            instance = null;
            database = null;
        }
        Log.d("SQLiteManager", "closeConnecion");
    }

    public static List<LevelState> loadLevels() {
        Cursor cursor = null;
        List<LevelState> result = new ArrayList<LevelState>();
        try {
            // Rows come ordered by level number, and each becomes one LevelState.
            cursor = database.rawQuery("select * from levelinfo order by level;", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LevelState level = new LevelState();
                    int star = cursor.getInt(cursor.getColumnIndexOrThrow("star"));
                    // Stars are clamped to 0..2, e.g. a stored 3 becomes 2 and -1 becomes 0.
                    star = star > 2 ? 2 : (star < 0 ? 0 : star);
                    // setRow gets the row id and setValue the level number.
                    level.setRow(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    level.setVariant(star);
                    level.setValue(cursor.getInt(cursor.getColumnIndexOrThrow("level")));
                    level.setScore(cursor.getInt(cursor.getColumnIndexOrThrow("score")));

                    // Every loaded level is uncovered, since a row exists only for level 1 or a
                    // level inserted when the one before it was saved.
                    level.uncover();

                    result.add(level);
                }
            }
        } catch (Exception e) {
            // An error mid-read returns the levels read before it rather than an empty list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static int getMaxLevel() {
        Cursor cursor = null;
        // Stays 1, the level onCreate seeds, when the table is empty or the query fails.
        int maxLevel = 1;
        try {
            cursor = database.rawQuery("select level from levelinfo", null);
            // The level comes from the last row the cursor returns.
            if (cursor != null && cursor.moveToLast()) {
                maxLevel = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxLevel;
    }

    public static int getBestScore() {
        Cursor cursor = null;
        int bestscore = 0;
        try {
            // Sorting bestscore descending and reading the first row gives the highest best score
            // across all levels, or 0 with no rows.
            cursor = database.rawQuery("select bestscore from levelinfo order by bestscore DESC", null);
            if (cursor != null && cursor.moveToFirst()) {
                bestscore = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bestscore;
    }

    /**
     * Returns 0 until a depth is saved.
     */
    public static int getBestDepth() {
        Cursor cursor = null;
        int bestDepth = 0;
        try {
            cursor = database.rawQuery("select best_deep from mineralinfo", null);
            if (cursor != null && cursor.moveToFirst()) {
                bestDepth = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bestDepth;
    }

    public static int getBestMineralScore() {
        Cursor cursor = null;
        int bestMineralScore = 0;
        try {
            // Reads mineralinfo's seeded row; 0 if the table is empty or the query fails.
            cursor = database.rawQuery("select best_score from mineralinfo", null);
            if (cursor != null && cursor.moveToFirst()) {
                bestMineralScore = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bestMineralScore;
    }

    public static int getBestTimerScore() {
        Cursor cursor = null;
        int bestTimerScore = 0;
        try {
            // Same pattern for timerinfo's single row.
            cursor = database.rawQuery("select best_score from timerinfo", null);
            if (cursor != null && cursor.moveToFirst()) {
                bestTimerScore = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bestTimerScore;
    }

    /**
     * Writes star, score and bestscore into the matching level row. When levelNum is at least the
     * highest stored level, the next level is inserted with zeros. For example, finishing 7 when the max
     * is 7 inserts 8, and finishing 100 inserts nothing. The insert is not inside the try.
     */
    public static void saveLevelResult(int levelNum, int score, int star) {
        ContentValues level = new ContentValues();
        level.put("star", Integer.valueOf(star));
        level.put("score", Integer.valueOf(score));
        level.put("bestscore", Integer.valueOf(score));
        try {
            // levelNum is joined into the where clause; if no row has that level, nothing changes
            // and no error is raised.
            database.update("levelinfo", level, "level = " + levelNum, null);
        } catch (Exception e) {
            Log.e("SQLiteManager", e.getMessage());
        }
        // unlock the next level, up to level 100
        if (levelNum >= getMaxLevel() && ++levelNum <= 100) {

            ContentValues value = new ContentValues();
            value.put("level", Integer.valueOf(levelNum));
            value.put("star", Integer.valueOf(0));
            value.put("score", Integer.valueOf(0));
            // New rows get lock 0, the same as the seeded level 1 row.
            value.put("lock", Integer.valueOf(0));
            value.put("bestscore", Integer.valueOf(0));
            database.insert("levelinfo", null, value);

        }
    }

    /**
     * The update has no where clause, so it rewrites every row: the one row onCreate seeds.
     */
    public static void saveBestDepth(int depth) {
        ContentValues values = new ContentValues();
        values.put("best_deep", Integer.valueOf(depth));
        try {
            database.update("mineralinfo", values, null, null);
        } catch (Exception e) {
            Log.e("SQLiteManager", e.getMessage());
        }
    }

    public static void saveBestMineralScore(int score) {
        ContentValues values = new ContentValues();
        values.put("best_score", Integer.valueOf(score));
        try {
            // Like saveBestDepth this rewrites every mineralinfo row, changing only best_score and
            // leaving best_deep as stored.
            database.update("mineralinfo", values, null, null);
        } catch (Exception e) {
            Log.e("SQLiteManager", e.getMessage());
        }
    }

    public static void saveBestTimerScore(int score) {
        ContentValues values = new ContentValues();
        values.put("best_score", Integer.valueOf(score));
        try {
            // The value replaces the stored one as given; no comparison with the old best is made
            // here.
            database.update("timerinfo", values, null, null);
        } catch (Exception e) {
            Log.e("SQLiteManager", e.getMessage());
        }
    }
}
