/*
 * Shows one page per note. update() replaces the list, and each note's view type is chosen from
 * whether its HTML content is blank. The view type's ordinal travels through RecyclerView and is
 * turned back into the enum to pick the layout and the binding. onPageSelected() rebinds only
 * pages whose note contains a GIF.
 */
package de.velnenia.scaffolding.app.ui.updatenotes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.database.updatenotes.UpdateNotesChild
import de.velnenia.scaffolding.app.utilities.MarkdownParser

/**
 * One page per update note: HTML content in a web view, otherwise the Markdown description with
 * its image.
 */
class UpdateNotesAdapter(private val markdownParser: MarkdownParser) : RecyclerView.Adapter<UpdateNotesAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var notes: List<UpdateNotesChild> = emptyList()

    fun update(notes: List<UpdateNotesChild>) {
        /**
         * The list is kept as given, not copied.
         */
        this.notes = notes
        notifyDataSetChanged()
    }

    /**
     * Throws for a position outside the list, whereas onPageSelected() ignores one.
     */
    fun getTitle(position: Int): String = notes[position].title

    /**
     * A page with an animated GIF is bound again when it is selected, so the animation starts over.
     */
    fun onPageSelected(position: Int) {
        // getOrNull() makes a position outside the list a no-op.
        if (notes.getOrNull(position)?.containsGif == true) notifyItemChanged(position)
    }

    override fun getItemCount() = notes.size

    override fun getItemViewType(position: Int) =
        (if (notes[position].htmlContent.isNotBlank()) ViewType.HTML else ViewType.TEXT_IMAGE).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(ViewType.values()[viewType].layoutRes, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val note = notes[position]
        // Uses the type the holder was created with, so the binding always matches the inflated
        // layout.
        when (ViewType.values()[holder.itemViewType]) {
            // The HTML is loaded as a UTF-8 string with no base URL.
            ViewType.HTML -> holder.itemView.findViewById<WebView>(R.id.webView)
                .loadDataWithBaseURL(null, note.htmlContent, "text/html", "UTF-8", null)
            ViewType.TEXT_IMAGE -> {
                markdownParser.applyToTextView(holder.itemView.findViewById<TextView>(R.id.description), note.description)
                val image = holder.itemView.findViewById<ImageView>(R.id.image)
                // A blank URL removes the image with GONE, so it takes no space. VISIBLE is set
                // again for holders that were recycled from a page without an image.
                if (note.imageUrl.isBlank()) {
                    image.visibility = View.GONE
                } else {
                    image.visibility = View.VISIBLE
                    // Picasso loads the image asynchronously into the view.
                    Picasso.get().load(note.imageUrl).into(image)
                }
            }
        }
    }
}
