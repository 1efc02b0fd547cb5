package app.validation

/** All validation states implement this interface */
interface ValidationState
