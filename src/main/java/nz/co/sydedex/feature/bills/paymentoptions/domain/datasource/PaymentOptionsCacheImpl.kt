/*
 * Implements PaymentOptionsCache over a shared KeyedCache of String keys to untyped values, giving
 * each kind of data its own fixed key in the companion object. Each save puts its value under that
 * key. Each getter reads the same key, casts the stored value back to its type and wraps models in
 * a ModelResult with a null second argument before converting to an Observable. A save and its
 * getter must use the same key, or the cast fails.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.datasource

import app.ui.util.ModelResult
import cache.KeyedCache
import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayCardTCsModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySetupModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.DirectDebitSetupModel

class PaymentOptionsCacheImpl(
    private val cache: KeyedCache<String, Any>
    ) : PaymentOptionsCache {

    /**
     * mergeArray subscribes to all four removals together and completes only once each has
     * completed; if any removal errors, the whole Completable errors.
     */
    override fun clearCache(): Completable = Completable.mergeArray(
        cache.remove(AUTO_PAY_SETUP_MODEL),
        cache.remove(AUTO_PAY_OPTIONS_MODEL),
        cache.remove(AUTO_PAY_TCS_MODEL),
        cache.remove(AUTO_DIRECT_DEBIT_SETUP_MODEL)

    )

    /**
     * The key named for an options model actually holds an AutoPayType, as saveAutoPayType shows;
     * if any other type were stored there, the cast in toAutoPayType would throw inside map and
     * surface as an error event.
     */
    override fun getAutoPayType(): Observable<PaymentOptionsApi.AutoPayType> {
            return cache.get(AUTO_PAY_OPTIONS_MODEL).map<PaymentOptionsApi.AutoPayType>(::toAutoPayType).toObservable()
    }

    override fun saveAutoPayType(autoPayType: PaymentOptionsApi.AutoPayType): Completable {
        return  cache.put(AUTO_PAY_OPTIONS_MODEL, autoPayType)
    }

    override fun getAutoPaySetup(): Observable<ModelResult<AutoPaySetupModel>> {
        return cache.get(AUTO_PAY_SETUP_MODEL).map<ModelResult<AutoPaySetupModel>>(::toAutoPaySetupResource).toObservable()
    }

    override fun getDirectDebitSetup(): Observable<ModelResult<DirectDebitSetupModel>> {
        return cache.get(AUTO_DIRECT_DEBIT_SETUP_MODEL).map<ModelResult<DirectDebitSetupModel>>(::toDirectDebitSetupResource).toObservable()
    }

    override fun getAutoPayCardTcs(): Observable<ModelResult<AutoPayCardTCsModel>> {
        return cache.get(AUTO_PAY_TCS_MODEL).map<ModelResult<AutoPayCardTCsModel>>(::toAutoPayCardTcsResource).toObservable()
    }

    override fun saveAutoPaySetup(autoPaySetupModel: AutoPaySetupModel): Completable {
        return  cache.put(AUTO_PAY_SETUP_MODEL, autoPaySetupModel)
    }

    override fun saveAutoPayCardTcs(autoPayCardTcsModel: AutoPayCardTCsModel): Completable {
        return  cache.put(AUTO_PAY_TCS_MODEL, autoPayCardTcsModel)
    }

    override fun saveDirectDebitSetup(directDebitSetupModel: DirectDebitSetupModel): Completable {
        return  cache.put(AUTO_DIRECT_DEBIT_SETUP_MODEL, directDebitSetupModel)
    }

    companion object {
        /**
         * These strings are the only link between each save and its getter, so changing one moves
         * where both read and write.
         */
        const val AUTO_PAY_SETUP_MODEL = "auto_pay_setup_model"
        const val AUTO_PAY_OPTIONS_MODEL = "auto_pay_options_model"
        const val AUTO_PAY_TCS_MODEL = "auto_pay_card_tcs_model"
        const val AUTO_DIRECT_DEBIT_SETUP_MODEL = "auto_direct_debit_setup_model"

        // The cache stores values untyped; these cast them back to their models.
        private fun toAutoPayCardTcsResource(it: Any): ModelResult<AutoPayCardTCsModel> = ModelResult(it as AutoPayCardTCsModel, null)
        private fun toAutoPaySetupResource(it: Any): ModelResult<AutoPaySetupModel> = ModelResult(it as AutoPaySetupModel, null)
        private fun toDirectDebitSetupResource(it: Any): ModelResult<DirectDebitSetupModel> = ModelResult(it as DirectDebitSetupModel, null)
        private fun toAutoPayType(it: Any): PaymentOptionsApi.AutoPayType = it as PaymentOptionsApi.AutoPayType
    }
}
