/*
 * Runs a payment-options flow inside one activity by swapping fragments in a single container.
 * onCreate shows the overview fragment as the root without a back stack entry, and each show
 * method replaces the container and pushes a back stack entry named after the fragment class.
 * onActivityResult routes card setup and update results. A success either returns to the plan
 * detail page or clears the stack and opens the CCV page. A failure is passed to the fragment tied
 * to that request code. planType is saved and restored across recreation so that returnToConfirm
 * can rebuild the detail page.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import base.BaseActivity
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayDirectDebitInfoModel
import overview.PaymentOptionsOverviewFragment

class PaymentOptionsActivity : BaseActivity() {

    /**
     * Set only by showPaymentMethodFragment and not saved in onSaveInstanceState, so it is false
     * again after recreation.
     */
    var isUpdate = false
    /**
     * Null until showPaymentMethodFragment runs; it survives recreation through EXTRA_PLAN_TYPE.
     */
    private var planType: PaymentOptionsApi.BankFileFormat? = null
    private lateinit var toolbar: Toolbar

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is null when data or the extra is missing; orEmpty below turns that into an empty
        // string, so every substring check then fails.
        val resultType = data?.getStringExtra("extra.payment.result")

        // success cases
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                PAYMENT_CARD_SETUP_REQUEST_CODE -> {
                    // The tag lookup works because replaceFragment tags each fragment with its
                    // class name. The result is forwarded before returnToConfirm pops the back
                    // stack.
                    val fragment = supportFragmentManager.findFragmentByTag(PaymentOptionsFragment::class.java.name)
                    fragment?.onActivityResult(requestCode, resultCode, data)
                    // payment card set up, pop back to the AutoPay details page
                    returnToConfirm()
                }
                PAYMENT_CARD_UPDATE_CCV_REQUEST_CODE, PAYMENT_CARD_UPDATE_REQUEST_CODE -> {
                    // payment card set up, pop back to payment page and open update ccv page
                    val isCanUpdateCCV = "canUpdateCCV=true" in resultType.orEmpty()
                    showCcvAfterPop(isCanUpdateCCV)
                }
            }
        } else if ("failed" in resultType.orEmpty()) {
            // failed cases
            val fragmentName: String? = when (requestCode) {
                // A failed setup request maps to the else branch, so nothing is forwarded.
                PAYMENT_CARD_UPDATE_REQUEST_CODE -> PaymentOptionsFragment4::class.java.name

                PAYMENT_CARD_UPDATE_CCV_REQUEST_CODE -> PaymentOptionsFragment3::class.java.name

                else -> null
            }
            // Nothing happens when no name matched or when that fragment is not currently in the
            // manager.
            fragmentName?.also {
                supportFragmentManager.findFragmentByTag(it)?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_options)

        toolbar = findViewById(R.id.headerToolbar)

        setupToolbar()

        // After recreation the FragmentManager restores the existing fragments, so adding the
        // overview again would create a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(PaymentOptionsOverviewFragment())
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This gives null when nothing was saved, which leaves planType unset.
        planType = savedInstanceState.getSerializable(EXTRA_PLAN_TYPE) as PaymentOptionsApi.BankFileFormat?
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(EXTRA_PLAN_TYPE, planType)
    }

    private fun setupToolbar() {

        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setTitle(R.string.payment_options_button)
        }
    }

    /**
     * The class-name tag is what findFragmentByTag in onActivityResult relies on. The default
     * false is used only for the root overview in onCreate.
     */
    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, fragment.javaClass.name)

        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        }

        transaction.commit()
    }

    fun showPlanDetailFragment(planType: PaymentOptionsApi.BankFileFormat) {
        replaceFragment(AutoPayFragment.newInstance(planType), true)
    }

    fun showPlanFragment(planType: PaymentOptionsApi.BankFileFormat) {
        replaceFragment(PaymentOptionsFragment.newInstance(planType), true)
    }

    fun showPaymentMethodFragment(planType: PaymentOptionsApi.BankFileFormat, update: Boolean) {
        // Only this method sets planType, so returnToConfirm can show the details page only after
        // this step has run.
        this.planType = planType
        this.isUpdate = update
        replaceFragment(PaymentOptionsFragment2.newInstance(planType), true)
    }

    fun showConfirmFragment(planType: PaymentOptionsApi.BankFileFormat) {
        replaceFragment(DirectDebitSetupFragment.newInstance(planType), true)
    }

    fun showRetryFragment() {
        replaceFragment(PaymentOptionsFragment4.newInstance(), true)
    }

    fun showOptionsFragment() {
        replaceFragment(InternetBankingFragment.newInstance(), true)
    }

    fun showCcvFragment(isCanUpdateCCV: Boolean) {
        replaceFragment(PaymentOptionsFragment3.newInstance(isCanUpdateCCV), true)
    }

    fun showDirectDebitFragment(planType: PaymentOptionsApi.BankFileFormat, directDebitInfoModel: AutoPayDirectDebitInfoModel) {
        replaceFragment(PaymentOptionsTermsFragment.newInstance(planType, directDebitInfoModel), true)
    }

    fun popAllBackStack() {
        // Each popBackStack call queues the removal of one entry. For example, 3 entries give 3
        // pops, which leaves only the root overview.
        repeat(supportFragmentManager.backStackEntryCount) { supportFragmentManager.popBackStack() }
    }

    /**
     * The pops and the following replace are queued in order, so the detail page ends up alone
     * above the root. If planType is null, the user is left on the overview.
     */
    fun returnToConfirm() {
        popAllBackStack()
        planType?.let { showPlanDetailFragment(it) }
    }

    /**
     * The CCV page ends up as the single back stack entry above the root.
     */
    fun showCcvAfterPop(isCanUpdateCCV: Boolean) {
        popAllBackStack()
        showCcvFragment(isCanUpdateCCV)
    }

    companion object {
        /**
         * These distinct values let onActivityResult tell setup, update and CCV-update results
         * apart.
         */
        const val PAYMENT_CARD_SETUP_REQUEST_CODE = 100
        const val PAYMENT_CARD_UPDATE_REQUEST_CODE = 101
        const val PAYMENT_CARD_UPDATE_CCV_REQUEST_CODE = 102
        /**
         * This is the Bundle key under which planType is saved and restored.
         */
        private const val EXTRA_PLAN_TYPE = "extra.plan.type"
    }
}
