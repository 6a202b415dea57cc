/*
 * Uploads one locally stored oversize head, then its positions, through the repository API, and on
 * success of both runs three Realm transactions before setting the caller's shared success flag.
 * Realm reads and writes run on Dispatchers.Main, while the two network calls run in the caller's
 * coroutine context. Any failure logs and leaves the flag unchanged.
 */
package de.velnenia.scaffolding.app.features.oversizes.repository

import de.velnenia.scaffolding.app.rest.ApiResponse
import io.realm.Realm
import logging.Log2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PostOversizeItemsRealmBlock(
  private val repository: OversizesRepository,
  private val headId: String,
  private val success: Ref.BooleanRef
) {
  suspend fun post() {
    Realm.getDefaultInstance().use { realm ->
      val headEntry = withContext(Dispatchers.Main) { findHead(realm, headId) } ?: run {
        Log2.tag(OversizesRepository::class.java.simpleName).log(
          "Could not fetch headEntry with id = $headId"
        )
        // Because use is inline, this return leaves post() itself, and use still closes the realm.
        return
      }
      when (val headUploadResponse = repository.api.postOversizeHead(headEntry)) {
        is ApiResponse.Error -> {
          Log2.tag(OversizesRepository::class.java.simpleName).log(headUploadResponse.message)
          return@use
        }
        is ApiResponse.Success -> {
          val positions = headEntry.positions
          // Positions are sent against the server-assigned sheet number rather than the local
          // headId, with version 1 when the server gives no version.
          val positionsUploadResponse = repository.api.postOversizeItems(
            headId = headUploadResponse.body.billingServiceSheetNo,
            headVersionId = headUploadResponse.body.billingServiceSheetVersionNo ?: 1,
            positionEntries = positions
          )
          when (positionsUploadResponse) {
            is ApiResponse.Error -> {
              Log2.tag(OversizesRepository::class.java.simpleName).log(positionsUploadResponse.message)
              return@use
            }
            is ApiResponse.Success -> {
              // Position ids are captured from headEntry before any of the transactions below run.
              val pendingPositionIds = headEntry.positions.map { it.id }
              // The three steps run in this order, each in its own main-dispatcher block.
              withContext(Dispatchers.Main) { HeadIdTransaction(realm, headId).execute() }
              withContext(Dispatchers.Main) { PositionIdsTransaction(realm, pendingPositionIds).execute() }
              withContext(Dispatchers.Main) {
                HeadAndPositionsSave(
                  realm,
                  headUploadResponse,
                  headEntry,
                  positionsUploadResponse
                ).execute()
              }
              // Reached only after all three transactions have returned, so the flag means that
              // both uploads and the local saves finished.
              success.element = true
            }
          }
        }
      }
    }
  }
}
