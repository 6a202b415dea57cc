/*
 * Returns a new ScanMetrics instance on each call.
 */
package dev.elrevel.armeasurelib

import performance.ScanMetrics

internal fun createScanMetrics(): ScanMetrics = ScanMetrics()
