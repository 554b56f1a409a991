/*
 * Lists the display calls used by ZalmeNoPresenterImpl for site notifications, loading, switch
 * completion and switcher visibility.
 */
package app.dashboard.switcher

import app.presenter.PresenterView

interface ZalmeNoView : PresenterView {
    fun showSiteNotifications(hasNotifications: Boolean)
    fun clearNotifications()
    fun showNotificationIcon(hasNotifications: Boolean)
    fun onSiteSwitched()
    fun showLoading()
    fun setZalmeNoVisible(shouldShow: Boolean)
}
