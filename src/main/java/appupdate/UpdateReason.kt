/*
 * Declares three fixed update reasons as enum constants; their declaration order sets their
 * ordinals.
 */
package appupdate

enum class UpdateReason {
    OUTAGE,

    MANDATORY_UPDATE,

    UNSUPPORTED_OS
}
