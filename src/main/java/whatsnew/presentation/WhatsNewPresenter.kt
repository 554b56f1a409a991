/*
 * Loads What's New content and passes it to the navigator on renderingScheduler. A non-empty list
 * is only emitted after the features are marked seen. An empty list emits nothing. A failed result
 * becomes a stream error, carrying the throwable from BillFailure.Unknown when there is one and a
 * RuntimeException otherwise, and all errors go to the error reporter.
 */
package whatsnew.presentation

import analytics.ErrorHandler
import app.core.network.Result
import app.feature.whatsnew.WhatsNewRepository
import app.whatsnew.WhatsNewListener
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import app.core.failure.BillFailure
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList

class WhatsNewPresenter(
    private val whatsNewRepository: WhatsNewRepository,
    private val navigator: WhatsNewListener,
    private val errorReporter: ErrorHandler,
    private val renderingScheduler: Scheduler
) {

    fun loadWhatsNew() {
        // The subscription is kept in a local variable so the callbacks can dispose it once they
        // have received the first list or an error.
        var disposable : Disposable? = null
        disposable = whatsNewRepository.loadWhatsNew()
            .flatMap { result ->
                when (result) {
                    is Result.Success ->
                        if (result.result.whatsNewList.isNotEmpty()) {
                            // The list is emitted only after markNewFeaturesSeen completes. If
                            // that call fails, the error reaches the error handler and What's New
                            // is not shown.
                            whatsNewRepository.markNewFeaturesSeen()
                                .andThen(Observable.just(result.result))

                        } else {
                            // Don't show What's New
                            Observable.empty<WhatsNewList>()
                        }
                    is Result.Failure ->
                        Observable.error<WhatsNewList>((result.error as? BillFailure.Unknown)?.error ?: RuntimeException("Could load whats new"))
                }
            }
            .observeOn(renderingScheduler)
            .subscribe({ whatsNewList ->
                navigator.showWhatsNew(whatsNewList)
                // Disposing after the first list means What's New is shown at most once per load.
                disposable?.dispose()
            }, {
                // Also receives the error emitted in flatMap for a failed result.
                errorReporter.onError(it)
                disposable?.dispose()
            })
    }

}
