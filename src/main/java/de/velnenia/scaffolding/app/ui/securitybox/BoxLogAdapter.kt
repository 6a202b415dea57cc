/*
 * Shows security-box log entries in a RecyclerView, each row with a timestamp, actor and action
 * text, an origin icon, an executed-state icon and an expandable sub-panel. updateItems replaces
 * the backing list and redraws every row, and row ids come from each log's id. Each holder fills
 * its views in bind and clears them in unbindView when recycled. The sub-panel shows text or a
 * traffic-light image depending on the log's type, starts open for some types, and toggles when
 * the row is tapped.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.velnenia.scaffolding.app.database.StateType
import de.velnenia.scaffolding.app.utilities.getLightResource
import de.velnenia.scaffolding.app.utilities.toTrafficLightColor
import de.velnenia.scaffolding.app.utilities.extensions.hide
import de.velnenia.scaffolding.app.utilities.extensions.show
import de.velnenia.scaffolding.app.utilities.extensions.showIf
import de.velnenia.scaffolding.app.utilities.extensions.setTintRes
import de.velnenia.scaffolding.app.utilities.extensions.update
import de.velnenia.scaffolding.databinding.ItemBoxLogBinding
import de.velnenia.scaffolding.databinding.ItemBoxSubLogBinding

import logging.Log2

class BoxLogAdapter : RecyclerView.Adapter<BoxLogAdapter.VH>() {

  private val items: MutableList<BoxLogItem> = mutableListOf()

  /**
   * Returns the backing list itself, typed as read-only, not a copy.
   */
  fun adapterItems(): List<BoxLogItem> = items

  init {
    // Stable ids rely on getItemId giving each log in the list a distinct id.
    setHasStableIds(true)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
    val inflater = LayoutInflater.from(parent.context)
    val binding = ItemBoxLogBinding.inflate(inflater, parent, false)
    return VH(binding, inflater)
  }

  override fun onBindViewHolder(holder: VH, position: Int) {
    holder.bind(items[position])
  }

  override fun onViewRecycled(holder: VH) {
    super.onViewRecycled(holder)
    holder.unbindView()
  }

  override fun getItemId(position: Int): Long {
    return items[position].log.id.toLong()
  }

  override fun getItemCount(): Int {
    return items.size
  }

  fun updateItems(newItems: List<BoxLogItem>) {
    items.update(newItems)
    // There is no diffing, so every visible row is rebound after each update.
    notifyDataSetChanged()
  }

  inner class VH(
    private val binding: ItemBoxLogBinding,
    private val inflater: LayoutInflater
  ) : RecyclerView.ViewHolder(binding.root) {

    private fun bindSubLog(item: BoxLogItem) {
      val subLog = binding.subLog
      with(item.log) {
        // The log stores its type as an Int, so it is compared against enum ordinals; a MATCH log
        // with targetType SCAFFOLD and value "A1" shows "SCAFFOLD - A1".
        when (type) {
          StateType.TEXT.ordinal,
          StateType.EDIT.ordinal ->
            showText(subLog, value)
          StateType.MATCH.ordinal ->
            showText(subLog, "$targetType - $value")
          StateType.LIGHT.ordinal ->
            showLight(subLog, value)
          StateType.REPORT.ordinal ->
            showText(subLog, value)
          else -> {
            subLog.textView.hide()
            subLog.imageView.hide()
            Log2.tag(ItemBoxSubLogBinding::class.java.simpleName).log("$type has no expandable content")
          }
        }
      }
      // Runs on every bind, so a recycled holder drops any toggled state and follows the item's
      // auto-expand rule.
      binding.subContainer.showIf(item.isAutoExpanding())
    }

    private fun showLight(binding: ItemBoxSubLogBinding, value: String) {
      binding.textView.hide()
      binding.imageView.setImageResource(toTrafficLightColor(value).getLightResource())
      binding.imageView.show()
    }

    private fun showText(
      binding: ItemBoxSubLogBinding,
      value: String
    ) {
      binding.textView.text = value
      binding.textView.show()
      binding.imageView.hide()
    }

    fun bind(item: BoxLogItem) {
      binding.run {
        root.setOnClickListener { toggleSubContainer() }
        timestamp.text = item.getTimestamp(itemView.context)
        action.text = item.actionAsPrettyString
        origin.setImageResource(item.originDrawable)
        // The first value is a color resource for the tint and the second is the drawable.
        val (color, drawable) = item.executedDrawable
        executedState.run {
          setImageResource(drawable)
          setTintRes(color)
        }
        bindSubLog(item)
      }
    }

    /**
     * Clears the row so a recycled holder shows no stale content; bind later recomputes the
     * sub-panel's visibility.
     */
    fun unbindView() = binding.run {
      timestamp.text = ""
      action.text = ""
      origin.setImageResource(0)
      executedState.setImageResource(0)
      subContainer.hide()
    }

    private fun toggleSubContainer() {
      // isShown is true only when the panel and all of its ancestors are visible, so the toggle
      // works from effective visibility.
      binding.subContainer.showIf(!binding.subContainer.isShown)
    }
  }
}
