package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import io.reactivex.Observable
import io.reactivex.ObservableSource
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion

internal object SelectedFixedTermMapper :
    Function1<ModelResult<AlraVoRDQuestion>, ObservableSource<out ModelResult<List<Boolean>>>> {
    /**
     * Gives one flag per selected option in list order. BannerPlanTypeUpdater reads only the first.
     */
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): ObservableSource<out ModelResult<List<Boolean>>> =
        Observable.just(ModelResult(it.model!!
            .options
            .filter { it.selected }
            .map { it.isFixedTerm }))
}
