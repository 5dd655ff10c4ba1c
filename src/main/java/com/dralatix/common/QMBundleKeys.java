package com.dralatix.common;

/**
 * Keys of the extras and arguments that screens hand to each other.
 */
public class QMBundleKeys {

	/** int: index of the component a screen shows. */
	public static final String COMPONENT_INDEX = "component_index";
	/** String: name of the component a screen shows. */
	public static final String COMPONENT_NAME = "component_name";
	/** String: the detail-component key a detail screen was launched for. */
	public static final String DETAIL_COMPONENT_KEY = "com.dralatix.common.detailComponentKey";
	/** boolean: the attendee details show the attendee's photo. */
	public static final String ATTENDEE_DETAILS_SHOW_PHOTO = "com.dralatix.common.attendeeDetailsShowPhoto";
	/** boolean: a detail fragment shows its section header. */
	public static final String FRAGMENT_SHOW_SECTION_HEADER = "com.dralatix.common.fragmentShowSectionHeader";
	/** boolean: the user chose an event to open. */
	public static final String APPLICATION_START_EVENT_CHOSEN = "com.dralatix.common.applicationStartEventChosen";
}
