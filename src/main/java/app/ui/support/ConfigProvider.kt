/*
 * Single-method interface that asynchronously supplies a Config as an RxJava Single.
 */
package app.ui.support

import io.reactivex.Single

fun interface ConfigProvider {
    fun getConfig(): Single<Config>
}
