/*
 * Pairs each comment kind with the uppercase string held in type.
 */
package de.velnenia.scaffolding.app.database

enum class CommentType(val type: String) {
    Image("IMAGE"),
    Text("TEXT");
}
