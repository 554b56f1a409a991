package nz.co.selvovik

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.navigation.NavigationBarItemView
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import nz.co.selvovik.home.HomeActivity
import nz.co.sydedex.genesis.feature.login.b2c.ui.B2CActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import providers.BackendSettings
import stubs.backend.Backend

/**
 * Drives the app as a user does: one backend stand-in for the test run, the launcher activity, the
 * sign-in page, and the activities the app starts. Test classes extend [AppTest], which starts
 * [backend] before the app is created, so the app reads the stand-in's URL.
 */
object AppDriver {
    val backend: Backend by lazy {
        Backend.start(0).also {
            System.setProperty(BackendSettings.BACKEND_URL, it.url())
            // The hosted payment page ends on the retailer's return address, where the app's payment screens take the result.
            it.setPaymentReturnUrl("https://payments.selvovik.nz/return/")
        }
    }

    /** Runs the main looper until [done] holds; the app's network calls run on other threads. */
    fun idleUntil(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what; requests: ${backend.requests().takeLast(8)}" }
            Thread.sleep(20)
        }
    }

    /** The intent of the next activity of [type] that the app starts; others are passed over. */
    fun nextIntent(type: Class<out Activity>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        idleUntil("${type.simpleName} to start") {
            intent = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            intent != null
        }
        return intent!!
    }

    /** Creates and resumes the next activity of [type] that the app starts; others are passed over. */
    fun <T : Activity> nextActivity(type: Class<T>): T = Robolectric.buildActivity(type, nextIntent(type)).setup().get()

    /** Starts the app from its launcher and returns the web view of the sign-in screen, once it loads the page. */
    fun openSignInPage(): WebView {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup()
        val signIn = nextActivity(B2CActivity::class.java)
        val webView = views(signIn.window.decorView).filterIsInstance<WebView>().single()
        idleUntil("the sign-in page") { shadowOf(webView).lastLoadedUrl != null }
        return webView
    }

    /** Starts the app from its launcher, signs in on the sign-in page and returns the screen it opens. */
    fun <T : Activity> startSignedIn(home: Class<T>): T {
        val webView = openSignInPage()
        val redirect = submitSignIn(shadowOf(webView).lastLoadedUrl, backend.loginEmail(), backend.loginPassword())
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        return nextActivity(home)
    }

    /** Sends [form] from the page at [pageUrl] as the web view does; returns where the answer redirects to. */
    private fun postForm(pageUrl: String, form: String): String {
        // As the web view does, spaces in the page's address are sent encoded.
        val connection = URL(pageUrl.replace(" ", "%20")).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        check(connection.responseCode == 302) { "$pageUrl answered ${connection.responseCode}" }
        return connection.getHeaderField("Location")
    }

    /** Fills in and sends the stand-in's sign-in form; returns where it redirects to. */
    private fun submitSignIn(pageUrl: String, email: String, password: String): String =
        postForm(pageUrl, "email=${URLEncoder.encode(email, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}")

    /**
     * Sends the card form [form] of the hosted payment page that [webView] shows and hands the page's
     * redirect to the web view's client, as the page's button does; returns the redirect.
     */
    fun submitPaymentPage(webView: WebView, form: String): String {
        val page = shadowOf(webView).lastLoadedUrl
        return postForm(page, form + "&" + URL(page).query).also { shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, it) }
    }

    /**
     * Runs the main looper until the stand-in has had no new request for half a second (5 s at most),
     * so answers to loads still running reach this test and not the start of the next one.
     */
    fun settle() {
        val end = System.currentTimeMillis() + 5_000
        var seen = -1
        var quietSince = 0L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = backend.requests().size
            if (now != seen) {
                seen = now
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince > 500) return
            Thread.sleep(20)
        }
    }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Taps the shown text [text] under [root]: the click goes to the nearest clickable view holding it. */
    fun tap(root: View, text: String) {
        var view = views(root).first { it is TextView && it.isShown && it.text.toString() == text }
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /** Opens home's bottom tab [tab] as a tap on it does. */
    fun openTab(home: HomeActivity, tab: HomeActivity.Launcher.Tab) {
        views(home.window.decorView).filterIsInstance<NavigationBarItemView>().first { it.itemData?.itemId == tab.ordinal }.performClick()
    }

    /** Starts the app signed in and opens home's tab [tab]; returns home once the tab shows [shows]. */
    fun startOnTab(tab: HomeActivity.Launcher.Tab, shows: String): HomeActivity {
        val home = startSignedIn(HomeActivity::class.java)
        openTab(home, tab)
        idleUntil("the ${tab.key} tab") { shows in texts(home) }
        return home
    }

    /** Opens home's profile tab, taps its menu entry [entry] and returns the screen of [screen] that it starts. */
    fun <T : Activity> openProfileEntry(entry: String, screen: Class<T>, home: HomeActivity = startSignedIn(HomeActivity::class.java)): T {
        openTab(home, HomeActivity.Launcher.Tab.PROFILE)
        idleUntil("the profile menu entry $entry") {
            // Entries below the screen's end are scrolled into view.
            texts(home).contains(entry) || false.also {
                views(home.window.decorView).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().forEach { it.scrollBy(0, it.height / 2) }
            }
        }
        tap(home.window.decorView, entry)
        return nextActivity(screen)
    }

    /** The dialog that [activity] shows last; dialogs of other screens, such as the rating prompt over home, are passed over. */
    fun dialogOf(activity: Activity): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { dialog ->
        dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }

    /**
     * Runs [block] on the second billing account, switched to with the call the account switcher
     * widget makes (its presenter from the app's graph); the stand-in goes back to the default
     * account afterwards, also when [block] has signed out.
     */
    fun onSecondAccount(home: Activity, block: () -> Unit) {
        val switcher = app.billing.topbar.BillingAccountTopBarFragment()
            .also { (home.application as app.dashboard.switcher.BillingSwitcherInjector).inject(it) }
        var done = false
        switcher.presenter.switchBillingAccount("100765432", null) { done = true }
        idleUntil("switch to 100765432") { done }
        try {
            block()
        } finally {
            backToTheDefaultAccount()
        }
    }

    /** Puts the stand-in back on the default account (DELETE drd/user/site, the switcher's switch button), for the tests after this one. */
    fun backToTheDefaultAccount() {
        if ("100765432" !in backend.read("GET drd/widget/propertySwitcher")) return
        val token = com.google.gson.JsonParser.parseString(backend.signInDirectly()).asJsonObject["access_token"].asString
        (URL(backend.apiUrl() + "drd/user/site").openConnection() as HttpURLConnection).run {
            requestMethod = "DELETE"
            setRequestProperty("Authorization", "Bearer $token")
            responseCode
        }
    }

    /** Opens [link] as the system does when it is tapped outside the app: the activity whose intent filter takes it starts. */
    fun openLink(link: String): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        val handler = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        return Robolectric.buildActivity(Class.forName(handler).asSubclass(Activity::class.java), intent).setup().get()
    }

    /** Comes back to [screen] once the screen over it has closed: it is paused and resumed, as the system does. */
    fun backTo(screen: Activity) {
        android.app.Instrumentation().callActivityOnPause(screen)
        org.robolectric.util.reflector.Reflector.reflector(org.robolectric.shadows.ActivityReflector::class.java, screen).performResume(true, "backTo")
    }

    /** The texts the user can see in [activity]. */
    fun texts(activity: Activity): List<String> = views(activity.window.decorView)
        .filter { it is TextView && it.isShown && !it.text.isNullOrBlank() }
        .map { (it as TextView).text.toString() }
}

/**
 * The app's tests: they run under Robolectric (the runner is inherited), and the stand-in is started
 * before the app is created, so the app reads its URL. Each test ends once the app has settled.
 */
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner::class)
abstract class AppTest {
    @org.junit.After
    fun settle() {
        AppDriver.settle()
    }

    companion object {
        @org.junit.BeforeClass
        @JvmStatic
        fun backend() {
            AppDriver.backend
        }
    }
}
