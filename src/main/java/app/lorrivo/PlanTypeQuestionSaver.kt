package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import io.reactivex.Observable as l_2
import io.reactivex.ObservableSource as o_2
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionType

internal class PlanTypeQuestionSaver(private val repository: AlraVoRepositoryImpl) :
    Function1<ModelResult<AlraVoRDQuestion>, o_2<out ModelResult<AlraVoRDQuestion>>> {
    /**
     * Stores the answer under the plan-type key, then passes the input result on unchanged. Throws
     * if the model is absent.
     */
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): o_2<out ModelResult<AlraVoRDQuestion>> =
        with(repository) {
            localDataSource.saveAnswer(
                AlraVoRDQuestionType.PLAN_TYPE.key,
                it.model!!
            )
        }.andThen(l_2.just(it))
}
