/*
 * Pairs a list of answer options with a multipleChoice flag for one question.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoV2Question(
    val multipleChoice: Boolean,
    val options: List<AlraVoV2QuestionOption>
)
