/*
 * Runs a block and returns its elapsed time in fractional milliseconds, measured with
 * System.nanoTime.
 */
package app.timing

fun measureMillis(code: () -> Unit): Double {
    val startTimeNano = System.nanoTime()
    code()
    val endTimeNano = System.nanoTime()
    // Floating division keeps fractions, so 1,500,000 ns gives 1.5 ms.
    return (endTimeNano - startTimeNano) / 1_000_000.0
}

fun <T> measureMillisWithResult(code: () -> T): Pair<T, Double> {
    val startTimeNano = System.nanoTime()
    val result = code()
    val endTimeNano = System.nanoTime()
    val elapsedMillis = (endTimeNano - startTimeNano) / 1_000_000.0
    return Pair(result, elapsedMillis)
}
