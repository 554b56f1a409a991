package payload

import androidx.annotation.Keep

/** The B2C sign-in state: the policy, sent as Base64 JSON. */
@Keep
data class PolicyPayload(val policy: String)
