/*
 * Saves the answered question under the energy-type key in the repository's local data source,
 * then re-emits the same result as a single-item stream.
 */
package app.lorrivo

import app.ui.util.ModelResult
import kotlin.jvm.functions.Function1
import io.reactivex.Observable
import io.reactivex.ObservableSource
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestion
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDQuestionType

internal class EnergyTypeQuestionSaver(private val repository: AlraVoRepositoryImpl) :
    Function1<ModelResult<AlraVoRDQuestion>, ObservableSource<out ModelResult<AlraVoRDQuestion>>> {
    override fun invoke(it: ModelResult<AlraVoRDQuestion>): ObservableSource<out ModelResult<AlraVoRDQuestion>> =
        with(repository) {
            // andThen subscribes to Observable.just only after the save completes, so a failed
            // save ends the stream with an error and nothing is emitted.
            localDataSource.saveAnswer(
                AlraVoRDQuestionType.ENERGY_TYPE.key,
                it.model!!
            )
        }.andThen(Observable.just(it))
}
