/*
 * A WhatsNewSource with an extra markNewFeaturesSeen call returning Completable.
 */
package app.feature.whatsnew

interface WhatsNewRemoteSource : WhatsNewSource {
    fun markNewFeaturesSeen(): io.reactivex.Completable
}
