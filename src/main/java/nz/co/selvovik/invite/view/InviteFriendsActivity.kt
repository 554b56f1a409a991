/*
 * Builds the invite screen in code from an InviteFriendsModel and is driven by the injected
 * presenter, which is attached in onCreate and detached in onDestroy. The presenter calls back
 * through the view methods: showLoading toggles a progress bar, showError swaps the content for a
 * retry prompt, and showInviteFriends rebuilds every view from the model. Each share button
 * reports its call-to-action before launching an intent built at tap time.
 */
package nz.co.selvovik.invite.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import analytics.AnalyticsEventParameter
import app.invite.InviteFriendsPresenterBase
import app.invite.InviteFriendsView
import base.BaseActivity
import errors.ApiError
import javax.inject.Inject
import nz.co.selvovik.R
import nz.co.selvovik.invite.domain.model.InviteFriendsModel

/**
 * The full-screen invite: its title, the invite details, share by text, e-mail or social link,
 * and the terms and conditions. The layout is a plain vertical container that this screen fills.
 */
class InviteFriendsActivity: BaseActivity(), InviteFriendsView {

    @Inject
    lateinit var presenter: InviteFriendsPresenterBase

    private lateinit var container: LinearLayout
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_friends)
        // The first child of the content frame must be the layout's root LinearLayout, or this
        // cast throws.
        container = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        progressBar = ProgressBar(this)
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from a share app tracks the open again.
        presenter.trackInviteFriendsOpened()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun showLoading(loading: Boolean) {
        if (loading) {
            // The parent check stops a second showLoading(true) from adding the same bar twice,
            // which addView would reject.
            if (progressBar.parent == null) container.addView(progressBar)
        } else {
            container.removeView(progressBar)
        }
    }

    override fun showError(error: ApiError?) {
        // A null error leaves the screen as it is.
        if (error == null) return
        container.removeAllViews()
        container.addView(TextView(this).apply { text = getString(R.string.failure_unknown_message) })
        container.addView(Button(this).apply {
            text = getString(android.R.string.ok)
            // Retry clears the prompt and asks the presenter to load again.
            setOnClickListener { container.removeAllViews(); presenter.loadInvite() }
        })
    }

    override fun showInviteFriends(invite: InviteFriendsModel) {
        // Clearing first also removes any progress bar or error prompt, so each call redraws from
        // scratch.
        container.removeAllViews()
        container.addView(TextView(this).apply { text = invite.inviteTitle; textSize = 20f })
        invite.inviteDetails.forEach { detail ->
            container.addView(TextView(this).apply { text = detail.text })
        }
        // The text and link buttons appear only when their fields are non-null, while the e-mail
        // button always appears.
        invite.smsShareMessage?.let { message ->
            container.addView(shareButton("Invite by text", AnalyticsEventParameter.CTA_INVITE_VIA_TEXT) {
                Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", message)
            })
        }
        container.addView(shareButton("Invite by e-mail", AnalyticsEventParameter.CTA_INVITE_VIA_EMAIL) {
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, invite.email.subject)
                .putExtra(Intent.EXTRA_TEXT, invite.email.body)
        })
        invite.socialMediaShareURL?.let { url ->
            container.addView(shareButton("Share link", AnalyticsEventParameter.CTA_INVITE_VIA_SOCIAL) {
                Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null)
            })
        }
        container.addView(TextView(this).apply {
            text = invite.termsAndConditions.title
            setOnClickListener { presenter.openUrl(invite.termsAndConditions.url) }
        })
    }

    private fun shareButton(label: String, cta: AnalyticsEventParameter, intent: () -> Intent): View =
        Button(this).apply {
            text = label
            setOnClickListener {
                presenter.trackCallToAction(cta)
                startActivity(intent())
            }
        }
}
