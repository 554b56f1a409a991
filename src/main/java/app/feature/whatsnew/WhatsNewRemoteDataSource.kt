/*
 * Adapts WhatsNewApi to WhatsNewRemoteSource. The seen call is passed straight through, and the
 * fetched list is converted by toDataResult and re-emitted as an Observable for the shared load
 * contract.
 */
package app.feature.whatsnew

import app.core.failure.BillFailure
import app.core.network.Result
import nz.co.brarora.appcommons.extensions.toDataResult
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList

class WhatsNewRemoteDataSource(
    private val whatsNewApi: WhatsNewApi
) :
    WhatsNewRemoteSource {

    override fun markNewFeaturesSeen() = whatsNewApi.markNewFeaturesSeen()

    override fun loadWhatsNew(): io.reactivex.Observable<Result<WhatsNewList, BillFailure>> {
        return whatsNewApi.fetchNewFeatures()
            .toDataResult()
            .toObservable()
    }

}
