/*
 * Models the entity that a shared file is attached to, with one subclass per kind of target, each
 * holding that kind's identifying numbers. The keys property maps a selection to its RelKeys.
 * toUploadParams turns a selection into upload parameters and adds the user's description, labels
 * and permission groups. Feedback and Header have no relation keys, and Header also yields no
 * upload parameters.
 */
package de.velnenia.scaffolding.app.ui.share.viewmodel

import de.velnenia.scaffolding.app.database.ChatRoomEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.features.files.FileApi
import de.velnenia.scaffolding.app.network.UploadFileInfo

sealed class SelectedShareViewTypeInfo {

    /**
     * The when covers every sealed subclass, so adding a subclass means adding a branch here and
     * in toUploadParams.
     */
    val keys: RelKeys?
        get() = when (this) {
            is Project -> RelKeys.forProject(id)
            is WorkingOrder -> RelKeys.forWorkingOrder(ktr, aanr)
            is Feedback -> null
            is Scaffold -> RelKeys.forScaffold(projectId, scaffoldId)
            is Employee -> RelKeys.forEmployee(pnr)
            is Resource -> RelKeys.forResource(rnr)
            is Header -> null
            is QuotationRequest -> RelKeys.forRequest(id)
            is Invoice -> RelKeys.forInvoice(id)
            is Customer -> RelKeys.forCustomer(knr)
            is Chatroom -> RelKeys.forChatRoom(chat.id)
        }

    /**
     * Header yields null.
     */
    fun toUploadParams(
        description: String, labels: List<Long>, permissionGroups: List<Long>
    ): FileApi.UploadParams? {
        // Feedback gets its own upload info instead of relation keys. Invoices also pass the
        // category "invoice", and chat rooms are addressed by the chat entry's id.
        val uploadFileInfo = when (this) {
            is Project -> UploadFileInfo.getForRelKeys(RelKeys.forProject(id))
            is WorkingOrder -> UploadFileInfo.getForRelKeys(RelKeys.forWorkingOrder(ktr, aanr))
            is Feedback -> UploadFileInfo.getForFeedback()
            is Scaffold -> UploadFileInfo.getForRelKeys(RelKeys.forScaffold(projectId, scaffoldId))
            is Employee -> UploadFileInfo.getForRelKeys(RelKeys.forEmployee(pnr))
            is Resource -> UploadFileInfo.getForRelKeys(RelKeys.forResource(rnr))
            is QuotationRequest -> UploadFileInfo.getForRelKeys(RelKeys.forRequest(id))
            is Invoice -> UploadFileInfo.getForRelKeys(
                RelKeys.forInvoice(id), category = "invoice"
            )

            is Customer -> UploadFileInfo.getForRelKeys(RelKeys.forCustomer(knr))
            is Chatroom -> UploadFileInfo.getForChatRooms(chat.id)
            is Header -> null
        }

        // A PlainParams result is returned unchanged, without the description, labels or
        // permission groups. Any other non-null result is treated as UploadFileInfo, copied with
        // those three values, and wrapped in UploadInfoParams.
        return when (uploadFileInfo) {
            null -> null
            is FileApi.UploadParams.PlainParams -> uploadFileInfo as FileApi.UploadParams
            else -> FileApi.UploadParams.UploadInfoParams(
                (uploadFileInfo as UploadFileInfo).copy(
                    description = description,
                    permissionGroupIds = permissionGroups,
                    labels = labels,
                )
            )
        }
    }

    class Project(val id: Long) : SelectedShareViewTypeInfo()
    /**
     * For example, "12-345" gives ktr 12 and aanr 345. With more than two parts only the first and
     * last are used, and a non-numeric part throws NumberFormatException.
     */
    class WorkingOrder(val ktr: Long, val aanr: Long) : SelectedShareViewTypeInfo() {
        // Parses an id of the form "ktr-aanr"
        constructor(id: String) : this(id.split("-").first().toLong(), id.split("-").last().toLong())
    }

    class Feedback(val id: Long) : SelectedShareViewTypeInfo()
    class Scaffold(val projectId: Long, val scaffoldId: Long) : SelectedShareViewTypeInfo()
    class Employee(val pnr: Long) : SelectedShareViewTypeInfo()
    class Resource(val rnr: Long) : SelectedShareViewTypeInfo()
    class QuotationRequest(val id: Int) : SelectedShareViewTypeInfo()
    class Invoice(val id: Long) : SelectedShareViewTypeInfo()
    class Customer(val knr: Long) : SelectedShareViewTypeInfo()
    class Chatroom(val chat: ChatRoomEntry) : SelectedShareViewTypeInfo()
    object Header : SelectedShareViewTypeInfo()
}
