/*
 * Shows the outcome of placing an order. start passes a PlaceOrderConfirmationModel as an intent
 * extra, and onCreate hands it to PlaceOrderConfirmationFragment. The fragment calls
 * finishWithResult when the user leaves. A successful finish sets RESULT_OK and also asks the Play
 * in-app review API for a review flow. The review info arrives asynchronously, and
 * launchReviewFlow is called with this activity only if the request succeeded.
 */
package nz.co.sydedex.lpg.rd.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.resources.R.anim as AnimIds
import app.resources.R.layout as LayoutRes
import app.resources.R.id as ViewIds
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.Task
import logging.Logger
import nz.co.sydedex.lpg.rd.model.PlaceOrderConfirmationModel

class LpgPlaceOrderConfirmationActivity : AppCompatActivity() {

    companion object Launcher {

        /**
         * The context must be an Activity because of the cast needed for the transition. With any
         * other context, the cast throws after startActivity has already run.
         */
        fun start(context: Context, confirmationData: PlaceOrderConfirmationModel) {
            val intent = Intent(context, LpgPlaceOrderConfirmationActivity::class.java)
            intent.putExtra("requestData", confirmationData)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(0, AnimIds.openExit)
        }
    }

    private lateinit var lpgPlaceOrderConfirmationFragment: PlaceOrderConfirmationFragment

    /**
     * The review request completes later on its task. Its outcome is handled in
     * onReviewRequestComplete, which receives the same manager so the flow can be launched from
     * it.
     */
    private fun requestReview() {
        val manager = ReviewManagerFactory.create(application)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            onReviewRequestComplete(manager, this, request)
        }
    }

    private fun onReviewRequestComplete(
        manager: ReviewManager, activity: LpgPlaceOrderConfirmationActivity, request: Task<ReviewInfo>,
    ) {
        if (request.isSuccessful) { // We got the ReviewInfo object
            manager.launchReviewFlow(activity, request.result)
        } else {
            // A failed request is only logged, and the result already set for the caller is
            // unchanged.
            Logger.log("Request for review info not retrieved: ${request.exception}")
        }
    }

    private fun addFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        supportFragmentManager.beginTransaction()
            .add(ViewIds.fragmentContainer, fragment, fragment.javaClass.name).also {
                if (addToBackStack) it.addToBackStack(fragment.javaClass.name)
            }.commitAllowingStateLoss()
    }

    /**
     * true gives RESULT_OK and triggers the review request, while false gives RESULT_CANCELED with
     * no review. setResult runs before finish so the caller receives the value.
     */
    fun finishWithResult(isResultSuccess: Boolean) {
        setResult(if (isResultSuccess) RESULT_OK else RESULT_CANCELED)
        if (isResultSuccess) requestReview() // In-app review request
        finish()
        overridePendingTransition(0, AnimIds.closeExit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityLayout)

        // The extras must contain "requestData". Otherwise the !! or the cast throws before any UI
        // is built.
        val data = intent.extras!!.get("requestData") as PlaceOrderConfirmationModel
        lpgPlaceOrderConfirmationFragment = PlaceOrderConfirmationFragment.newInstance(data)
        if (savedInstanceState == null) addFragment(lpgPlaceOrderConfirmationFragment)
    }
}
