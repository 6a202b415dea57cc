/*
 * Maps scanned code values to entities and stores each mapping as a Realm object with a composite
 * key "entityId|origin|type" and the code value in mappedTo. Most lookups open the default Realm
 * on the main dispatcher and match the key with wildcard patterns, so one query can fix the entity
 * id, the origin or the type. fromJson builds unsaved entries from a JSON object whose top-level
 * keys are type strings. setId and idParts convert between the key and Parts, and both rely on the
 * lowercase string values of the two enums.
 */
package de.velnenia.scaffolding.app.database

import com.github.kittinunf.fuel.json.FuelJson
import de.velnenia.scaffolding.app.utilities.extensions.awaitAll
import de.velnenia.scaffolding.app.utilities.extensions.awaitFirst
import de.velnenia.scaffolding.app.utilities.extensions.copyFromRealm
import de.velnenia.scaffolding.app.utilities.extensions.findFirstAwait
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.extensions.toArrayWithJsonObjects
import de.velnenia.scaffolding.app.utilities.extensions.toStringList
import io.realm.Realm
import io.realm.RealmObject
import io.realm.kotlin.where
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class QrCodeEntry : RealmObject() {

  /**
   * idParts expects at least three '|'-separated fields with a numeric first field, and throws
   * otherwise.
   */
  var id: String = ""
  var mappedTo: String = ""

  companion object {

    // Key format: "<entityId>|<origin>|<type>"
    fun generatePrimaryKey(parts: Parts) = "${parts.id}|${parts.origin.string}|${parts.type.string}"

    /**
     * Matches every entity id for one origin and type whose code equals uid, then returns the id
     * of the first hit or null; for example, QR, Employees and "abc" match key "42|qr|employees"
     * and return 42.
     */
    private suspend fun fetchEntityIdForCode(type: OriginType, entity: Type, uid: String) = withContext(
      Dispatchers.Main
    ) {
      Realm.getDefaultInstance()
        .use { realm ->
          realm.where<QrCodeEntry>()
            .like("id", "*|${type.string}|${entity.string}")
            .equalTo("mappedTo", uid)
            .awaitFirst()
            ?.idParts?.id
        }
    }

    /**
     * Ignores the key entirely and returns the first entry of any origin or type whose mappedTo
     * equals uid.
     */
    suspend fun fetch(uid: String) = withContext(Dispatchers.Main) {
      Realm.getDefaultInstance()
        .use { realm ->
          withContext(Dispatchers.Main) {
            realm.where<QrCodeEntry>()
              .equalTo(QrCodeEntry::mappedTo.name, uid)
              .findFirstAwait()
          }
        }
    }

    suspend fun fetchEmployeeForCode(type: OriginType, uid: String) = fetchEntityIdForCode(type, Type.Employees, uid)

    /**
     * The pattern "42|*|employees" selects employee 42's codes from every origin.
     */
    suspend fun fetchCodesForPnr(pnr: Long) = withContext(Dispatchers.Main) {
      Realm.getDefaultInstance()
        .use { realm ->
          realm.where<QrCodeEntry>()
            .like("id", "$pnr|*|${Type.Employees.string}")
            .awaitAll()
        }
    }

    /**
     * Not suspending, so it queries on the caller's thread; results are copied out of Realm before
     * use closes the instance.
     */
    fun fetchCodesForRnr(rnr: Long) = Realm.getDefaultInstance()
      .use { realm ->
        realm.where<QrCodeEntry>()
          .like("id", "$rnr|*|${Type.Resources.string}")
          .findAll()
          .copyFromRealm()
      }

    /**
     * Only numeric codes are looked up, as QR employee keys: "42" becomes key "42|qr|employees"
     * and returns that entry's mappedTo; blank or non-numeric input gives null.
     */
    suspend fun fetchEmployeesFromQrCode(code: String): String? {
      if (code.isBlank()) return null
      val parts = code.toLongOrNull()?.let {
        Parts(it, OriginType.QR, Type.Employees)
      } ?: return null
      val primaryKey = generatePrimaryKey(parts)
      return withContext(Dispatchers.Main) {
        Realm.getDefaultInstance()
          .use { realm ->
            withContext(Dispatchers.Main) {
              realm.where<QrCodeEntry>()
                .equalTo(QrCodeEntry::id.name, primaryKey)
                .findFirstAwait()
            }
          }
      }
        ?.mappedTo
    }

    /**
     * Creates one entry per string in the array under the origin's key, so ["a","b"] yields two
     * entries sharing one key; a missing key yields an empty list.
     */
    private fun parseEntries(
      json: JSONObject,
      entityId: Long,
      origin: OriginType,
      type: Type
    ): List<QrCodeEntry> =
      if (json.has(origin.string))
        json.getJSONArray(origin.string).toStringList()
          .map {
            QrCodeEntry().apply {
              setId(Parts(entityId, origin, type))
              mappedTo = it
            }
          }
      else
        emptyList()

    /**
     * For example, {"employees":[{"id":7,"qr":["a"]}]} yields key "7|qr|employees" mapped to "a";
     * an element without a numeric "id" makes getLong throw.
     */
    fun fromJson(json: FuelJson): List<QrCodeEntry> {
      val obj = json.objSafe() ?: return emptyList()
      return Type.values()
        .fold(ArrayList<QrCodeEntry>()) { acc, type ->
          val list = ArrayList<QrCodeEntry>()
          if (obj.has(type.string)) {
            val array = obj.getJSONArray(type.string)
            array.toArrayWithJsonObjects().forEach { entry ->
              val entityId = entry.getLong("id")
              OriginType.values()
                .fold(ArrayList<QrCodeEntry>()) { acc2, origin ->
                  acc2.also { it.addAll(parseEntries(entry, entityId, origin, type)) }
                }
                .let { list.addAll(it) }
            }
          }
          acc.also { it.addAll(list) }
        }
    }
  }

  val idParts: Parts
    get() {
      val parts = id.split("|")
      return Parts(parts[0].toLong(), OriginType.from(parts[1]), Type.from(parts[2]))
    }

  fun setId(parts: Parts) {
    id = generatePrimaryKey(parts)
  }

  enum class OriginType(private val value: String) {
    QR("qr"),
    RFID("rfid"),
    NFC("nfcid"),
    BLE("ble");

    val string: String
      get() = value

    /**
     * Differs from string in case for QR, RFID and NFC.
     */
    fun toApiString(): String = when (this) {
      QR -> "QR"
      RFID -> "RFID"
      NFC -> "nfcId"
      BLE -> "ble"
    }

    companion object {
      /**
       * Inverse of string, used when parsing keys; any other value throws.
       */
      fun from(s: String): OriginType {
        return when (s) {
          "qr" -> QR
          "ble" -> BLE
          "rfid" -> RFID
          "nfcid" -> NFC
          else -> throw IllegalArgumentException("$s is not a known OriginType!")
        }
      }
    }
  }

  enum class Type(private val value: String) {
    Employees("employees"),
    Resources("resources"),
    Projects("projects"),
    SecurityBoxes("securityboxes");

    companion object {
      fun from(s: String): Type {
        return when (s) {
          "resources" -> Resources
          "employees" -> Employees
          "projects" -> Projects
          "securityboxes" -> SecurityBoxes
          else -> throw IllegalArgumentException("$s is not a known Type!")
        }
      }
    }

    val string: String
      get() = value
  }

  /**
   * Decoded form of the composite key; generatePrimaryKey joins these fields in this order.
   */
  data class Parts(val id: Long, val origin: OriginType, val type: Type)
}
