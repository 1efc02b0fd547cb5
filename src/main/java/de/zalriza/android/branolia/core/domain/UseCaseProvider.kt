package de.zalriza.android.branolia.core.domain

/** The provider of use cases, under the name the app's view models give it. */
typealias UseCaseProvider = ParameterizedComponentProvider
