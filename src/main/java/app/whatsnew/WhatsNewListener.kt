/*
 * Contract for receiving a what's-new list that should be presented.
 */
package app.whatsnew

import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList

interface WhatsNewListener {
    fun showWhatsNew(whatsNewList: WhatsNewList)
}
