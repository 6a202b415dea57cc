package app.annotation

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

/**
 * Defaults are white, thickness 3 and the default tools. selectedTool prefers the first freehand
 * tool, else the last tool, so an empty tools list without an explicit selectedTool throws from
 * last().
 */
data class Configuration(
    val shapeColor: Int = Color.WHITE,
    val thickness: Int = 3,
    val tools: List<DrawTool> = DrawTool.defaultTools,
    val selectedTool: DrawTool? = tools.firstOrNull { tool -> tool.type == DrawType.DRAW_FREEHAND } ?: tools.last(),
) : Parcelable {
    // No file descriptors are written, so the flags are zero.
    override fun describeContents(): Int = 0

    /**
     * **Serialise the model into a [Parcel].**
     *
     * ## Order of reads/writes
     *
     * Must be *exactly* mirrored in the `CREATOR` creator. Keep the sequence
     * locked in:
     * 1. `shapeColor` – simple `Int` (ARGB).
     * 2. `thickness` – simple `Int`.
     * 3. `tools.size` – length field so the read loop is deterministic,
     *    followed by all `DrawTool` instances via their own [Parcelable.writeToParcel].
     * 4. A single `int` flag indicating whether `selectedTool` is present.
     * 5. If the flag is `1`,
     *    write the selected `DrawTool` as well.
     *
     * ## Null-Safety
     *
     * `selectedTool` can be `null`. To signal absence, write `0`
     * instead of calling `writeToParcel`.
     */
    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        out.writeInt(/* 1 */ shapeColor)
        out.writeInt(/* 2 */ thickness)
        // Write tool count first, then each tool.
        out.writeInt(/* 3 */ tools.size)
        // Each tool writes its own payload; the count written before it tells the reader how many
        // to read.
        tools.forEach { it.writeToParcel(out, flags) }

        // Optional selected tool flag.
        when (val sel: DrawTool? = selectedTool) {
            null -> out.writeInt(/* 4 */ 0)
            else -> {
                out.writeInt(/* 4 */ 1)
                sel.writeToParcel(/* 5 */ out, flags)
            }
        }
    }

    /**
     * **`CREATOR` factory** – static field hook expected by Parcelable.
     *
     * The Android runtime looks up `Parcelable` implementors through a
     * `public static final | Parcelable.Creator<T>` field.
     */
    class ConfigurationCreator : Parcelable.Creator<Configuration> {
        /**
         * Deserialize one `Configuration` from the given `in` [Parcel].
         * ### Total read order (mirrors the writer)
         * 1. `shapeColor`
         * 2. `thickness`
         * 3. `tools.size`
         * 4. N × (DrawTool payload)
         * 5. selected-tool flag `0/1`
         * 6. *optional* DrawTool payload
         */
        override fun createFromParcel(
            `in`: Parcel
        ): Configuration {
            // Reads must follow the writer's order exactly; any mismatch shifts every later field.
            val shapeColor: Int = `in`.readInt()                         /* 1 */
            val thickness: Int = `in`.readInt()                      /* 2 */

            val tools: MutableList<DrawTool> = mutableListOf()
            val count: Int = `in`.readInt()                           /* 3 */
            // Tools are read back into a fresh list, and a count of zero yields an empty list.
            repeat(count) { tools.add(DrawTool.CREATOR.createFromParcel(`in`)) }

            // Any nonzero flag is treated as present, though the writer only emits 0 or 1.
            val selectedTool: DrawTool? = if (`in`.readInt() == 0) null /* 4 */
            else DrawTool.CREATOR.createFromParcel(`in`)                /* 5 */

            // Passing selectedTool explicitly keeps a null from being replaced by the default.
            return Configuration(shapeColor, thickness, tools, selectedTool)
        }

        override fun newArray(size: Int): Array<Configuration?> = arrayOfNulls(size)
    }

    /**
     * **The creator instance** the runtime looks up.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Configuration> = ConfigurationCreator()
    }
}
