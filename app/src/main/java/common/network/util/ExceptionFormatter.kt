/*
 * Flattens a throwable and its chain of causes into one line, such as
 * IOException(msg)->EOFException(null). Null input gives an empty string.
 */
package common.network.util

object ExceptionFormatter {

    @JvmStatic
    fun format(throwable: Throwable?): String {
        val result = StringBuilder()
        var t = throwable
        while (t != null) {
            result.append(t.javaClass.simpleName).append("(").append(t.message).append(")")
            t = t.cause
            if (t != null) {
                result.append("->")
            }
        }
        return result.toString()
    }
}
