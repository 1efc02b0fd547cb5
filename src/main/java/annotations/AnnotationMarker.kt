package annotations

/** Marks the public surface of a design-system component (classes and members that apps call). */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
annotation class AnnotationMarker
