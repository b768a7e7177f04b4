package com.sollezo.core.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.sollezo.core.db.dao.BMUserDao
import com.sollezo.core.db.entity.BMUser

/**
 * Changing the entity requires raising version and adding a migration, or Room fails on open.
 */
@Database(entities = [BMUser::class], version = 1, exportSchema = false)
abstract class SollezoCoreDatabase : RoomDatabase() {

    abstract fun bmUserDao(): BMUserDao

    companion object {
        val DATABASE_NAME = SollezoCoreDatabase::class.java.canonicalName + ".DATABASE"
    }
}
