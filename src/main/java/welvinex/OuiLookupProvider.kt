/*
 * Exposes a single OuiLookup instance through one read-only property.
 */
package welvinex

interface OuiLookupProvider {

  val oUiLookup: OuiLookup

}
