/*
 * Names the two ends of a move, each with its own fixed string key.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
enum class AlraVoV2Location(val key: String) {
    FROM("home_move_location_from"),
    TO("home_move_location_to"),
}
