package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import io.reactivex.Observable as l_2
import io.reactivex.ObservableSource as o_2
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

internal object SelectedFixedTermMapper :
    Function1<ModelResult<AlraVoRDQuestion>, o_2<out ModelResult<List<Boolean>>>> {
    /**
     * Gives one flag per selected option in list order. BannerPlanTypeUpdater reads only the first.
     */
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): o_2<out ModelResult<List<Boolean>>> =
        l_2.just(ModelResult(it.model!!
            .options
            .filter { it.selected }
            .map { it.isFixedTerm }))
}
