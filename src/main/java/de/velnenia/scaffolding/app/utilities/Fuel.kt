/*
 * Extends the Fuel HTTP client with coroutine helpers that run a request on a given dispatcher.
 * The helpers parse JSON bodies with Moshi into single objects or lists and return either nullable
 * values or ApiResponse wrappers. The ApiResponse variants turn failures into text, partly through
 * errorMessage, which prefers a server "error.message" field over status-code and exception
 * messages; when a FuelError is caught, any unconsumed body is released through closeQuietly. The
 * file also supplies a redirect interceptor that re-issues redirected requests itself, helpers
 * that attach JSON bodies with a matching Content-Type, timeout and header tweaks, plain and
 * progress-reporting downloads, and Uri overloads for get, post and put.
 */
package de.velnenia.scaffolding.app.utilities

import android.net.Uri
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Encoding
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.awaitResponse
import com.github.kittinunf.fuel.core.awaitResponseResult
import com.github.kittinunf.fuel.core.extensions.authentication
import com.github.kittinunf.fuel.core.isStatusRedirection
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResponseResult
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.github.kittinunf.fuel.moshi.defaultMoshi
import com.github.kittinunf.result.Result
import com.squareup.moshi.Types
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.rest.ApiResponse
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.toJsonObjectOrNull
import com.google.common.io.Closeables
import java.io.File
import java.io.InputStream
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.nio.charset.Charset
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import logging.Log2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import okio.buffer
import okio.source

const val BasePathIdentifier = "index.php/"

const val FileFormData = "file-form-data"

/**
 * Builds a Fuel response interceptor: given the next handler, it returns a handler that follows a
 * 3xx response by sending a new request and passing that request's response to next, together with
 * the original request object. Redirects are followed unless the request's allowRedirects option
 * is false; a null option counts as allowed.
 */
fun FuelManager.redirectInterceptor(
  beforeRedirect: (Response) -> Unit,
  stripAuthorization: Boolean = true
): ((Request, Response) -> Response) -> ((Request, Response) -> Response) = { next ->
  { request: Request, response: Response ->
    if (response.isStatusRedirection && request.executionOptions.allowRedirects ?: true) {
      // Only the first Location value is used; a missing or empty Location passes the 3xx response
      // on unchanged.
      val location = response.headers["Location"]?.firstOrNull()

      if (location.isNullOrEmpty()) {
        next(request, response)
      } else {
        val redirectUrl = location.split('?').first()
        val url = if (URI(redirectUrl).isAbsolute) URL(location) else URL(request.url, location)
        // 301, 302 and 303 turn the follow-up into GET; other 3xx codes such as 307 keep the
        // original method.
        val method = if (redirectStatusCodes.contains(response.statusCode)) Method.GET else request.method

        // All original headers are copied to the follow-up request.
        val redirectRequest = this@redirectInterceptor.request(Encoding(method, url.toString())).header(request.headers)

        // By default the Authorization header is dropped, so credentials are not sent to the
        // redirect target.
        if (stripAuthorization) {
          redirectRequest.headers.remove("Authorization")
        }

        // The body is replayed only when the method is unchanged and the body can still be read;
        // after a switch to GET no body is sent.
        if (method == request.method && !request.body.isEmpty() && !request.body.isConsumed()) {
          redirectRequest.body(request.body)
        }

        // The callback sees the 3xx response before the follow-up request is sent and awaited
        // synchronously.
        beforeRedirect(response)
        next(request, redirectRequest.response().second)
      }
    } else {
      next(request, response)
    }
  }
}

/**
 * Redirect codes whose follow-up request is forced to GET by redirectInterceptor.
 */
internal val redirectStatusCodes = listOf(
  HttpURLConnection.HTTP_MOVED_PERM,
  HttpURLConnection.HTTP_MOVED_TEMP,
  HttpURLConnection.HTTP_SEE_OTHER
)

/**
 * Returns Fuel's request/response/Result triple with the body parsed by jsonDeserializer, running
 * on the given context.
 */
suspend inline fun Request.awaitJson(context: CoroutineContext = Dispatchers.IO) =
  withContext(context) { this@awaitJson.awaitResponseResult(jsonDeserializer()) }

/**
 * awaitResponse throws on failure, so the catch blocks carry the error path: every failure,
 * including non-2xx responses, yields null, and only FuelErrors close the body.
 */
suspend inline fun <reified U : Any> Request.awaitListOf(context: CoroutineContext = Dispatchers.IO): List<U>? =
  try {
    // For U = Item this builds the type List<Item>, which the reified parameter makes available at
    // runtime.
    val type: Type = Types.newParameterizedType(List::class.java, U::class.java)
    val adapter = defaultMoshi.build().adapter<List<U>>(type)

    val (_, response, result) = withContext(context) {
      this@awaitListOf.awaitResponse(object : ResponseDeserializable<List<U>> {
        override fun deserialize(content: String) = adapter.fromJson(content)
        // The stream variant reads through an Okio buffered source instead of a full string.
        override fun deserialize(inputStream: InputStream) = adapter.fromJson(inputStream.source().buffer())
      })
    }

    // Moshi can return null for a JSON null body, so a 2xx response may still give null.
    if (response.isSuccessful) {
      result
    } else {
      null
    }
  } catch (fuelError: FuelError) {
    // Releases any unread body of the failed response before logging.
    fuelError.response.closeQuietly()
    Log2.tag(Request::class.java.simpleName)
      .error(fuelError.stackTraceToString())
    null
  } catch (exception: Exception) {
    Log2.tag(Request::class.java.simpleName)
      .error(exception.stackTraceToString())
    null
  }

// await list of object
suspend inline fun <reified U : Any> Request.awaitListResponseOf(context: CoroutineContext = Dispatchers.IO): ApiResponse<List<U>> =
  try {
    // Unlike awaitListOf, this uses awaitResponseResult, so parse and HTTP failures arrive in
    // result rather than being thrown.
    val type: Type = Types.newParameterizedType(List::class.java, U::class.java)
    val adapter = defaultMoshi.build().adapter<List<U>>(type)
    val (_, response, result) = withContext(context) {
      this@awaitListResponseOf.awaitResponseResult(object : ResponseDeserializable<List<U>> {
        override fun deserialize(content: String) = adapter.fromJson(content)
        override fun deserialize(inputStream: InputStream) = adapter.fromJson(inputStream.source().buffer())
      })
    }
    // A 2xx response either wraps the parsed list or turns the failure into text via errorMessage,
    // with the failure's cause as fallback.
    if (response.isSuccessful) {
      // this command will get the item Or exception
      result.fold(
        {
          ApiResponse.of(it)
        },
        {
          @Suppress("UNCHECKED_CAST")
          ApiResponse.error((result as Result<FuelJson, FuelError>).errorMessage(it.cause))
        }
      )
    } else {
      // Non-2xx responses give text such as "404 - Not Found" without reading the body.
      ApiResponse.error("${response.statusCode} - ${response.responseMessage}")
    }
  } catch (fuelError: FuelError) {
    fuelError.response.closeQuietly()
    // Thrown errors produce the full stack trace text as the error message.
    ApiResponse.error(fuelError.stackTraceToString())
  } catch (exception: Exception) {
    ApiResponse.error(exception.stackTraceToString())
  }

// await a single object
suspend inline fun <reified U : Any> Request.awaitObjectOf(context: CoroutineContext = Dispatchers.IO): U? =
  try {
    // Same flow as awaitListOf for a single object, but failures are not logged; the adapter is
    // built from U::class.java alone.
    val adapter = defaultMoshi.build().adapter(U::class.java)

    val (_, response, result) = withContext(context) {
      this@awaitObjectOf.awaitResponse(object : ResponseDeserializable<U> {
        override fun deserialize(content: String) = adapter.fromJson(content)
        override fun deserialize(inputStream: InputStream) = adapter.fromJson(inputStream.source().buffer())
      })
    }
    if (response.isSuccessful) {
      result
    } else {
      null
    }
  } catch (fuelError: FuelError) {
    fuelError.response.closeQuietly()
    null
  } catch (exception: Exception) {
    null
  }

// await a single object as ApiResponse
suspend inline fun <reified U : Any> Request.awaitObjectResponseOf(context: CoroutineContext = Dispatchers.IO): ApiResponse<U> =
  try {
    val adapter = defaultMoshi.build().adapter(U::class.java)
    // The status is never checked here; only success or failure of the Result decides the outcome,
    // and errorMessage reads any status code from the failure's response.
    val (_, _, result) = withContext(context) {
      this@awaitObjectResponseOf.awaitResponseResult(object : ResponseDeserializable<U> {
        override fun deserialize(content: String) = adapter.fromJson(content)
        override fun deserialize(inputStream: InputStream) = adapter.fromJson(inputStream.source().buffer())
      })
    }
    result.fold(
      {
        ApiResponse.of(it)
      },
      {
        @Suppress("UNCHECKED_CAST")
        ApiResponse.error((result as Result<FuelJson, FuelError>).errorMessage(it.cause))
      }
    )
  } catch (fuelError: FuelError) {
    fuelError.response.closeQuietly()
    ApiResponse.error(fuelError.stackTraceToString())
  } catch (exception: Exception) {
    ApiResponse.error(exception.stackTraceToString())
  }

/**
 * Cache file from an url
 * @param url
 * @return availability of cache file
 */
suspend fun cacheFile(url: String): Boolean {
  // Reads the whole body into memory with a 90-second timeout and discards it; only the status is
  // used.
  val (_, response, _) = Fuel.get(url)
    .timeout(90_000)
    .awaitByteArrayResponseResult()

  if (response.isSuccessful) {
    Log2.debug("Cached $url")
  } else {
    Log2.debug("Failed caching $url")
  }

  // True only for a 2xx response.
  return response.isSuccessful
}

/**
 * Close response body quietly without affecting response result and parsing
 */
suspend fun Response.closeQuietly() {
  try {
    // An already consumed body needs no closing, so it returns silently.
    if (body().isConsumed()) return

    val message = "Closing unconsumed response body for request(${this.url})"

    Log2
      .tag(Response::class.java.simpleName)
      .debug(message)

    // Opening and closing the stream is I/O, so it runs on the IO dispatcher.
    withContext(Dispatchers.IO) {
      Closeables.closeQuietly(body().toStream())
    }
  } catch (exception: Exception) {
    // Exceptions are logged and never rethrown, so callers in catch blocks keep their own result.
    Log2
      .tag(Response::class.java.simpleName)
      .error("Response.closeQuietly() threw: $exception")
  }
}

/**
 * Callback-based: the whole body is held in memory and written only for a 2xx success. onDone runs
 * in every case, and the file is left untouched on failure.
 */
fun downloadFile(url: String, destination: File, onDone: (Response, Result<ByteArray, FuelError>) -> Unit) {
  Fuel.get(url)
    .timeout(90_000)
    .response { _, response, result ->
      if (response.isSuccessful && result is Result.Success) {
        destination.writeBytes(result.get())
      }
      onDone(response, result)
    }
}

suspend fun downloadFileAwait(url: String, destination: File, onState: (DownloadState) -> Unit): Pair<Response, Result<ByteArray, FuelError>> {
  // Fuel streams the body to destination while progress reports state, e.g. 512 of 2048 bytes
  // gives Downloading(25).
  val (_, response, result) = Fuel
    .download(url)
    .fileDestination { _, _ ->
      destination
    }
    .progress { readBytes, totalBytes ->
      val percentDone = (readBytes.toDouble() / totalBytes.toDouble() * 100.0).toInt()
      // Finished is reported once the byte count reaches the total.
      if (readBytes == totalBytes) {
        onState(DownloadState.Finished)
      } else {
        onState(DownloadState.Downloading(percentDone))
      }
    }
    .timeout(90_000)
    .awaitByteArrayResponseResult()
  // The response and result are returned for the caller to check; no status check happens here.
  return response to result
}

/**
 * Serializes [json] with Moshi, adds it to the body of the request and sets the content type to "application/json".
 *
 * @param [json] the object to encode as the body
 * @return [Request]
 */
inline fun <reified T : Any> Request.moshiBody(json: T): Request {
  // Sets the JSON content type, then encodes json with a Moshi adapter for T::class.java.
  header(mapOf("Content-Type" to "application/json"))
  val adapter = defaultMoshi.build().adapter(T::class.java)
  body(adapter.toJson(json))
  return this
}

/**
 * General JsonElement overload; when the static type is JsonObject or JsonArray the more specific
 * overloads below are chosen, and they produce the same body.
 */
fun Request.body(json: JsonElement): Request {
  header(mapOf("Content-Type" to "application/json"))
  body(json.toString())
  return this
}

/**
 * Adds this [JsonObject] to the body of the request and sets the content type to "application/json".
 *
 * @param [json] [JsonObject] the json encoded body
 * @return [Request]
 */
fun Request.body(json: JsonObject): Request {
  header(mapOf("Content-Type" to "application/json"))
  body(json.toString())
  return this
}

fun Request.body(array: JsonArray): Request {
  header(mapOf("Content-Type" to "application/json"))
  body(array.toString())
  return this
}

fun Request.addBasicAuthHeader(): Request = authentication().basic(
  username = "API_USERNAME",
  password = "API_PASSWORD"
)

/**
 * A null map leaves the request unchanged; the same request is returned for chaining.
 */
fun Request.addHeaderIfNotNull(headers: Map<String, String>?): Request {
  headers?.let {
    header(it)
  }
  return this
}

fun Request.disableTimeouts(): Request {
  // Both the connect and read timeouts become Int.MAX_VALUE milliseconds.
  timeout(Int.MAX_VALUE)
  timeoutRead(Int.MAX_VALUE)
  return this
}

/**
 * Get an error message from the given result.
 * Uses the "error.message" field of the response body if there is one,
 * else a message with the HTTP status code of a failure,
 * else a message with the localized message of [cause],
 * else a generic network error message.
 * @param cause the throwable that caused the failure, if any
 * @return the error message from the given result
 */
suspend fun Result<FuelJson, FuelError>.errorMessage(cause: Throwable? = null): String = withContext(Dispatchers.IO) {
  try {
    // A status of -1 is treated as no status, so the chain falls through to the cause.
    val statusCode: Int? = when (this@errorMessage) {
      is Result.Success -> null
      is Result.Failure -> this@errorMessage.error.response.statusCode.takeIf { it != -1 } // HTTP status code
    }

    // Failure bodies are decoded with the platform default charset.
    val responseDataString: String = when (this@errorMessage) {
      is Result.Success -> this@errorMessage.value.content
      is Result.Failure -> String(this@errorMessage.error.response.data, Charset.defaultCharset())
    }

    /**
     * Try parsing the responseDataString to get the "error" message from the body, if there is any
     */
    responseDataString.toJsonObjectOrNull()?.optJSONObject("error")?.optString("message")
      ?: statusCode?.let {
        // Fallback order: a body of {"error":{"message":"Bad token"}} with status 401 yields "Bad
        // token"; without that field the 401 message is used.
        getAppString(R.string.networkErrorStatusCode, it)
      }
      ?: cause?.localizedMessage?.let {
        getAppString(R.string.networkErrorException, it)
      }
      ?: getAppString(R.string.networkError)

  } catch (exception: Exception) {
    // Exceptions raised while building the message are themselves turned into a message.
    getAppString(R.string.networkErrorException, exception.localizedMessage ?: exception.toString())
  }
}

/**
 * Overloads that accept an Android Uri and pass its string form to the matching String method.
 */
fun Fuel.get(uri: Uri): Request {
  return this.get(uri.toString())
}

fun Fuel.post(uri: Uri): Request {
  return this.post(uri.toString())
}

fun Fuel.put(uri: Uri): Request {
  return this.put(uri.toString())
}
