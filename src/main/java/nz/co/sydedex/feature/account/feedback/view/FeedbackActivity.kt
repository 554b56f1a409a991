package nz.co.sydedex.feature.account.feedback.view

import app.feedback.FeedbackFragment
import nz.co.brarora.appcommons.ui.SingleFragmentActivity

class FeedbackActivity : SingleFragmentActivity() {
    /**
     * Built from the class reference, so renaming or moving FeedbackFragment updates this name
     * automatically.
     */
    override fun defaultFragmentName(): String = FeedbackFragment::class.java.name

    /** Called by the navigator for the toolbar's back and close actions. */
    fun didTapBackButton() {
        finish()
    }

    /** Help lives on the home screen, which this screen was opened from, so closing returns there. */
    fun navigateToHelpPage() {
        finish()
    }
}
