package app.timeline.entry

abstract class TimelineEntry {
	var index: Int = 0
	var timestamp: Long = 0L

	// Unique, increasing number for every entry created
	val id: Long = nextId++

	abstract val viewType: Int

	open val entryType: UpdateType = UpdateType.DEFAULT
	open val isSelected: Boolean = false

	companion object {
		/**
		 * Shared by every subclass, so ids are unique across all entry types.
		 */
		private var nextId: Long = 0
	}
}
