/*
 * Koin modules for the chat room screens: one shared repository built from a Realm DAO and a Fuel
 * API, plus view models that get it along with arguments the caller passes when injecting.
 */
package de.velnenia.scaffolding.app.ui.chatrooms

import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsApiFuel
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsDaoRealm
import de.velnenia.scaffolding.app.ui.chatrooms.data.ChatRoomsRepository
import de.velnenia.scaffolding.app.ui.chatrooms.viewmodels.ChatRoomDetailViewModel
import de.velnenia.scaffolding.app.ui.chatrooms.viewmodels.ChatRoomFormViewModel
import de.velnenia.scaffolding.app.ui.chatrooms.viewmodels.ChatRoomsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val chatRoomsModule = module {
    // single keeps one repository for the whole graph; realm and the live ticker repository must
    // come from another loaded module.
    single {
        ChatRoomsRepository(
            dao = ChatRoomsDaoRealm(realm = get()),
            api = ChatRoomsApiFuel,
            liveTickerRepo = get()
        )
    }
    // Callers must pass a RelKeys through parametersOf.
    viewModel { (keys: RelKeys) -> ChatRoomsViewModel(relKeys = keys, repo = get()) }
    // The chatRoomId argument has to be passed as a Long.
    viewModel { (chatRoomId: Long) -> ChatRoomDetailViewModel(chatRoomId = chatRoomId, chatRoomRepo = get(), liveTickerRepo = get()) }
}

val chatRoomFormModule = module {
    viewModel {
        ChatRoomFormViewModel(
            employeeRepo = get(),
            chatRepo = get()
        )
    }
}
