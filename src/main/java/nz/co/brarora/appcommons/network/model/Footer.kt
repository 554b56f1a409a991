package nz.co.brarora.appcommons.network.model

import androidx.annotation.Keep

/** represents the safe harbor section in the screen */
@Keep
data class Footer(val title: String, val description: String)
