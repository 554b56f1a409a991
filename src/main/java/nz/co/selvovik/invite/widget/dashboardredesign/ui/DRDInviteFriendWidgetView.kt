/*
 * Shows the invite-a-friend card on the redesigned dashboard, with an injected presenter doing the
 * work. Construction injects dependencies, gives the presenter the forceUpdate flag, attaches this
 * view and sends title, card, retry and refresh clicks to the presenter. The presenter calls
 * showInvite to reveal the card, load the icon and set the description text. Analytics reads the
 * customer number from the account overview source.
 */
package nz.co.selvovik.invite.widget.dashboardredesign.ui

import app.accountoverview.AccountOverviewDataSource
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import invite3.InviteFriendWidgetInjector as DRDInviteFriendWidgetInjector
import app.dashboard.invitefriend.BaseInviteFriendPresenter
import app.dashboard.invitefriend.InviteFriendView
import javax.inject.Inject
import nz.co.selvovik.R
import nz.co.selvovik.invite.widget.dashboardredesign.model.DRDInviteFriendWidgetModel
import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView
import app.ui.util.setStyledText

class DRDInviteFriendWidgetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0) : DashboardRDWidgetView(context, attrs, defStyleAttr), InviteFriendView {

    @Inject
    lateinit var presenter: BaseInviteFriendPresenter

    @Inject
    lateinit var accountOverviewProvider: AccountOverviewDataSource

    /**
     * Kotlin runs these initializers after the superclass constructor and before the init block
     * below.
     */
    private val descriptionView = findViewById<TextView>(R.id.widget_card_invite_friend_description)
    private val iconView = findViewById<ImageView>(R.id.widget_card_invite_friend_icon)
    private val titleIconView = findViewById<ImageView>(R.id.title_icon)

    override val layoutId: Int
        get() = R.layout.widget_drd_invite_friend_widget

    init {
        // Injection must come first, because reading presenter while it is unset throws
        // UninitializedPropertyAccessException.
        injectDependencies(context)

        // forceUpdate is set before attachView, so the presenter already has it when it is
        // attached.
        presenter.setForceUpdate(forceUpdate)
        presenter.attachView(this)

        setTitleClickListener(presenter::onInviteClick)
        setOnRetryClickListener(presenter::onStart)
        setOnRefreshClickListener(presenter::onRefresh)
        setOnWidgetClickListener(presenter::onInviteClick)
    }

    private fun injectDependencies(context: Context) {
        // Injects only while presenter is unset, so an already assigned presenter is kept.
        if (!this::presenter.isInitialized) {
            (context.applicationContext as DRDInviteFriendWidgetInjector).inject(this)
        }
    }

    override fun showInvite(result: DRDInviteFriendWidgetModel, isFromCache: Boolean) {
        // Shows the content and hides any earlier error state; the safe calls skip views that are
        // null.
        widgetContainer?.visibility = View.VISIBLE
        titleLayout?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE

        Glide.with(iconView)
            .load(result.imageUrl)
            .into(iconView)

        descriptionView.setOnClickListener {
            presenter.onInviteClick()
        }

        if (result.descriptionSubstrings != null) {
            descriptionView.setStyledText(result.description, result.descriptionSubstrings, presenter::openUrl)
        } else {
            // plain text when there are no styled substrings
            descriptionView.text = result.description
        }

        // Without this movement method, the link spans added by setStyledText would not respond to
        // taps.
        descriptionView.movementMethod = LinkMovementMethod.getInstance()

        markSeen()
    }

    override fun getAnalyticsCustomerNumber(): String? {
        // Returns null when switchData is null.
        return accountOverviewProvider.switchData?.customerNumber
    }

    override fun getAnalyticsWidgetName(): String {
        return "friendGetFriend"
    }
}
