package ui.accounts

/**
 * Source of the switchers' notification-icon alerts. The switcher presenters take one as an
 * optional constructor argument and read nothing from it.
 */
interface DrdNotificationIconAlertProvider
