package performance

import app.ar.measure.MeasureController
import com.google.ar.core.TrackingFailureReason

/**
 * Metrics tracking for a scan.
 */
class ScanMetrics {
    // Time tracking
    private var startTime: Long = 0
    /**
     * lapStart and stageStart stay 0 until startLap or startStage is called. A recording made
     * before that measures from time 0.
     */
    private var lapStart: Long = 0
    private var stageStart: Long = 0

    // Metrics
    private val metrics = PerformanceData()

    // start time per phase
    private var phaseStartTimes = mutableMapOf<TimedPhase, Long>().withDefault { 0 }

    /**
     * Records an adjustment of type [Adjustment] for a shape.
     * Increments the number of adjusted shapes and adds the adjustment to the list of adjustments
     * for the given shape.
     *
     * @param key The pair of id-shape representing the shape that was adjusted.
     * @param adjustment The adjustment to record.
     */
    fun recordAdjustment(
        key: Pair<String, MeasureController.ShapeMode>,
        adjustment: Adjustment,
    ) {
        val adjustments = metrics.adjustmentsPerShape
        // This goes up on every call, including repeated adjustments of the same key.
        metrics.numberAdjustedShapes++

        if (adjustments[key] == null) {
            adjustments[key] = mutableListOf()
        }
        adjustments[key]?.add(adjustment)
    }

    /**
     * Records the cancelled shape mode for the current session.
     *
     * @param mode The cancelled shape mode.
     */
    fun recordMode(mode: MeasureController.ShapeMode) {
        val numberCancellations = metrics.numberCancellations
        numberCancellations[mode] = numberCancellations.getOrDefault(mode, 0) + 1
    }

    /**
     * Calculates the elapsed time between the current system time and the start lap time,
     * and adds the result to the [metrics].durationsDialog list.
     */
    fun recordLap() {
        val elapsedTime = System.currentTimeMillis() - lapStart
        metrics.durationsDialog.add(elapsedTime)
    }

    /**
     * This method calculates and records the duration of the current session.
     * If the duration has already been recorded, it returns early to avoid recalculations.
     * It sets the [metrics].durationStartToTracking to the elapsed time since the start of the session.
     */
    fun finishSession() {
        // Only the first positive duration is kept, so later calls do nothing.
        if (metrics.durationStartToTracking > 0) return
        metrics.durationStartToTracking =
            System.currentTimeMillis() - startTime
    }

    /**
     * Marks the end of a phase of type [TimedPhase].
     *
     * If the phase duration has not been recorded before, it records the duration as the difference
     * between the current system time and the start time of the phase.
     *
     * @param type The type of phase that has finished.
     * @see TimedPhase
     */
    fun finishPhase(type: TimedPhase) {
        // Each phase's duration is recorded once. Later finishes of the same phase are ignored.
        if (metrics.durationOnboardings.getOrDefault(type, 0) > 0) return

        // A phase that was never started reads as 0 through withDefault, so the result is the raw
        // current time.
        val phaseDuration = System.currentTimeMillis() - (phaseStartTimes.getValue(type))
        metrics.durationOnboardings[type] = phaseDuration
    }

    /**
     * Records the step time for the specified phase and step when running a phase of type [TimedPhase].
     *
     * @param type The phase for which the step time needs to be recorded.
     * @param step The step number in the phase for which the time needs to be recorded.
     */
    fun recordStepTime(type: TimedPhase, step: Int) {
        // Each step of a phase is recorded once.
        if (metrics.durationInOnboarding[type]?.get(step) != null) {
            return
        }
        val durationInOnboarding = metrics.durationInOnboarding[type]
        // Each step is measured from the phase start plus all earlier steps, so steps are
        // consecutive slices. With a start at 1000, step 1 at 1500 gives 500, and step 2 at 1800
        // gives 1800 − (1000 + 500) = 300.
        val timeSinceStepStart = System.currentTimeMillis() - (
            phaseStartTimes.getValue(type) + (
                durationInOnboarding?.values?.sum()
                    ?: 0
                )
            )

        if (metrics.durationInOnboarding[type] == null) {
            metrics.durationInOnboarding[type] = mutableMapOf()
        }
        metrics.durationInOnboarding[type]?.set(
            step,
            timeSinceStepStart,
        )
    }

    /**
     * Calculates the elapsed time since the start of the process and assigns that value to the
     * [metrics].durationSession variable.
     */
    fun recordDuration() {
        // This overwrites on every call, unlike finishSession.
        metrics.durationSession = System.currentTimeMillis() - startTime
    }

    /**
     * Calculates the duration of a particular stage in the process and records it
     * in the [metrics] object.
     *
     * @param key The pair of id-shape representing the stage that is being timed.
     */
    fun recordStage(key: Pair<String, MeasureController.ShapeMode>) {
        // stageStart is shared, so one stage is timed at a time. Recording the same key again
        // replaces its value.
        metrics.durationsShapes[key] = System.currentTimeMillis() - stageStart
    }

    /**
     * Records the duration and step information for the sub-step in the current stage.
     *
     * @param key the [String] id and [MeasureController.ShapeMode] of the shape that is being processed.
     * @param step the sub-step within the current stage.
     */
    fun recordSubStep(key: Pair<String, MeasureController.ShapeMode>, step: Int) {
        if (metrics.durationsInShape[key] == null) {
            metrics.durationsInShape[key] = mutableMapOf()
        }
        // Same slicing as recordStepTime, but with no once-only guard. With stageStart at 2000,
        // step 0 at 2400 gives 400, and step 1 at 2700 gives 300.
        val timeSinceStageStart = System.currentTimeMillis() -
            (stageStart + (metrics.durationsInShape[key]?.values?.sum() ?: 0))
        metrics.durationsInShape[key]?.set(step, timeSinceStageStart)
    }

    /**
     * Records a tracking failure reason.
     *
     * @param reason The [TrackingFailureReason] that occurred.
     */
    fun recordFailure(reason: TrackingFailureReason?) {
        // Null and NONE are not failures. Other reasons are counted under their enum name.
        if (reason != null && reason != TrackingFailureReason.NONE) {
            recordFailureReason(reason.name)
        }
    }

    /**
     * Returns the current metrics object.
     *
     * @return a instance of type [PerformanceData] that contains the current metrics data for the
     * scanning session.
     */
    internal fun getMetrics(): PerformanceData {
        // This returns the live object, so later recordings show up in it.
        return metrics
    }

    /**
     * Increments the number of redos that have been completed for the [metrics] object.
     */
    fun countFrame() {
        metrics.numberRedos++
    }

    /**
     * Increments the number of clears performed on the [metrics] object.
     */
    fun countRetry() {
        metrics.numberClears++
    }

    /**
     * Sets the [lapStart] to the current system time in milliseconds.
     * This method can be called at the start of an operation to record the time at which the operation started.
     */
    fun startLap() {
        lapStart = System.currentTimeMillis()
    }

    /**
     * Increments the number of undone actions by 1.
     */
    fun countError() {
        metrics.numberUndos++
    }

    /**
     * Records a failure reason in the error-to-number mapping of the metrics.
     *
     * @param reason The reason for the failure.
     */
    fun recordFailureReason(reason: String) {
        val errorToNumber = metrics.errorToNumber
        // Each reason string has its own count, starting at 1.
        errorToNumber[reason] = errorToNumber.getOrDefault(reason, 0) + 1
    }

    /**
     * Sets the [phaseStartTimes] to the current system time in milliseconds,
     * with the provided [TimedPhase] as its key.
     *
     * @param type The [TimedPhase] to set the start time for.
     */
    fun startPhase(type: TimedPhase) {
        // Restarting a phase moves its start time. Its finished duration is still blocked by the
        // guard in finishPhase.
        phaseStartTimes[type] = System.currentTimeMillis()
    }

    /**
     * Sets the [stageStart] to the current system time in milliseconds.
     * This method can be called at the start of a stage to record the time at which the stage started.
     */
    fun startStage() {
        stageStart = System.currentTimeMillis()
    }

    /**
     * Sets the [startTime] to the current system time in milliseconds.
     */
    fun startSession() {
        startTime = System.currentTimeMillis()
    }
}
