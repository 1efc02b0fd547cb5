package ug

/** Posted on the event bus when a smart home device's switch state changed. */
class SmartHomeStatusEvent(val identifier: String? = null)
