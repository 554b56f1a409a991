/*
 * Entry screen for incoming magic links. onCreate turns the intent's data URI into
 * MagicLinkParameters through parseParameters, then hosts a handler fragment built from them, or
 * finishes when none could be built. Only URIs whose scheme equals magicLinkProvider's text are
 * read. The host picks between an e-mail and key link and an oauth link whose state query holds
 * Base64-encoded JSON. onMagicLinkSuccess is the exit: it opens home and closes this screen.
 */
package nz.co.sydedex.genesis.feature.login.magiclinkhandler

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.fragment.app.Fragment
import base.BaseActivity
import com.google.gson.Gson
import logging.Logger
import app.text.R.layout as LayoutIds
import app.text.TextSource
import app.text.R.id as ViewIds
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model.MagicLinkParameters
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model.MagicLinkStateModel
import app.ui.util.StatusBarStyler
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.MagicLinkHandlerController as MagicLinkHandlerFragment

class MagicLinkHandlerActivity : BaseActivity() {

    /**
     * Supplies the only URI scheme that parseParameters accepts.
     */
    @javax.inject.Inject
    lateinit var magicLinkProvider: TextSource

    companion object {
        fun start(context: Context, data: Uri?) {
            context.startActivity(
                Intent(context, MagicLinkHandlerActivity::class.java)
                    .apply {
                        this.data = data
                    }
            )
        }
    }

    /**
     * Returns null for a missing URI, another scheme, an unknown host, or a magiclink without both
     * email and key. An oauth link always yields parameters, with null fields for whatever is
     * absent.
     */
    private fun parseParameters(intent: Intent): MagicLinkParameters? {
        val uri = intent.data
        var params: MagicLinkParameters? = null

        if (uri != null) {
            // query and fragment carry the link key, e-mail and auth code
            Logger.log(uri.buildUpon().clearQuery().fragment(null).build().toString())
            if (uri.scheme == magicLinkProvider.getText()) {
                when (uri.host) {
                    "magiclink" -> {
                        val email = uri.getQueryParameter("email")
                        val accessKey = uri.getQueryParameter("key")

                        if (email != null && accessKey != null) {
                            params = MagicLinkParameters.BasicMagicLinkParameters(
                                email, accessKey
                            )
                        }
                    }
                    "oauth" -> {
                        // state is optional: without it, policy, verifier and impersonation stay
                        // null, but code and error_description are still passed on.
                        val baseString = uri.getQueryParameter("state")

                        var policy: String? = null
                        var verifier: String? = null
                        var impersonation: Boolean? = null

                        if (baseString != null) {
                            // Malformed Base64 or JSON is logged and those values stay null.
                            try {
                                // Decoded with Base64.DEFAULT, read as UTF-8 and parsed into
                                // MagicLinkStateModel. A JSON null body also ends in the catch,
                                // because reading fields from the null result throws.
                                Gson().also { gson ->
                                    Base64.decode(baseString, Base64.DEFAULT)
                                        .toString(Charsets.UTF_8)
                                        .let { str ->
                                            gson.fromJson(str, MagicLinkStateModel::class.java)
                                        }.also { state ->
                                            policy = state.policy
                                            verifier = state.verifier
                                            impersonation = state.impersonation
                                        }
                                }
                            } catch (e: Exception) {
                                Logger.log("couldn't read oauth state from link")
                            }
                        }

                        // Built even when code is null, so a link that carries only an error still
                        // reaches the fragment with its error_description.
                        params = MagicLinkParameters.B2CMagicLinkParameters(
                            uri.getQueryParameter("code"),
                            policy,
                            verifier,
                            impersonation,
                            uri.getQueryParameter("error_description")
                        )
                    }
                }
            }
        }
        return params
    }

    /**
     * Each fragment is tagged with its class name. The back stack is used only on request, and the
     * one call here uses the default, so back leaves the activity.
     */
    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        supportFragmentManager.beginTransaction()
            .replace(
                ViewIds.fragmentContainer,
                fragment,
                fragment.javaClass.name
            )
            .apply {
                if (addToBackStack) {
                    addToBackStack(fragment.javaClass.name)
                }
            }
            .commit()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(StatusBarStyler) { lockPortrait() }

        parseParameters(intent).apply {
            if (this != null) {
                setContentView(LayoutIds.contentLayout)
                // After recreation the fragment manager restores the existing fragment, so a new
                // one is added only on first creation; otherwise a fresh instance would replace
                // the restored one and its state.
                if (savedInstanceState == null) {
                    replaceFragment(
                        MagicLinkHandlerFragment.newInstance(this)
                    )
                }
            } else {
                // magic link params could not be built
                Logger.log("couldn't get magic link params from intent " + intent)
                finish()
            }
        }
    }

    /** The link was accepted and the session is signed in: home replaces this screen. */
    fun onMagicLinkSuccess() {
        nz.co.selvovik.home.HomeActivity.start(this, null)
        finish()
    }
}
