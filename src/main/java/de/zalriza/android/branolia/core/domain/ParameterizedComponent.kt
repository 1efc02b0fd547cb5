package de.zalriza.android.branolia.core.domain

/**
 * Might be used to define domain objects with dependencies that should be provided at runtime as additional constructor parameters (alongside the regular dependency injected parameters).
 */
interface ParameterizedComponent
