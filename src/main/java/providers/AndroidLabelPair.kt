package providers

import android.content.Context
import app.labels.LabelPair

/**
 * The app's two API base URLs, read from [BackendSettings] when the graph builds the Retrofits.
 * secondary is the main API (NetworkModule.provideRetrofit); primary the alternate one.
 */
class AndroidLabelPair(context: Context) : LabelPair {
    override val primary: String = BackendSettings.primaryApiUrl(context)
    override val secondary: String = BackendSettings.apiUrl(context)
}
