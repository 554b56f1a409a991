/*
 * Defines the two locations, FROM and TO, each carrying a constant string key.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

@Keep
enum class AlraVoLocation(val key: String) {
    FROM("home_move_location_from"),
    TO("home_move_location_to")
}
