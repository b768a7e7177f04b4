package com.sollezo.core.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.core.db.entity.BMUser

@Dao
interface BMUserDao {

    /**
     * Blocking: call it off the main thread. Null when no user is signed in.
     */
    @Query("SELECT * FROM bm_user LIMIT 1")
    fun getUser(): BMUser?

    /**
     * Emits the stored user, or null, again after every change to the table.
     */
    @Query("SELECT * FROM bm_user LIMIT 1")
    fun observeUser(): LiveData<BMUser?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: BMUser)

    @Query("DELETE FROM bm_user")
    fun clear()
}
