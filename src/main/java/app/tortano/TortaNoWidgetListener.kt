/*
 * A callback that receives the widget view that was targeted.
 */
package app.tortano

import nz.co.sydedex.tortanoGTI.ui.widget.DRDTortaNoWidgetView

interface TortaNoWidgetListener {
    fun onWidgetTargeted(target: DRDTortaNoWidgetView)
}
