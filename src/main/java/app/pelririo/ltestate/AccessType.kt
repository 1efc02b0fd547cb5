/*
 * Declares the four access kinds DSL, FIBER, ATA and UNKNOWN as a plain enum.
 */
package app.pelririo.ltestate

enum class AccessType { DSL, FIBER, ATA, UNKNOWN }
