/*
 * Routes between screens in the payment-options flow, so presenters here call it rather than
 * opening screens themselves. For example, openPlanUpdate is called after a plan is chosen.
 */
package app.paymentoptions

import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayDirectDebitInfoModel

interface PaymentOptionsNavigator {

    fun openPlanSelection(planType: PaymentOptionsApi.BankFileFormat)

    /**
     * PaymentOptionsPresenter.onPlanSelected passes false for isUpdate, while
     * AutoPayPresenterImpl.selectPlan forwards its caller's value.
     */
    fun openPlanUpdate(planType: PaymentOptionsApi.BankFileFormat, isUpdate: Boolean)

    fun openPlanDetails(planType: PaymentOptionsApi.BankFileFormat)

    fun openPlanConfirmation(planType: PaymentOptionsApi.BankFileFormat)

    fun openDirectDebitInfo(
        planType: PaymentOptionsApi.BankFileFormat,
        directDebitInfoModel: AutoPayDirectDebitInfoModel
    )

    fun openCcvUpdate(updateCCV: Boolean)

    fun openPaymentMethods()

    fun openAddCard()

    fun openPaymentExpress(
        paymentExpressUrl: String,
        requestCode: Int,
        titleRes: Int
    )

    fun openAutoPaySetup()

    fun goBack();

    fun openUrl2(url: String)

}
