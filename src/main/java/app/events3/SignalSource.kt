package app.events3

import nb.Completable

interface SignalSource {

    /**
     * SignalHub implements this by pushing one Unit into the matching stream.
     */
    fun dismissCompletable(): Completable

    fun confirmCompletable(): Completable
}
