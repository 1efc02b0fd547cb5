package de.zalriza.android.branolia.core.domain

/**
 * type for successful, erroneous and loading results
 */
sealed class DomainResult<T> {
	data class Success<T>(val data: T) : DomainResult<T>()
	data class Error<T>(val exception: Exception) : DomainResult<T>()
	/**
	 * Loading may carry data to show meanwhile, or null when there is none.
	 */
	data class Loading<T>(val data: T? = null) : DomainResult<T>()
}
