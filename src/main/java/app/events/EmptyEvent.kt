/*
 * Carries no data, so subscribers can react only to its type.
 */
package app.events

class EmptyEvent
