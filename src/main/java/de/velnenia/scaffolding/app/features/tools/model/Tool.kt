/*
 * Room entity for a cached tool. It keeps the draw type and the tool type as raw strings and
 * resolves them to enums on read by case-insensitive matching.
 */
package de.velnenia.scaffolding.app.features.tools.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import de.velnenia.scaffolding.app.features.tools.ToolsType

@Entity
data class Tool(
    @PrimaryKey
    val id: Int,
    val drawTypeRaw: String,
    val typeRaw: String,
    val displayText: String,
    val schemaId: Long? = null,
) {

    /**
     * Recomputed on every read: "circle" resolves to CIRCLE, and unknown strings give null.
     */
    val drawType: DrawType?
        get() = DrawType.values().find { it.apiString.equals(drawTypeRaw, true) }

    /**
     * Returns null when typeRaw matches no ToolsType apiString.
     */
    val type: ToolsType?
        get() = ToolsType.values().find { it.apiString.equals(typeRaw, true) }

    // Tools are identified by their id only
    override fun equals(other: Any?): Boolean = (other as? Tool)?.id == id

    /**
     * Hashing only the id keeps hashCode consistent with the id-only equals, so two tools with the
     * same id but different text count as one in sets.
     */
    override fun hashCode(): Int = id

    enum class DrawType(val apiString: String) {
        CIRCLE("CIRCLE"),
        SQUARE("SQUARE"),
        FREEHAND("FREEHAND"),
        LINE("LINE"),
        ARROW("ARROW"),
        MATRIX_TOP_VIEW("MATRIX_TOP_VIEW");
    }
}
