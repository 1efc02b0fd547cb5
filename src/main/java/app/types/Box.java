/*
 * Declares an empty generic class with one type parameter.
 */
package app.types;

public class Box<T> {
}
