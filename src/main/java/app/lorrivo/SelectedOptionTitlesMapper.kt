/*
 * Emits, as a single-item stream, the titles of the question's selected options in their original
 * order.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import io.reactivex.Observable
import io.reactivex.ObservableSource
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

internal object SelectedOptionTitlesMapper :
    Function1<ModelResult<AlraVoRDQuestion>, ObservableSource<out ModelResult<List<String>>>> {
    /**
     * An empty selection emits an empty list rather than nothing. For options Yes (selected) and
     * No, it emits [Yes].
     */
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): ObservableSource<out ModelResult<List<String>>> =
        Observable.just(ModelResult(it.model!!
            .options
            .filter { option ->
                option.selected
            }
            .map { option ->
                option.title
            }, null))
}
