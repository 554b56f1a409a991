package dashboard

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

class HeightHolderImpl : HeightHolder {

    // Subject that relays every height passed to setHeight to its observers
    private val heightSubject: PublishSubject<Int> = PublishSubject.create()

    /**
     * Callers see only the Observable type; new values go in through setHeight.
     */
    override fun observeHeight(): Observable<Int> = heightSubject

    override fun setHeight(height: Int) = heightSubject.onNext(height)
}
