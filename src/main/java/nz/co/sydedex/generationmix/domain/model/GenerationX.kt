package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

/**
 * Represents an electricity generation method and its contribution to the overall generation mix.
 * @property name The generation method.
 * @property percentage The percentage contribution.
 * @property ecoFriendly Whether this generation method is considered eco-friendly.
 * @property description Optional description of the generation method.
 */
@Keep
open class GenerationX(
    val name: String,
    val percentage: Int,
    val ecoFriendly: Boolean = true,
    val description: String?
) {
    /**
     * Matching javaClass means a subclass instance never equals a plain GenerationX, even with
     * identical fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Always passes after the class check; it only smart-casts other.
        if (other !is GenerationX) return false

        if (name != other.name) return false
        if (ecoFriendly != other.ecoFriendly) return false
        if (percentage != other.percentage) return false
        if (description != other.description) return false

        return true
    }

    /**
     * Hashes the same four fields that equals compares, so equal instances share a hash.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + percentage
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + ecoFriendly.hashCode()
        return result
    }
}
