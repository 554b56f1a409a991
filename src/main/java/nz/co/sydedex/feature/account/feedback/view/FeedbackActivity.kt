package nz.co.sydedex.feature.account.feedback.view

import app.feedback.FeedbackFragment
import nz.co.brarora.appcommons.ui.SingleFragmentActivity

class FeedbackActivity : SingleFragmentActivity() {
    /**
     * Built from the class reference, so renaming or moving FeedbackFragment updates this name
     * automatically.
     */
    override fun defaultFragmentName(): String = FeedbackFragment::class.java.name
}
