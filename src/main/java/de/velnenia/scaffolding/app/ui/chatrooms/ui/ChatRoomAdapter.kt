/*
 * Shows chat rooms in a RecyclerView list. The list holds ChatRoomWrapper items compared by
 * ChatRoomWrapper.diffCallback. Each row shows a coloured letter avatar, the room name, a
 * formatted timestamp and a preview. A tap passes the row's ChatRoomEntry to the callback given to
 * the constructor.
 */
package de.velnenia.scaffolding.app.ui.chatrooms.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.utilities.MaterialColors
import de.velnenia.scaffolding.app.utilities.extensions.setTintColor
import de.velnenia.scaffolding.app.utilities.view.makeClickableWithRipple
import de.velnenia.scaffolding.databinding.ChatRoomItemBinding

class ChatRoomAdapter(private val onChatClicked: (ChatRoomEntry) -> Unit) : ListAdapter<ChatRoomWrapper, ChatRoomAdapter.ChatRoomViewHolder>(ChatRoomWrapper.diffCallback) {
    override fun onBindViewHolder(holder: ChatRoomViewHolder, position: Int) {
        val chatRoom = getItem(position)
        holder.bind(chatRoom, onChatClicked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatRoomViewHolder {
        val binding = ChatRoomItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChatRoomViewHolder(binding)
    }

    init {
        // Stable ids come from getItemId below, which returns the room id. Two rows with the same
        // room id would therefore share one item id.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).chatRoom.id
    }

    class ChatRoomViewHolder(private val binding: ChatRoomItemBinding)
        : RecyclerView.ViewHolder(binding.root) {
        /**
         * Every view is set again on each bind, so a recycled holder shows only the current
         * wrapper.
         */
        fun bind(wrapper: ChatRoomWrapper, onItemClicked: (ChatRoomEntry) -> Unit) {
            val name = wrapper.chatRoom.name
            // The avatar shows the first letter of the room name, coloured by that letter
            val color = MaterialColors.getColorHex(name.first().toString().uppercase())
            binding.avatarLetter.text = name.first().toString().uppercase()
            // Color.parseColor reads the hex string from getColorHex. The letter and its colour
            // therefore both come from the uppercased first character, and rooms whose names start
            // with the same letter get the same tint.
            binding.image.setTintColor(Color.parseColor(color))
            binding.name.text = wrapper.chatRoom.name
            binding.timestamp.text = wrapper.formattedTimestamp()
            binding.preview.text = wrapper.formattedPreview()
            // The click handler is set again on every bind, so a recycled row reports its current
            // room and not the one it showed before.
            itemView.makeClickableWithRipple {
                onItemClicked(wrapper.chatRoom)
            }
        }
    }
}
