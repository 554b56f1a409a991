package dashboard

import io.reactivex.subjects.PublishSubject as b_2
import io.reactivex.Observable

class HeightHolderImpl : HeightHolder {

    // Subject that relays every height passed to setHeight to its observers
    private val heightSubject: b_2<Int> = b_2.create()

    /**
     * Callers see only the Observable type; new values go in through setHeight.
     */
    override fun observeHeight(): Observable<Int> = heightSubject

    override fun setHeight(height: Int) = heightSubject.onNext(height)
}
