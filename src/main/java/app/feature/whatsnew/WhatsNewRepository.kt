/*
 * The WhatsNewSource load plus a markNewFeaturesSeen call returning Completable.
 */
package app.feature.whatsnew

interface WhatsNewRepository : WhatsNewSource {

    fun markNewFeaturesSeen(): io.reactivex.Completable
}
