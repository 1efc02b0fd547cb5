package privacy

/*
 * Events that the settings pages post on the event bus when an entry is picked; the settings
 * activity opens the page or screen each one names.
 */

class ShowAboutEvent

class ShowLibrariesEvent

class ShowNotificationEvent

class ShowSystemNotificationEvent

class ShowNotificationProblemEvent

class ShowDebuggingEvent

class ShowDebuggingBoxInfoEvent
