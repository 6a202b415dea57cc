/*
 * Holds the Room schema version used by the AppDatabase annotation.
 */
@file:JvmName("AppDatabaseKt")

package de.velnenia.scaffolding.app.database

const val ROOM_DATABASE_VERSION: Int = 20
