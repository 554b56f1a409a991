package app.notifications

/**
 * Told the outcome of the notification permission request.
 */
interface NotificationSettingsListener {
    fun onPermissionsDenied()
    fun onPermissionsGranted()
}
