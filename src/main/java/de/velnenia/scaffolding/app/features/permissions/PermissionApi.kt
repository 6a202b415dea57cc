package de.velnenia.scaffolding.app.features.permissions

/** The permission groups come with the sync (network.syncPermissionGroups); the repository reads the store. */
interface PermissionApi
