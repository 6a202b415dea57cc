/*
 * Converts the MatrixConfiguration model to and from a JSON object with seven keys. Each key's
 * value is handed to a Moshi adapter for its element or list type. The adapters are resolved once
 * from the Moshi instance given to the constructor and kept in fields, so every fromJson and
 * toJson call reuses them. Reading collects each key into a nullable local and skips unrecognised
 * keys. The object is built only after the closing brace, so every key is required and none may be
 * JSON null. Writing emits the same seven names in a fixed order.
 */
package de.velnenia.scaffolding.app.features.matrixmeasurement.model.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MatrixMeasurementConfigurationResponse_MatrixConfigurationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MatrixMeasurementConfigurationResponse.MatrixConfiguration>() {
  /**
   * The position of each name here is the index selectName returns in fromJson, 0 for addedAnchors
   * through 6 for unmountedFields; reordering this list without renumbering the when branches
   * would send values to the wrong adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("addedAnchors",
      "addedParts", "buildingPoints", "matrixCreation", "definedHeights", "definedWidths",
      "unmountedFields")

  /**
   * Types.newParameterizedType builds the List<element> type, so Moshi returns a list adapter that
   * reads each element with that element type's adapter; emptySet() means no qualifier
   * annotations, and the last string is the property name Moshi puts in lookup error messages.
   */
  private val listOfAddedAnchorsAdapter:
      JsonAdapter<List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors::class.java),
      emptySet(), "addedAnchors")

  private val listOfAddedPartsAdapter:
      JsonAdapter<List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedParts>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedParts::class.java),
      emptySet(), "addedParts")

  private val listOfAddedBuildingPointsAdapter:
      JsonAdapter<List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedBuildingPoints>>
      =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedBuildingPoints::class.java),
      emptySet(),
      "buildingPoints")

  /**
   * Unlike the other six keys, matrixCreation holds a single nested object rather than a list, so
   * its adapter is looked up by class directly.
   */
  private val matrixCreationAdapter:
      JsonAdapter<MatrixMeasurementConfigurationResponse.MatrixConfiguration.MatrixCreation> =
      moshi.adapter(MatrixMeasurementConfigurationResponse.MatrixConfiguration.MatrixCreation::class.java,
      emptySet(), "matrixCreation")

  private val listOfDefinedHeightAdapter:
      JsonAdapter<List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight::class.java),
      emptySet(), "definedHeights")

  private val listOfDefinedWidthAdapter:
      JsonAdapter<List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth::class.java), emptySet(),
      "definedWidths")

  private val listOfUnmountedFieldsAdapter:
      JsonAdapter<List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.UnmountedFields>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MatrixMeasurementConfigurationResponse.MatrixConfiguration.UnmountedFields::class.java),
      emptySet(), "unmountedFields")

  /**
   * The reader must be positioned at the start of a JSON object; a MatrixConfiguration is returned
   * only when all seven keys appeared with non-null values, otherwise a JsonDataException is
   * thrown.
   */
  override fun fromJson(reader: JsonReader): MatrixMeasurementConfigurationResponse.MatrixConfiguration {
    var addedAnchors: List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedAnchors>? =
        null
    var addedParts: List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedParts>? =
        null
    var buildingPoints:
        List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.AddedBuildingPoints>? = null
    var matrixCreation: MatrixMeasurementConfigurationResponse.MatrixConfiguration.MatrixCreation? =
        null
    var definedHeights:
        List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedHeight>? = null
    var definedWidths:
        List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.DefinedWidth>? = null
    var unmountedFields:
        List<MatrixMeasurementConfigurationResponse.MatrixConfiguration.UnmountedFields>? = null
    reader.beginObject()
    // Keys may arrive in any order, and a repeated key overwrites the earlier value because each
    // branch simply reassigns its local.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected at once by unexpectedNull, which names the key and
          // the reader's path, rather than being left for the missing-key check after the loop.
          addedAnchors =
              listOfAddedAnchorsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addedAnchors",
              "addedAnchors", reader)
        }
        1 -> {
          addedParts =
              listOfAddedPartsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addedParts",
              "addedParts", reader)
        }
        2 -> {
          buildingPoints =
              listOfAddedBuildingPointsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buildingPoints",
                  "buildingPoints", reader)
        }
        3 -> {
          matrixCreation =
              matrixCreationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matrixCreation",
              "matrixCreation", reader)
        }
        4 -> {
          definedHeights =
              listOfDefinedHeightAdapter.fromJson(reader) ?: throw Util.unexpectedNull("definedHeights",
                  "definedHeights", reader)
        }
        5 -> {
          definedWidths =
              listOfDefinedWidthAdapter.fromJson(reader) ?: throw Util.unexpectedNull("definedWidths",
                  "definedWidths", reader)
        }
        6 -> {
          unmountedFields =
              listOfUnmountedFieldsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unmountedFields",
                  "unmountedFields", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Calling skipName and then skipValue drops both the unknown key and its whole value,
          // including nested objects or arrays, so the next hasNext sees the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each elvis throw turns a key that never appeared into a missingProperty error; for example,
    // a body with the other six keys but no unmountedFields is read completely and then fails
    // here.
    return MatrixMeasurementConfigurationResponse.MatrixConfiguration(
        addedAnchors = addedAnchors ?: throw Util.missingProperty("addedAnchors", "addedAnchors",
            reader),
        addedParts = addedParts ?: throw Util.missingProperty("addedParts", "addedParts", reader),
        buildingPoints = buildingPoints ?: throw Util.missingProperty("buildingPoints",
                "buildingPoints", reader),
        matrixCreation = matrixCreation ?: throw Util.missingProperty("matrixCreation",
                "matrixCreation", reader),
        definedHeights = definedHeights ?: throw Util.missingProperty("definedHeights",
                "definedHeights", reader),
        definedWidths = definedWidths ?: throw Util.missingProperty("definedWidths", "definedWidths",
                reader),
        unmountedFields = unmountedFields ?: throw Util.missingProperty("unmountedFields",
                "unmountedFields", reader)
    )
  }

  /**
   * A null value_ is refused outright, so callers that need to write null must use nullSafe() on
   * this adapter.
   */
  override fun toJson(writer: JsonWriter,
      value_: MatrixMeasurementConfigurationResponse.MatrixConfiguration?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are written in the same order as the options list, and each of the seven is always
    // written, even when its list is empty.
    writer.name("addedAnchors")
    listOfAddedAnchorsAdapter.toJson(writer, value_.addedAnchors)
    writer.name("addedParts")
    listOfAddedPartsAdapter.toJson(writer, value_.addedParts)
    writer.name("buildingPoints")
    listOfAddedBuildingPointsAdapter.toJson(writer, value_.buildingPoints)
    writer.name("matrixCreation")
    matrixCreationAdapter.toJson(writer, value_.matrixCreation)
    writer.name("definedHeights")
    listOfDefinedHeightAdapter.toJson(writer, value_.definedHeights)
    writer.name("definedWidths")
    listOfDefinedWidthAdapter.toJson(writer, value_.definedWidths)
    writer.name("unmountedFields")
    listOfUnmountedFieldsAdapter.toJson(writer, value_.unmountedFields)
    writer.endObject()
  }

  /**
   * The capacity 80 is exactly the length of the result, 21 characters of prefix plus 58 of type
   * name plus the closing parenthesis, so the builder never grows.
   */
  override fun toString(): String = buildString(80) {
      append("GeneratedJsonAdapter(").append("MatrixMeasurementConfigurationResponse.MatrixConfiguration").append(')')
  }
}
