/*
 * Declares a List type whose elements are constants of one enum.
 */
package app.enums

interface EnumEntries<E : Enum<E>> : List<E>
