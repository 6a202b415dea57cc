/*
 * Turns a project into a tappable map marker. The title joins the customer name, the id and the
 * project name, and the position comes from the project's GPS fields. A tap is passed on to
 * ProjectClickable.
 */
package de.velnenia.scaffolding.app.ui.gpsEntityMap

import com.google.android.gms.maps.model.LatLng

import de.velnenia.scaffolding.app.database.ProjectEntry
import de.velnenia.scaffolding.app.database.documentation.RelKeys
import de.velnenia.scaffolding.app.god.MainActivity
import de.velnenia.scaffolding.app.utilities.extensions.addPrefixIfNotNull
import de.velnenia.scaffolding.app.utilities.extensions.addSuffix

sealed class EntityMarker(
    val title: String,
    val relKeys: RelKeys,
    val gpsMarker: LatLng,
) : GpsMarkerClicked {
    /**
     * A missing latitude or longitude becomes 0.0, so such a project is placed at 0,0. When
     * customerNameOrNull is null, the prefix passed in is null, so no customer part is added.
     */
    data class ProjectMarker(
        val project: ProjectEntry,
    ) : EntityMarker(
        title = project.id.toString()
            .addPrefixIfNotNull(project.customerNameOrNull?.let { "$it • " })
            .addSuffix(" • ${project.name}"),
        relKeys = RelKeys.forProject(projectId = project.id),
        gpsMarker = LatLng(project.gpsLat ?: 0.0, project.gpsLong ?: 0.0)
    ) {
        private val clickable = ProjectClickable

        override fun onItemClick(item: EntityMarker, act: MainActivity) {
            clickable.onItemClick(item, act)
        }
    }
}
