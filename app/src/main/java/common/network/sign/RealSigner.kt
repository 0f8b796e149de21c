/*
 * Turns the prepared request string into its signature string.
 */
package common.network.sign

interface RealSigner {

    fun sign(query: String): String
}
