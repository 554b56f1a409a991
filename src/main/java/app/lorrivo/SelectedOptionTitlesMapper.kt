package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import io.reactivex.Observable as l_2
import io.reactivex.ObservableSource as o_2
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

internal object SelectedOptionTitlesMapper :
    Function1<ModelResult<AlraVoRDQuestion>, o_2<out ModelResult<List<String>>>> {
    /**
     * Keeps option order. No selection yields an empty list rather than a failure, so callers must
     * handle it.
     */
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): o_2<out ModelResult<List<String>>> =
        l_2.just(ModelResult(it.model!!
            .options
            .filter { option ->
                option.selected
            }
            .map { option ->
                option.title
            }, null))
}
