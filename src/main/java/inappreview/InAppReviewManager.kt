/*
 * Holds back the Play in-app review behind a persisted call counter, then runs the two-step Play
 * flow: requestReviewFlow fetches a ReviewInfo asynchronously, and the completion listener hands
 * it to launchReviewFlow on the same activity.
 */
package inappreview

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import com.google.android.play.core.review.ReviewManager

class InAppReviewManager {

    companion object {
        private const val TAG = "InAppReview"

        private fun onReviewFlowComplete(
            reviewManager: ReviewManager,
            activity: Activity,
            task: Task<ReviewInfo>
        ) {
            // Only a successful task carries a ReviewInfo, and reading the result of a failed task
            // throws, so a failure is only logged.
            if (task.isSuccessful) {
                val reviewInfo = task.result
                reviewManager.launchReviewFlow(activity, reviewInfo)
            } else {
                Logger.warning(TAG, "in app review request unsuccessful")
            }
        }
    }

    // The first 10 calls only count up and skip the review request.
    private fun reserveRequestSlot(): Boolean {
        val count = PreferenceHelper.getWarmUpCounter()
        // For example, a stored counter of 9 becomes 10 and this call is still skipped; after that
        // the counter stays at 10 and every call goes ahead.
        if (count < 10) {
            PreferenceHelper.setWarmUpCounter(count + 1)
            return true
        }
        return false
    }

    fun requestReview(activity: Activity) {
        val reviewManager = ReviewManagerFactory.create(activity)
        if (reserveRequestSlot()) {
            Logger.info(TAG, "in app review still warming up")
            return
        }
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task -> onReviewFlowComplete(reviewManager, activity, task) }
    }
}
