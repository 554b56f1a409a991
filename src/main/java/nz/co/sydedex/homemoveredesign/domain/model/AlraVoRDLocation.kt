/*
 * Marks the source and destination locations, each with a fixed string key.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
enum class AlraVoRDLocation(val key: String) {
    FROM("home_move_location_from"),
    TO("home_move_location_to")
}
