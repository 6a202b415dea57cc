/*
 * Models a profile picture outcome: Success carries a Long fid and a path, while Failure is a
 * single object carrying nothing.
 */
package de.velnenia.scaffolding.app.network

sealed class ProfilePictureResponse {

    class Success(val fid: Long, val path: String) : ProfilePictureResponse()

    object Failure : ProfilePictureResponse()

}
