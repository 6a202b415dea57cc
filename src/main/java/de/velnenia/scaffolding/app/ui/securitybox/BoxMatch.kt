/*
 * Represents what a box log was matched against: a project by numeric id or a scaffold by string
 * id, each with an optional loaded entry. getName prefers details from that entry, and
 * getTargetType maps each subclass to its TargetType.
 */
package de.velnenia.scaffolding.app.ui.securitybox

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.TargetType
import de.velnenia.scaffolding.app.database.scaffolds.ScaffoldEntry

sealed class BoxMatch(val matchValue: String) {

  /**
   * The project id is kept as its decimal string, so 42 becomes "42".
   */
  class ProjectMatch(value: Long, val project: ProjectEntry?) : BoxMatch(value.toString())
  class ScaffoldMatch(id: String, val scaffold: ScaffoldEntry?) : BoxMatch(id)

  fun getName(): String = when (this) {
    is ProjectMatch -> project?.name
    is ScaffoldMatch -> {
      scaffold?.let {
        "${it.generateId()} ${it.description}"
      }
    }
  } ?: matchValue

  fun getTargetType(): TargetType = when (this) {
    is ProjectMatch -> TargetType.PROJECT
    is ScaffoldMatch -> TargetType.SCAFFOLD
  }
}
