package app.ui.resourceids

/**
 * Tables of resource ids, three ids per table.
 */
object ResourceIdTables {

	/**
	 * Resource ids of the `disabled` table
	 */
	val disabledIds = arrayOf(
		2131886406,
		2131886411,
		2131886410,
	)

	/**
	 * Resource ids of the `surface` table
	 */
	val surfaceIds = arrayOf(
		2131886407,
		2131886407,
		2131886407,
	)

	/**
	 * Resource ids of the `placeholder` table
	 */
	val placeholderIds = arrayOf(
		2131886493,
		2131886499,
		2131886496,
	)

	/**
	 * Resource ids of the `primary` table
	 */
	val primaryIds = arrayOf(
		2131886494,
		2131886500,
		2131886497,
	)

	/**
	 * Resource ids of the `secondary` table
	 */
	val secondaryIds = arrayOf(
		2131886493,
		2131886499,
		2131886496,
	)

	/**
	 * Resource ids of the `tertiary` table
	 */
	val tertiaryIds = arrayOf(
		2131886563,
		2131886565,
		2131886564,
	)

	/**
	 * Resource ids of the `accent` table
	 */
	val accentIds = arrayOf(
		2131886576,
		2131886578,
		2131886577,
	)

	/**
	 * Resource ids of the `outline` table
	 */
	val outlineIds = arrayOf(
		2131886619,
		2131886622,
		2131886620,
	)

	/**
	 * Resource ids of the `error` table
	 */
	val errorIds = arrayOf(
		2131888104,
		2131888107,
		2131888105,
	)
}
