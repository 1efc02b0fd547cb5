package de.zalriza.android.branolia.core.domain

/**
 * Domain objects represent the core business logic of the application.
 * They contain models, interfaces, use cases and other domain-specific components that define the functionality and structure of the domain.
 */
interface DomainObject
