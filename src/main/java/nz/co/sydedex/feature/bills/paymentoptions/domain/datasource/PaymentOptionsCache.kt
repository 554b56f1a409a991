/*
 * Defines local storage for the auto-pay type and for three auto-pay setup and terms models, each
 * with a getter and a save method, plus clearCache to drop them all. Saves and clearCache return
 * Completable. Getters return Observable, with the models wrapped in ModelResult and the auto-pay
 * type returned bare.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.datasource

import app.ui.util.ModelResult
import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayCardTCsModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySetupModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.DirectDebitSetupModel

interface PaymentOptionsCache {
    fun clearCache(): Completable
    fun getAutoPayType(): Observable<PaymentOptionsApi.AutoPayType>
    fun saveAutoPayType(autoPayType: PaymentOptionsApi.AutoPayType): Completable
    fun getAutoPaySetup(): Observable<ModelResult<AutoPaySetupModel>>
    fun getDirectDebitSetup(): Observable<ModelResult<DirectDebitSetupModel>>
    fun getAutoPayCardTcs(): Observable<ModelResult<AutoPayCardTCsModel>>
    fun saveAutoPaySetup(autoPaySetupModel: AutoPaySetupModel): Completable
    fun saveAutoPayCardTcs(autoPayCardTcsModel: AutoPayCardTCsModel): Completable
    fun saveDirectDebitSetup(directDebitSetupModel: DirectDebitSetupModel): Completable
}
