/*
 * Lists the fixed set of question kinds, each carrying its own key string.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
enum class AlraVoV2QuestionType(val key: String) {
    ENERGY_TYPE("home_move_question_energy_type"),
    PLAN_TYPE("home_move_question_plan_type"),
    MEDICAL_SUPPORT("home_move_question_medical_support"),
    ACCESS("home_move_question_access"),
    DOG_ON_SITE("home_move_question_dog_on_site")
}
