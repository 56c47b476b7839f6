/*
 * Room builds the concrete database and its DAO from this abstract class, at schema version 2 with
 * only the AuthEntity table. Stores still at version 1 need the migration below, passed to the
 * Room builder, to keep their rows.
 */
package dk.taltatix.beboerapp.persistence

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dk.taltatix.beboerapp.persistence.entities.AuthEntity

@Database(
        entities = [AuthEntity::class],
        version = 2,
        exportSchema = false)
abstract class AuthDatabase : RoomDatabase() {

        abstract fun authenticationResultDao(): IAuthDao

        // the room database will generate this database under the specified name
        companion object {
                const val AUTHENTICATIONRESULT_DATABASE_NAME = "auth_db"

                val MIGRATION_1_2: Migration = object : Migration(1, 2) {
                        override fun migrate(database: SupportSQLiteDatabase) {
                                // A NOT NULL column added to an existing table needs a default, so
                                // every row already stored gets 0 in pid.
                                database.execSQL("ALTER TABLE auth_db " + "ADD COLUMN 'pid' TEXT default 0 NOT NULL")
                        }
                }
        }

}
