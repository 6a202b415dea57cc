/*
 * Receives push messages, drops them unless the user's login is verified and the FCM permission is
 * granted, then parses the "parameters" JSON and routes it to a handler chosen by the "action"
 * string. The action string is matched case-insensitively against FCMAction, and each enum value
 * maps to one handler call. Repositories come lazily from a Koin scope tied to this service, and
 * that scope is closed in onDestroy. Deleted-message and token-refresh events both trigger sync().
 */
package de.velnenia.scaffolding.app.services.firebase

import android.content.Intent

import com.google.firebase.messaging.RemoteMessage

import de.velnenia.scaffolding.app.features.comment.CommentRepository
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.project.ProjectRepository
import de.velnenia.scaffolding.app.features.workingOrder.WorkingOrderRepository
import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.prefs.Prefs
import de.velnenia.scaffolding.app.services.firebase.FirebaseMessagingService.FCMAction.*
import de.velnenia.scaffolding.app.utilities.sync
import de.velnenia.scaffolding.app.utilities.extensions.exhaustive
import de.velnenia.scaffolding.app.utilities.extensions.sendLocalBroadcast

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.component.inject
import org.koin.core.scope.Scope
import org.json.JSONObject
import timber.log.Timber

/**
 * Receives Firebase Cloud Messaging messages and dispatches them by their action.
 */

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService(), KoinScopeComponent {
  // Setup service scope for Koin
  override val scope: Scope by lazy { createScope(this) }

  /**
   * Each repository is resolved from the service's own scope on first use, so it is only usable
   * until onDestroy closes that scope.
   */
  internal val woRepo: WorkingOrderRepository by inject()
  internal val projectRepo: ProjectRepository by inject()
  internal val documentRepo: DocumentRepository by inject()
  internal val commentRepo: CommentRepository by inject()

  override fun onDestroy() {
    super.onDestroy()
    // Releases the objects created in this service's Koin scope.
    closeScope()
  }

  override fun onMessageReceived(msg: RemoteMessage) {
    Timber.tag(FirebaseMessagingService::class.java.simpleName).i("Received FCM message: ${msg.data["parameters"]}")
    // If user is not logged-in or featureToggle is disabled, we do not want to process any message.
    if (!Prefs.loginVerified || !can(Permission.conf_enable_fcm)) {
      // The message is dropped here and no handler sees it.
      return
    }

    // Broadcast FCM messages for debugging
    sendLocalBroadcast(Intent("FCMDebug").apply {
      // The whole RemoteMessage can be attached because it is Parcelable. The broadcast goes out
      // before any parsing, so messages without parameters are still broadcast.
      putExtra("msg", msg)
    })

    // A message with no "parameters" entry ends here without being dispatched.
    val parameters = msg.data["parameters"]?.let { JSONObject(it) } ?: return
    val action = msg.data["action"]
    try {
      // Any Exception from a handler is logged with the action and payload and then swallowed, so
      // one failing message does not crash the service.
      handleFcmAction(action, parameters)
    } catch (e: Exception) {
      Timber.tag(FirebaseMessagingService::class.java.simpleName).e("Unable to parse FCM($action) with payload: $parameters")
    }
  }

  private fun handleFcmAction(action: String?, parameters: JSONObject) {
    // For example, "marketing" and "MARKETING" both select MARKETING. A null or unknown action
    // matches nothing and falls to the null branch. If two apiStrings differed only by case, the
    // first one declared would win.
    when (FCMAction.values().firstOrNull { it.apiString.equals(action, ignoreCase = true) }) {
      null -> Timber.tag(FirebaseMessagingService::class.java.simpleName).e("Unhandled FCM with action: $action")
      UPDATE_WO -> onWorkingOrderChanged(parameters)
      NEW_FILE -> onNewFileUploaded(parameters)
      NEW_DOCUMENTATION -> onNewDocumentation(parameters)
      NEW_COMMENT -> onNewCommentAdded(parameters)
      NEW_PROJECT_COMMENT -> onNewProjectComment(parameters)
      MARKETING -> onNewMarketingNotification(parameters)
      TEAM_COMPOSE -> onWorkingOrderCreated(parameters)
      TEAM_RECOMPOSE -> onTeamRecompose(parameters)
      NEW_FEEDBACK_COMMENT -> onNewFeedbackComment(parameters)
      NEW_CHAT_ROOM -> onNewChatRoom(parameters)
      NEW_CHAT_ROOM_COMMENT -> onNewChatRoomComment(parameters)
      // File messages share the chat-room comment handler and show the file's images.
      NEW_CHAT_ROOM_FILE -> onNewChatRoomComment(parameters, isTicker = true)
    }.exhaustive
  }

  /**
   * When the server reports that messages were dropped, a sync is run instead of replaying them.
   */
  override fun onDeletedMessages() = sync()

  override fun onNewToken(token: String) = sync()

  /**
   * Each apiString must match the action value the server sends. Declaration order matters only
   * for the first-match lookup in handleFcmAction.
   */
  enum class FCMAction(val apiString: String) {
    UPDATE_WO("updateWorkingOrder"),
    NEW_FILE("newFile"),
    NEW_COMMENT("newComment"),
    NEW_PROJECT_COMMENT("newProjectComment"),
    MARKETING("Marketing"),
    TEAM_COMPOSE("teamCompose"),
    NEW_CHAT_ROOM("newChatRoom"),
    NEW_CHAT_ROOM_COMMENT("newChatRoomComment"),
    NEW_CHAT_ROOM_FILE("newChatRoomFile"),
    NEW_DOCUMENTATION("newDocumentation"),
    NEW_FEEDBACK_COMMENT("newFeedbackComment"),
    TEAM_RECOMPOSE("teamRecompose"),
  }
}
