/*
 * Provides the single Room database of User rows, which callers reach through userDao. getDatabase
 * builds it lazily with double-checked locking on the companion object. It registers a creation
 * callback that launches population on the caller's scope and adds the version 2 to 3 migration.
 * That migration checks the user table's columns before adding isMobile, so it still works when
 * the column already exists.
 */
package com.fenmetix.libopensdk.repository

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenmetix.libopensdk.repository.dao.User
import com.fenmetix.libopensdk.repository.dao.UserDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Database(entities = [User::class], version = 3, exportSchema = false)
abstract class UserRoomDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    /**
     * Room calls onCreate only when it first creates the database file, and the work launched here
     * runs on the scope passed to getDatabase.
     */
    private class UserDatabaseCallback(
        private val scope: CoroutineScope
    ) : RoomDatabase.Callback() {

        /**
         * Override the onCreate method to populate the database.
         */
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            // If INSTANCE is still null at this moment, no population is launched.
            INSTANCE?.let { database ->
                scope.launch {
                    populateDatabase(database.userDao())
                }
            }
        }

        /**
         * Populates the database; currently adds nothing.
         */
        suspend fun populateDatabase(userDao: UserDao) {
        }
    }

    companion object {
        // Singleton prevents multiple instances of database opening at the
        // same time.
        @Volatile
        private var INSTANCE: UserRoomDatabase? = null

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // 检查isMobile列是否已存在
                    val cursor = database.query("PRAGMA table_info(user)")
                    var isMobileExists = false
                    
                    while (cursor.moveToNext()) {
                        val columnName = cursor.getString(cursor.getColumnIndex("name"))
                        if (columnName == "isMobile") {
                            isMobileExists = true
                            break
                        }
                    }
                    cursor.close()
                    
                    if (!isMobileExists) {
                        // A NOT NULL column needs a default, so every existing row gets 0 during
                        // the ALTER.
                        database.execSQL("ALTER TABLE user ADD COLUMN isMobile INTEGER NOT NULL DEFAULT 0")
                        Log.d("UserRoomDatabase", "Migration 2->3: isMobile列添加成功")
                    } else {
                        Log.d("UserRoomDatabase", "Migration 2->3: isMobile列已存在，跳过添加")
                    }
                } catch (e: Exception) {
                    Log.e("UserRoomDatabase", "Migration 2->3 失败: ${e.message}", e)
                    e.printStackTrace()
                    // Rethrowing after logging passes the failure on to the code opening the
                    // database instead of swallowing it.
                    throw e
                }
            }
        }

        fun getDatabase(
            context: Context,
            scope: CoroutineScope
        ): UserRoomDatabase {

            // Returns the cached instance when there is one. Otherwise it builds one while holding
            // the companion lock, unless another thread built it meanwhile.
            return INSTANCE ?: synchronized(this) {
                // This is the second check, made under the lock, and this return exits getDatabase
                // itself because synchronized is inline.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    UserRoomDatabase::class.java,
                    "user_database"
                )
                    .addCallback(UserDatabaseCallback(scope))
                    .addMigrations(MIGRATION_2_3)
                    .build()
                // Writing to the @Volatile field lets later callers take the lock-free path above.
                INSTANCE = instance
                instance
            }
        }
    }
}
