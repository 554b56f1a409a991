/*
 * Pairs a list of answer options with a flag marking multiple choice.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoRDQuestion(
    val multipleChoice: Boolean,
    val options: List<AlraVoRDQuestionOption>
)
