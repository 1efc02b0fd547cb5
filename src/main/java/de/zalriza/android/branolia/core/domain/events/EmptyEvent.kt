/*
 * Event class with no fields or members, so an instance carries no data.
 */
package de.zalriza.android.branolia.core.domain.events

class EmptyEvent {
}
