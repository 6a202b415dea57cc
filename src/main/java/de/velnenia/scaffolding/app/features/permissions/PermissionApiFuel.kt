/*
 * A single empty implementation of PermissionApi, which declares no methods.
 */
package de.velnenia.scaffolding.app.features.permissions

object PermissionApiFuel : PermissionApi
