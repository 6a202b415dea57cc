package de.velnenia.scaffolding.app.utilities.extensions

import de.velnenia.scaffolding.app.database.documentation.DocumentEntry
import de.velnenia.scaffolding.app.features.document.DocumentRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.MatrixMeasurementRepository
import de.velnenia.scaffolding.app.features.matrixmeasurement.model.matrix.mapped
import de.velnenia.scaffolding.app.utilities.toUtc
import libs.kodatimes.KodaTimex
import matrix.measurement.MatrixMeasurementOutput
import org.koin.core.context.GlobalContext
import java.util.UUID

suspend fun DocumentEntry.createCopyWithNewMatrix(
  matrixMeasurementOutput: MatrixMeasurementOutput,
  repository: MatrixMeasurementRepository = GlobalContext.get().get(),
  documentRepository: DocumentRepository = GlobalContext.get().get()
): DocumentEntry {
  // update matrix
  val matrix = matrixMeasurementOutput.mapped(null).apply { this.matrix.pending = false }
  // Read before the children are rewritten. Only the first child with a matrixId decides which
  // children get relinked.
  val originalMatrixId = children.firstOrNull { it.matrixId != null }?.matrixId
  repository.persistMatrix(matrix)

  // Kept before id is replaced, so the copy can point back to its source through originDocumentId.
  val oldId = id

  // Changes the receiver itself. The returned entry is this same object, now with a fresh id.
  this.apply {
    // adapting properties
    id = UUID.randomUUID().toString()
    offlineId = id
    localId += 1
    synced = false
    pending = true
    originDocumentId = oldId
    createdOn = KodaTimex.utc().toUtc()

    // override all compound keys to reference new created measurement
    children = children.map {
      it.apply {
        compoundKey = UUID.randomUUID().toString()
        // If no child had a matrixId, this also matches matrix children whose matrixId is null.
        if (this.isMatrixMeasurement && this.matrixId == originalMatrixId) {
          this.matrixId = matrix.matrix.id
        }
      }
    }.toRealmList()
  }

  documentRepository.insert(this)
  return this
}
