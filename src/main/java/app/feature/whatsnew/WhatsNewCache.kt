/*
 * A WhatsNewSource that can also store a WhatsNewList, completing when saved.
 */
package app.feature.whatsnew

import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList

interface WhatsNewCache : WhatsNewSource {
    fun saveWhatsNew(features: WhatsNewList): io.reactivex.Completable
}
