/*
 * Wraps a ChatRoomEntry for list display, giving preview and timestamp text, a sort order and a
 * DiffUtil callback. Equality needs both the room id and its current members, while hashCode uses
 * only the id, so equal wrappers still hash alike.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.ui

import androidx.recyclerview.widget.DiffUtil

import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.utilities.fromUtcToLocal
import de.velnenia.scaffolding.app.utilities.toWhatsappLikeTimestamp
import de.velnenia.scaffolding.app.utilities.extensions.getAppString

/**
 * Rooms with no last comment compare with a null timestamp, which the descending order puts after
 * all rooms that have one.
 */
data class ChatRoomWrapper(val chatRoom: ChatRoomEntry) : Comparable<ChatRoomWrapper> {
	override fun equals(other: Any?): Boolean =
		(other as? ChatRoomWrapper)?.chatRoom?.id == chatRoom.id &&
		(other as? ChatRoomWrapper)?.chatRoom?.currentMembers == chatRoom.currentMembers
	
	/**
	 * Joins sender and preview with a colon, or falls back to the no-messages string.
	 */
	fun formattedPreview() =
		chatRoom.lastComment?.run { formattedSender() + ": " + formattedPreview() } ?: getAppString(R.string.chatRoomNoMessages)
	
	/**
	 * Converts the UTC timestamp to local time before formatting.
	 */
	fun formattedTimestamp() =
		chatRoom.lastComment?.run { getTimestampForChat().fromUtcToLocal().toWhatsappLikeTimestamp(true) } ?: getAppString(R.string.never)
	
	// newest last comment first, then by name
	override fun compareTo(other: ChatRoomWrapper) =
		compareByDescending<ChatRoomWrapper> { it.chatRoom.lastComment?.getTimestampForChat() }
				.thenBy { it.chatRoom.name }
				.compare(this, other)
	
	override fun hashCode(): Int =
		chatRoom.id.hashCode()
	
	companion object {
		// Returns null for null input, not an empty list.
		fun fromChatRooms(chatRooms: List<ChatRoomEntry>?) =
				chatRooms?.map { ChatRoomWrapper(it) }?.toList()
		
		val diffCallback = object: DiffUtil.ItemCallback<ChatRoomWrapper>() {
			override fun areContentsTheSame(oldItem: ChatRoomWrapper, newItem: ChatRoomWrapper) = oldItem.chatRoom.lastComment == newItem.chatRoom.lastComment
			// A change in members makes the items count as different, while the contents check
			// above looks only at the last comment.
			override fun areItemsTheSame(oldItem: ChatRoomWrapper, newItem: ChatRoomWrapper) = oldItem == newItem
		}
	}
}
