/*
 * Lists four question kinds, each carrying a fixed string key, in declaration order.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

@Keep
enum class AlraVoQuestionType(val key: String) {
    ENERGY_TYPE("home_move_question_energy_type"),
    MEDICAL_SUPPORT("home_move_question_medical_support"),
    ACCESS("home_move_question_access"),
    DOG_ON_SITE("home_move_question_dog_on_site")
}
