package app.ui.support

import io.reactivex.Single as r_2

/**
 * Single abstract method, so a lambda can supply the config.
 */
fun interface ConfigProvider {
    fun getConfig(): r_2<Config>
}
