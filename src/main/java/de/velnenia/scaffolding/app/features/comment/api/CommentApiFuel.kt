/*
 * Supplies the single CommentApi instance that the Koin module hands to the repository.
 */
package de.velnenia.scaffolding.app.features.comment.api

object CommentApiFuel : CommentApi
