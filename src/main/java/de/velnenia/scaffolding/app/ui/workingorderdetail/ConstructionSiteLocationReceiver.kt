/*
 * Turns a device location into a driving-time label for a construction site. When LocationManager
 * delivers a location, receivedLocation queries the Google Distance Matrix API on a background
 * thread. The origin is that location and the destination is the state's customer address. It then
 * passes a text for the given key to the fragment's asyncUpdateConstructionSiteAddress. Network
 * failure, an unreadable body, no route and success each end in one such call. The only exception
 * is when the activity is gone or finishing.
 */
package de.velnenia.scaffolding.app.ui.workingorderdetail

import android.location.Location
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.isSuccessful
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result
import de.velnenia.scaffolding.R
import de.velnenia.scaffolding.app.location.LocationManager
import de.velnenia.scaffolding.app.ui.detailview.DetailViewState
import de.velnenia.scaffolding.app.utilities.extensions.getAppString
import de.velnenia.scaffolding.app.utilities.extensions.getFormattedStringWithContext
import de.velnenia.scaffolding.app.utilities.extensions.isNotFinishing
import de.velnenia.scaffolding.app.utilities.extensions.objSafe
import de.velnenia.scaffolding.app.utilities.getGoogleMapsApiKey
import java.net.URLEncoder
import java.util.Locale
import org.jetbrains.anko.doAsync

/**
 * Is used to calculate the driving time from the users location to a construction site and
 * update the fragment accordingly through its asyncUpdateConstructionSiteAddress-function
 * @param fragment The PunchClockFragment this location calculation is for
 * @param state The DetailViewState of the current construction site should be passed.
 */
class ConstructionSiteLocationReceiver(private val fragment: PunchClockFragment, private val state: DetailViewState, private val key: String) :
    LocationManager.LocationReceiver {

    override fun receivedLocation(location: Location) {
        // This runs off the main thread because the Fuel call below blocks until the response
        // arrives.
        doAsync {
            // If the fragment is detached or its activity is closing, nothing is requested and no
            // update is sent.
            if (fragment.activity != null && !fragment.requireActivity().isFinishing) {
                val apiKey = fragment.activity?.getGoogleMapsApiKey()

                // The origin is sent as "lat,lng" in decimal degrees, e.g. "52.52,13.405". Unlike
                // the destination, it is not URL-encoded.
                val origin = location.latitude.toString() + "," + location.longitude.toString()

                val destination = state.customerAddress

                // The language follows the device locale, e.g. "de", so the returned duration text
                // comes back localised.
                val stringUrl = "https://maps.googleapis.com/maps/api/distancematrix/json?units=metric" +
                        "&origins=" + origin +
                        "&destinations=" + URLEncoder.encode(destination, "utf-8") +
                        "&language=" + Locale.getDefault().language +
                        "&key=" + apiKey

                val (_, response, result) = Fuel.get(stringUrl).responseJson()

                // This is checked again after the request because the activity may have closed
                // while waiting. In that case no update is sent.
                if (fragment.activity == null || fragment.activity?.isNotFinishing() != true) return@doAsync

                // An HTTP failure or an unparsable body is reported to the fragment as a network
                // error.
                if (!response.isSuccessful || result !is Result.Success) {
                    fragment.asyncUpdateConstructionSiteAddress(key, getAppString(R.string.networkError))
                    return@doAsync
                }

                // A null from objSafe is handled the same way as a failed request.
                val data = result.value.objSafe()
                if (data == null) {
                    fragment.asyncUpdateConstructionSiteAddress(key, getAppString(R.string.networkError))
                    return@doAsync
                }

                // first element of the first row of the distance matrix
                val element = data.optJSONArray("rows")
                    ?.optJSONObject(0)
                    ?.optJSONArray("elements")
                    ?.optJSONObject(0)

                // The status is null when any step of the path is missing. Statuses other than
                // "OK", such as NOT_FOUND or ZERO_RESULTS, fall through to the no-route message.
                val status = element?.optString("status")

                if (element != null && status == "OK") {
                    // The duration text, e.g. "25 mins", is inserted into the drivingTimeDuration
                    // string.
                    val distanceText = element
                        .getJSONObject("duration")
                        .getString("text")
                    fragment.asyncUpdateConstructionSiteAddress(key, getFormattedStringWithContext(R.string.drivingTimeDuration, fragment.requireActivity(), distanceText))
                } else {
                    fragment.asyncUpdateConstructionSiteAddress(key, getAppString(R.string.noRouteFound))
                }
            }
        }
    }

    /**
     * No action is taken when the location manager signals completion.
     */
    override fun done() {}
}
