/*
 * Exposes an optional display name and identifier for a product.
 */
package wan

interface ProductInfo {
    val displayName: String?
    val identifier: String?
}
