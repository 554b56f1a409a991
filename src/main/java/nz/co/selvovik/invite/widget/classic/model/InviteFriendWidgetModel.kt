/*
 * Immutable data for the classic invite widget: type, title, description and image URL.
 */
package nz.co.selvovik.invite.widget.classic.model

import androidx.annotation.Keep

@Keep
data class InviteFriendWidgetModel(val type: String, val title: String,
                                   val description: String, val imageUrl: String)
