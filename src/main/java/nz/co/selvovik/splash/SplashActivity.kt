package nz.co.selvovik.splash

import android.content.Intent
import android.os.Bundle
import app.login.BaseLoginPresenter
import app.login.LoginView
import analytics.AnalyticsLogger
import appupdate.UpdateReason
import base.BaseActivity
import javax.inject.Inject
import maintenance.ui.MaintenanceFragment
import nz.co.selvovik.home.HomeActivity
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.MagicLinkHandlerActivity

/**
 * Hands the incoming deeplink to the presenter, which then sends the user on to the home screen,
 * the magic link handler or the unsupported OS screen.
 */
class SplashActivity : BaseActivity() ,LoginView{

    @Inject
    lateinit var presenter: BaseLoginPresenter

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    override fun showInvalidRedirect(){
        MagicLinkHandlerActivity.start(this, intent.data)
        // Finishing drops the splash from the back stack once the user is routed on.
        finish()
    }
    override fun navigateToHome() {
        HomeActivity.launch(this, intent.data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        presenter.attachView(this)
        // dataString is null when opened without a deeplink.
        presenter.handleRedirect(intent?.dataString)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors attachView in onCreate.
        presenter.detachView()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so the navigation methods forward the newest deeplink data; the redirect itself
        // is only handled in onCreate.
        setIntent(intent)
    }

    // The splash presenter reports no loading or errors: a failed token check resets the session.
    override fun showLoading(loading: Boolean) {}

    override fun showError(error: errors.ApiError?) {}

    override fun showUnsupportedOs() {
        MaintenanceFragment.show(this, UpdateReason.UNSUPPORTED_OS, null)
        finish()
    }
}
