package dashboard

import jc.b_2
import nb.Observable

class HeightHolderImpl : HeightHolder {

    // Subject that relays every height passed to setHeight to its observers
    private val heightSubject: b_2<Int> = b_2.z0()

    /**
     * Callers see only the Observable type; new values go in through setHeight.
     */
    override fun observeHeight(): Observable<Int> = heightSubject

    override fun setHeight(height: Int) = heightSubject.d(height)
}
