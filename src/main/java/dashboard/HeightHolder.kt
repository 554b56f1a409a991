/*
 * Contract for publishing integer heights and observing them as an RxJava stream.
 */
package dashboard

import io.reactivex.Observable

interface HeightHolder {

    fun observeHeight(): Observable<Int>

    fun setHeight(height: Int)
}
