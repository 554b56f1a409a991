/*
 * One sync operation; completion or error comes back as a Completable.
 */
package app.core.network

internal interface Syncable {

    fun sync(): io.reactivex.Completable
}
