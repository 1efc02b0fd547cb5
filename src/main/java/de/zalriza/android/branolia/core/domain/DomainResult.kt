package de.zalriza.android.branolia.core.domain

/**
 * type for successful, erroneous and loading results
 */
sealed class DomainResult<T> {
	data class SuccessResult<T>(val data: T) : DomainResult<T>()
	data class ErrorResult<T>(val exception: Exception) : DomainResult<T>()
	/**
	 * Loading may carry data to show meanwhile, or null when there is none.
	 */
	data class LoadingResult<T>(val data: T? = null) : DomainResult<T>()
}
