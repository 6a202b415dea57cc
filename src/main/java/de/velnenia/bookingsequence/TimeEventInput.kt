/*
 * Wraps a TimeEventShared in one of four variants, Travel, Work, Pause or End. Each variant reads
 * its project and working-order ids straight from the wrapped event. Only Work passes the event's
 * task through; the other three report a null task.
 */
package de.velnenia.bookingsequence

/**
 * The private constructor keeps the four nested data classes as the only subclasses; each one's
 * equality is based on the wrapped event.
 */
sealed class TimeEventInput private constructor(open val event: TimeEventShared) {
    data class Travel(override val event: TimeEventShared) : TimeEventInput(event) {
        override val projectId
            get() = event.projectId
        /**
         * Any task present on the shared event is hidden for Travel.
         */
        override val task: String?
            get() = null
        override val workingOrderId
            get() = event.workingOrderId
    }

    data class Work(override val event: TimeEventShared) : TimeEventInput(event) {
        override val projectId
            get() = event.projectId
        override val task: String?
            get() = event.task
        override val workingOrderId
            get() = event.workingOrderId
    }

    data class Pause(override val event: TimeEventShared) : TimeEventInput(event) {
        override val projectId
            get() = event.projectId
        override val task: String?
            get() = null
        override val workingOrderId
            get() = event.workingOrderId
    }

    data class End(override val event: TimeEventShared) : TimeEventInput(event) {
        override val projectId
            get() = event.projectId
        override val task: String?
            get() = null
        override val workingOrderId
            get() = event.workingOrderId
    }

    abstract val projectId: Long
    abstract val task: String?
    abstract val workingOrderId: Long
}
