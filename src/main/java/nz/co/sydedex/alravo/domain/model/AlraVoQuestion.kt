/*
 * Models one question as its option list plus whether several options may be selected.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoQuestion(
    val multipleChoice: Boolean,
    val options: List<AlraVoQuestionOption>,
)
