/*
 * Nests a customer's next best actions, each with display markup, an icon, a priority and
 * dismissal cooldown days, under a session flag and user id; @Keep on all three classes preserves
 * their names through shrinking.
 */
package nz.co.sydedex.dashboardredesign.nextBestAction.domain

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class NBAModel(
  val customerNumber: String,
  val newSession: Boolean,
  val nextBestActions: List<NextBestAction>,
  val userId: String
) {
  @Keep
  data class NextBestAction(
    val associatedAction: String,
    val category: String?,
    val dismissalCooldownDays: Int,
    val icon: String,
    val markup: Markup,
    val priority: Int,
    val type: String
  ) {
    /**
     * descriptionSubstrings is nullable, so a markup may carry only the plain description.
     */
    @Keep
    data class Markup(
      val description: String,
      val descriptionSubstrings: List<StyledString>?
    )
  }
}
