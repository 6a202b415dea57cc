/*
 * Pairs loaded data with a Status and an optional message. The companion factories each fix one
 * status. Only error sets a message. Data is a var, so it can be replaced after the Resource is
 * built.
 */
package de.velnenia.scaffolding.app.utilities

/**
 * A generic class that contains data and status about loading this data.
 */
class Resource<T>(
    val status: Status,
    var data: T? = null,
    val message: String? = null
) {

    companion object {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data)
        }

        fun <T> error(data: T?, msg: String?): Resource<T> {
            return Resource(Status.ERROR, data, msg)
        }

        /**
         * Data defaults to null, since a load in progress may have nothing to show yet.
         */
        fun <T> loading(data: T? = null): Resource<T> {
            return Resource(Status.LOADING, data)
        }

        fun <T> offline(data: T?): Resource<T> {
            return Resource(Status.NO_INTERNET, data)
        }
    }

    enum class Status {SUCCESS, ERROR, LOADING, NO_INTERNET}
}
