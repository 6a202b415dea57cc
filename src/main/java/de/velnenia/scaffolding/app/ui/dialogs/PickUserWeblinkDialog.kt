/*
 * Lets the user pick one of the repository's user weblinks from a list dialog and returns the
 * choice to a suspending caller. show loads all weblinks, then suspends while a MaterialDialog
 * displays them through UserWeblinksAdapter. The adapter's onClick, the negative button and the
 * dismiss listener all resume the same continuation: a pick gives the item, and any other close
 * gives null. The adapter callback is set only after the dialog is built, so each row acts on that
 * dialog.
 */
package de.velnenia.scaffolding.app.ui.dialogs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.squareup.picasso.Picasso
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.features.user.UserRepository
import de.velnenia.scaffolding.app.features.user.UserWeblink
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.italic
import de.velnenia.scaffolding.app.utilities.extensions.normal
import de.velnenia.scaffolding.app.utilities.extensions.onNegative_
import de.velnenia.scaffolding.app.utilities.extensions.placeholderDrawable
import de.velnenia.scaffolding.app.utilities.extensions.showSafe
import de.velnenia.scaffolding.databinding.ItemUserWeblinkBinding
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.koin.android.ext.android.inject

object PickUserWeblinkDialog {

  /**
   * Returns null when the user cancels or the dialog is dismissed without a pick.
   */
  suspend fun show(activity: FragmentActivity): UserWeblink? {
    val repository: UserRepository by activity.inject()
    val weblinks = repository.getAllUserWeblinks()

    return suspendCancellableCoroutine<UserWeblink?> { cont ->
      val adapter = UserWeblinksAdapter(weblinks)
      MaterialDialog.Builder(activity)
          .title(R.string.magazines)
          .adapter(adapter, LinearLayoutManager(activity))
          .onNegative_(android.R.string.cancel) { cont.resume(null) }
          .dismissListener {
            // Already resumed by a click or the negative button
            if (!cont.isActive) return@dismissListener
            cont.resume(null)
          }
          .build().apply {
            // Resuming before dismiss() matters, because dismiss() runs the dismiss listener,
            // which then finds the continuation inactive and skips a second resume.
            adapter.onClick = { item ->
              cont.resume(item)
              dismiss()
            }
            showSafe(activity)
          }
    }
  }

  private class UserWeblinksAdapter(private val weblinks: List<UserWeblink>) : RecyclerView.Adapter<UserWeblinksAdapter.VH>() {

    /**
     * Stays a no-op until show assigns it after building the dialog, and each bind passes the
     * value it has at that moment.
     */
    var onClick: (UserWeblink) -> Unit = {}
    private val picasso by lazy { Picasso.get() }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
      val binding = ItemUserWeblinkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
      holder.bind(weblinks[position], onClick)
    }

    override fun getItemCount() = weblinks.size


    inner class VH(private val binding: ItemUserWeblinkBinding) : RecyclerView.ViewHolder(binding.root) {

      fun bind(item: UserWeblink, onClick: (UserWeblink) -> Unit) {
        binding.title.text = item.title
        if (item.description == null) {
          binding.description.italic()
          binding.description.text = getAppString(R.string.noDescription)
        } else {
          // Resetting the style is needed because a recycled row may still be italic from an
          // earlier item without a description.
          binding.description.normal()
          binding.description.text = item.description
        }

        picasso.load(item.iconUrl)
            .placeholderDrawable(R.drawable.cards_, R.color.greyDark)
            .fit()
            .centerInside()
            .into(binding.icon)

        binding.root.setOnClickListener { onClick(item) }
      }
    }
  }
}
