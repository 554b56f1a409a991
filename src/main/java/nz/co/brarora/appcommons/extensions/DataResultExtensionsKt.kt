/*
 * Turns RxJava sources from network calls into result wrappers, so that failures arrive as values
 * instead of stream errors. The toDataResult functions yield Result with a BillFailure. The
 * toResult-style functions yield ModelResult with an ApiError. flatMapSuccess and mapSuccess chain
 * steps on a Result and pass failures through unchanged. Each converter first sorts an error with
 * isNetworkConnectionException, and some then try to read an ErrorResponseModel from an HTTP error
 * body with Gson; handleResultData goes the other way, turning a failed ModelResult back into an
 * ApiException stream error.
 */
@file:Keep

package nz.co.brarora.appcommons.extensions

import androidx.annotation.Keep
import app.core.network.Result
import app.ui.util.DataResultError
import app.ui.util.ModelResult
import com.google.gson.Gson
import errors.ApiError
import api.ApiException
import app.core.failure.BillFailure
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.HttpsURLConnection
import logging.Logger
import nz.co.brarora.appcommons.error.ErrorResponseModel
import retrofit2.HttpException
import retrofit2.Response

/**
 * Runs the next Single step only for a Success. A Failure skips the mapper and is rebuilt with the
 * new value type, keeping the same error object, so a chain stops calling mappers after its first
 * failure.
 */
inline fun <OldDomainModel, NewDomainModel, Error> Single<Result<OldDomainModel, Error>>.flatMapSuccess(
    crossinline mapper: (success: Result.Success<OldDomainModel, Error>) -> Single<Result<NewDomainModel, Error>>
): Single<Result<NewDomainModel, Error>> =
    flatMap { result ->
        when (result) {
            is Result.Success -> mapper(result).map { it }
            is Result.Failure -> Single.just(Result.Failure(result.error))
        }
    }

/**
 * Works like the Single version, but every item the mapper's Observable emits is passed
 * downstream. Each Failure item becomes exactly one Failure item.
 */
inline fun <OldDomainModel, NewDomainModel, Error> Observable<Result<OldDomainModel, Error>>.flatMapSuccess(
    crossinline mapper: (success: Result.Success<OldDomainModel, Error>) -> Observable<Result<NewDomainModel, Error>>
): Observable<Result<NewDomainModel, Error>> =
    flatMap { result ->
        when (result) {
            is Result.Success -> mapper(result).map { it }
            is Result.Failure -> Observable.just(Result.Failure(result.error))
        }
    }

/**
 * Checks isSuccess first, so a successful item is passed through whatever its error field holds.
 * Any other item ends the stream with an error.
 */
fun <T> Observable<ModelResult<T>>.handleResultData(): Observable<ModelResult<T>> =
    flatMap { data ->
        when (val error = data.error) {
            else -> {
                when {
                    data.isSuccess() -> Observable.just(data)
                    // Only an ErrorResponse hands its model to the exception. Any other
                    // non-success item, including one whose error is null, gets a bare
                    // ApiException.
                    error is ApiError.ErrorResponse -> Observable.error { ApiException(error.model) }
                    else -> Observable.error { ApiException() }
                }
            }
        }
    }

/**
 * Because && binds tighter than ||, the message check applies only to the RuntimeException case. A
 * RuntimeException with a null message is not counted as a connection error.
 */
fun Throwable.isNetworkConnectionException(): Boolean = this is UnknownHostException ||
        this is ConnectException ||
        this is SocketTimeoutException ||
        this is RuntimeException && message?.contains("couldn't start/get session") == true

/**
 * Creates a *[Result]* based *[Single]* instance out of its source
 * @param mapper function to map its *Success* value
 * @return mapped source
 */
inline fun <Value, ValueOut, Error> Single<Result<Value, Error>>.mapSuccess(
    crossinline mapper: (value: Value) -> ValueOut
): Single<Result<ValueOut, Error>> = map { result ->
    when (result) {
        is Result.Success -> Result.Success(mapper(result.result))
        is Result.Failure -> Result.Failure(result.error)
    }
}

/**
 * Success values become Result.Success. A connection-type error becomes BillFailure.Connection,
 * and any other error becomes Unknown with the throwable kept inside.
 */
fun <Model> Single<Model>.toDataResult(scheduler: Scheduler = Schedulers.io()): Single<Result<Model, BillFailure>> {
    val applyExceptionHandling = { error: Throwable ->
        if (error.isNetworkConnectionException()) Result.Failure<Model, BillFailure>(BillFailure.Connection)
        else Result.Failure<Model, BillFailure>(BillFailure.Unknown(error))
    }

    // The explicit type argument on map lets onErrorReturn supply a Failure of the same Result
    // type. Because onErrorReturn comes after map, it catches errors from both the source and the
    // map step, so the returned Single never fails.
    return this.map<Result<Model, BillFailure>> { Result.Success(it) }
        .onErrorReturn(applyExceptionHandling)
        .subscribeOn(scheduler)
}

/**
 * A completed Completable is reported as Success(Unit), and its errors are sorted the same way as
 * in the Single version.
 */
fun Completable.toDataResult(scheduler: Scheduler = Schedulers.io()): Single<Result<Unit, BillFailure>> =
    this.toSingleDefault(Unit).toDataResult(scheduler)

/**
 * Maps a throwable to an ApiError without any stream involved, using the same rules as the Single
 * form of toResultWithCustomizedError.
 */
fun Throwable.toDataResultError(): DataResultError {
    val error =
        when {
            this.isNetworkConnectionException() -> {
                ApiError.ErrorType
            }
            // Only HTTP 400 and 500 get their body parsed. For example, a 404, or any other code,
            // goes straight to EmptyStateMessage.
            this is HttpException -> when (this.code()) {
                HttpsURLConnection.HTTP_BAD_REQUEST,
                HttpsURLConnection.HTTP_INTERNAL_ERROR -> {
                    // If reading or parsing the body throws, or Gson returns null, the result is
                    // null, and the elvis operator falls back to EmptyStateMessage.
                    try {
                        Gson().fromJson(
                            this.response()?.errorBody()?.charStream(), ErrorResponseModel::class.java
                        )
                    } catch (exceptionWhileParse: Exception) {
                        null
                    }?.let { errorModel ->
                        ApiError.ErrorResponse(errorModel)
                    } ?: ApiError.EmptyStateMessage
                }
                else -> ApiError.EmptyStateMessage
            }
            else -> {
                ApiError.EmptyStateMessage
            }
        }
    return DataResultError(error)
}

/**
 * Creates an *[Observable]* result out of a *[Response]*
 * @param scheduler scheduler of subscription
 * @return [ModelResult] wrapped in an [Observable] instance
 */
fun Single<Response<Unit>>.toOptionalResult(
    scheduler: Scheduler = Schedulers.io()
): Observable<ModelResult<Unit>> {
    // Network errors become ErrorType. Every other thrown error becomes EmptyStateMessage, and the
    // data is null in both cases.
    val applyExceptionHandling = { error: Throwable ->
        if (error.isNetworkConnectionException())
            ModelResult<Unit>(null, error = ApiError.ErrorType)
        else ModelResult(null, error = ApiError.EmptyStateMessage)
    }

    return this
        .map { usageEnvelope ->
            when {
                // isSuccessful covers 2xx codes. Any other HTTP status is reported as
                // EmptyStateMessage without reading the error body, and it is emitted as a value,
                // not as an error.
                usageEnvelope.isSuccessful() -> ModelResult(Unit, null)
                else -> ModelResult(null, error = (ApiError.EmptyStateMessage))
            }
        }
        .onErrorReturn(applyExceptionHandling)
        .subscribeOn(scheduler)
        .unsubscribeOn(scheduler)
        .toObservable()
}

fun <Model> Observable<ModelResult<Model>>.toResult(
    scheduler: Scheduler = Schedulers.computation()
): Observable<ModelResult<Model>> {
    // The default scheduler here is computation, not io as in the other converters.
    val applyExceptionHandling = { error: Throwable ->
        if (error.isNetworkConnectionException())
            ModelResult<Model>(null, error = ApiError.ErrorType)
        else ModelResult(null, error = (ApiError.EmptyStateMessage))
    }

    // onErrorReturn emits a single error item and then completes. Any items the source would have
    // sent after the error are lost.
    return this.onErrorReturn(applyExceptionHandling)
        .subscribeOn(scheduler)
        .unsubscribeOn(scheduler)
}

/**
 * Creates an *[Observable]* result out of its source
 * @return [ModelResult] wrapped in an [Observable] instance
 */
fun <Model> Single<Model>.toResult(
    scheduler: Scheduler = Schedulers.io()
): Observable<ModelResult<Model>> {
    // This is the only handler in the file that logs. It logs only non-network errors, before they
    // are turned into EmptyStateMessage.
    val applyExceptionHandling = { error: Throwable ->
        if (error.isNetworkConnectionException())
            ModelResult<Model>(null, error = ApiError.ErrorType)
        else {
            Logger.log(error)
            ModelResult(null, error = ApiError.EmptyStateMessage)
        }
    }

    return this
        .map { responseModel ->
            ModelResult<Model>(responseModel, null)
        }
        .onErrorReturn(applyExceptionHandling)
        .subscribeOn(scheduler)
        .unsubscribeOn(scheduler)
        .toObservable()
}

/**
 * Same as the Single toResult but stays a Single and does no logging, so callers who expect one
 * value need not convert back.
 */
fun <Model> Single<Model>.toResultSingle(
    scheduler: Scheduler = Schedulers.io()
): Single<ModelResult<Model>> {
    val applyExceptionHandling = { error: Throwable ->
        when {
            error.isNetworkConnectionException() -> ModelResult<Model>(
                null,
                error = ApiError.ErrorType
            )
            else -> ModelResult(null, error = (ApiError.EmptyStateMessage))
        }
    }

    return this
        .map { responseModel ->
            ModelResult<Model>(responseModel, null)
        }
        .onErrorReturn(applyExceptionHandling)
        .subscribeOn(scheduler)
        .unsubscribeOn(scheduler)
}

/**
 * Creates an *[Observable]* result out of its source
 * @return [ModelResult] wrapped in an [Observable] instance
 */
fun <Model> Single<Model>.toResultWithCustomizedError(
    scheduler: Scheduler = Schedulers.io()
): Observable<ModelResult<Model>> {
    // Produces the same classification as toDataResultError, but wraps the error in a ModelResult
    // with null data.
    val applyExceptionHandling = { error: Throwable ->
        when {
            error.isNetworkConnectionException() -> ModelResult<Model>(
                null,
                error = ApiError.ErrorType
            )
            // A 400 or 500 whose body parses becomes ErrorResponse. Unparsable bodies and all
            // other codes become EmptyStateMessage.
            error is HttpException -> when (error.code()) {
                HttpsURLConnection.HTTP_BAD_REQUEST,
                HttpsURLConnection.HTTP_INTERNAL_ERROR -> {
                    try {
                        Gson().fromJson(
                            error.response()?.errorBody()?.charStream(),
                            ErrorResponseModel::class.java
                        )
                    } catch (exceptionWhileParse: Exception) {
                        null
                    }?.let { errorModel ->
                        ModelResult(null, error = ApiError.ErrorResponse(errorModel))
                    } ?: ModelResult(null, error = ApiError.EmptyStateMessage)
                }
                else -> ModelResult(null, error = ApiError.EmptyStateMessage)
            }
            else -> ModelResult(null, error = ApiError.EmptyStateMessage)

        }
    }
    return this
        .map { responseModel ->
            ModelResult<Model>(responseModel, null)
        }
        .onErrorReturn(applyExceptionHandling)
        .subscribeOn(scheduler)
        .unsubscribeOn(scheduler)
        .toObservable()
}

/**
 * Completion emits ModelResult(true, null). Every failure carries false as its data, so callers
 * can read the boolean as well as the error.
 */
fun Completable.toResultWithCustomizedError(
    scheduler: Scheduler = Schedulers.io()
): Observable<ModelResult<Boolean>> {
    val applyExceptionHandling = { error: Throwable ->
        when {
            error.isNetworkConnectionException() -> ModelResult(
                false,
                error = ApiError.ErrorType
            )
            // Unlike the Single version, this parses the body of an HttpException with any status
            // code, not only 400 and 500.
            error is HttpException -> try {
                Gson().fromJson(
                    error.response()?.errorBody()?.charStream(),
                    ErrorResponseModel::class.java
                )
            } catch (exceptionWhileParse: Exception) {
                null
            }?.let { errorModel ->
                ModelResult(false, error = ApiError.ErrorResponse(errorModel))
            } ?: ModelResult(false, (ApiError.EmptyStateMessage))
            else -> ModelResult(false, (ApiError.EmptyStateMessage))

        }
    }

    return this.toSingleDefault(ModelResult(true, null))
        .onErrorReturn(applyExceptionHandling)
        .subscribeOn(scheduler)
        .unsubscribeOn(scheduler)
        .toObservable()
}

/**
 * Goes through the Single toResult, so non-network errors here are logged too.
 */
fun Completable.toResult(scheduler: Scheduler = Schedulers.io()): Observable<ModelResult<Unit>> =
    this.toSingleDefault(Unit).toResult(scheduler)

/**
 * Creates an *[Observable]* result out of a *[Response]*
 * @param dataModelMapper mapper of data model to domain model
 * @param scheduler scheduler of subscription
 * @return [ModelResult] wrapped in an [Observable] instance
 */
fun <Model : Any, DomainModel> Single<Response<Model>>.toResult(
    dataModelMapper: (Model) -> DomainModel,
    scheduler: Scheduler = Schedulers.io()
): Observable<ModelResult<DomainModel>> {
    // Only thrown errors reach this handler. That includes errors raised inside the map below.
    val applyExceptionHandling = { error: Throwable ->
        if (error.isNetworkConnectionException())
            ModelResult<DomainModel>(null, error = ApiError.ErrorType)
        else ModelResult(null, error = (ApiError.EmptyStateMessage))
    }

    // The !! turns a missing body into a thrown exception. Retrofit gives a null body for non-2xx
    // responses, so such a response ends up as EmptyStateMessage, not ErrorResponse.
    return this
        .map { usageEnvelope ->
            ModelResult<DomainModel>(dataModelMapper(usageEnvelope.body()!!), null)
        }
        .onErrorReturn(applyExceptionHandling)
        .subscribeOn(scheduler)
        .toObservable()
}
