/*
 * Contract of two predicates that test a MAC address, which may be null, or a model name.
 */
package welvinex

interface OuiLookup {

  fun matchesMacAddress(macAddress: String?): Boolean

  fun matchesModelName(modelName: String): Boolean

}
