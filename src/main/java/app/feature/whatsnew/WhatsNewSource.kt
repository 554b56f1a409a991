/*
 * Shared by cache, remote and repository: loads WhatsNewList results as an Observable of Result.
 */
package app.feature.whatsnew

import app.core.failure.BillFailure
import app.core.network.Result
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList

interface WhatsNewSource {
    fun loadWhatsNew(): io.reactivex.Observable<Result<WhatsNewList, BillFailure>>
}
