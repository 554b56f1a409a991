package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep

/**
 * @param title - AlraVo widget title
 */
@Keep
data class AlraVoWidget(val title: String)
