/*
 * Plain holder for one stack frame's call flags, function and source names, parameters, locations
 * and raw data.
 */
package app.trace

class StackFrame(
    val isCall: Boolean,
    private val isInline: Boolean,
    val functionName: String?,
    val sourceFile: String?,
    private val parameters: List<StackParameter>?,
    val packageHash: String?,
    val locations: List<DeviceStatusChangeUseCaseImpl>?,
    private val rawData: String?
)
