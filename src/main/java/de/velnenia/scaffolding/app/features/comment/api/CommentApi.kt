/*
 * Declares the comment API type that the repository receives; it has no members.
 */
package de.velnenia.scaffolding.app.features.comment.api

interface CommentApi {}
