/*
 * Hosts the LPG order flow in one fragment container. The order fragment is added first, and the
 * questionnaire fragment is stacked on top of it on request. Both are held in fields so that
 * submitAnswers can pass the questionnaire's answers to the order fragment.
 */
package nz.co.sydedex.lpg.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.resources.R.layout as LayoutRes
import app.resources.R.id as ViewIds
import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import order.LpgOrderFragment

class LpgOrderActivity: AppCompatActivity() {

    private var initialFragment: LpgOrderFragment? = null
    private var questionnaireFragment: LpgQuestionnaireFragment? = null

    /**
     * The fragment's class name serves as both its tag and its back stack entry name. Only
     * back-stacked additions are undone by a back press.
     */
    private fun addFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
            .add(ViewIds.viewIdF, fragment, fragment.javaClass.name)

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.javaClass.name)
        }

        fragmentTransaction.commit()
    }

    private fun showInitialFragment() {
        if (initialFragment == null) {
            initialFragment = LpgOrderFragment()
        }
        addFragment(initialFragment!!)
    }

    fun showQuestionnaire(questionnaire: LpgOrderModel.VulnerabilityQuestionnaire) {
        // Built once: later calls reuse this instance and ignore the questionnaire passed in.
        if (questionnaireFragment == null) {
            questionnaireFragment = LpgQuestionnaireFragment.newInstance(questionnaire)
        }
        addFragment(questionnaireFragment!!, true)
    }

    /** Shows the questionnaire again, once showQuestionnaire has created it. */
    fun launchVulnerabilityQuestionnaire() {
        questionnaireFragment?.let { addFragment(it, true) }
    }

    /**
     * Does nothing while initialFragment is null.
     */
    fun submitAnswers(questionnaire: Map<String, Boolean>) {
        initialFragment?.submitQuestionnaire(questionnaire)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.lpgOrderActivity)

        // On recreation the fragment manager restores the existing fragments, so the order
        // fragment is not added a second time.
        if (savedInstanceState == null) {
            showInitialFragment()
        }

    }
}
