/*
 * Room DAO that inserts auth rows, reads the row with id 0, or clears the table.
 */
package dk.taltatix.beboerapp.persistence

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import dk.taltatix.beboerapp.persistence.entities.AuthEntity

@Dao
interface IAuthDao {

    @Insert
    fun insert(vararg authenticationResult: AuthEntity): List<Long>

    /**
     * Returns null when no row has id 0, for example right after deleteAll.
     */
    @Query("SELECT * FROM auth_db WHERE id = 0")
    fun load(): AuthEntity?

    @Query("DELETE FROM auth_db")
    fun deleteAll()
}
