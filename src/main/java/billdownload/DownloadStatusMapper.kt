/*
 * Converts the typed status of a DownloadManager row into the io.Result state reported for each
 * bill.
 */
package billdownload

import app.ui.util.DownloadManagerResultRow as DownloadRow
import app.ui.util.DownloadStatus
import io.Result as BillDownloadState

internal object DownloadStatusMapper {
    /**
     * A Paused status maps to Paused(true) only when waiting for retry or for network; any other
     * pause reason gives Paused(false).
     */
    fun toBillStatus(row: DownloadRow): BillDownloadState {
        return mapStatus(row)
    }


    /**
     * Branches are tried in order, so Failed.HttpError matches before the general Failed case and
     * keeps its status code. Any other Failed status becomes a GenericError whose message names
     * the status.
     */
    private fun mapStatus(row: DownloadRow) =
        when (val status = row.status) { // status is the typed sealed class
            DownloadStatus.Pending,
            DownloadStatus.Running -> BillDownloadState.NoViewerApp

            is DownloadStatus.Paused -> BillDownloadState.Paused(
                status in setOf(
                    DownloadStatus.Paused.WaitingForRetry,
                    DownloadStatus.Paused.WaitingForNetwork
                )
            )

            is DownloadStatus.Successful -> BillDownloadState.Loading

            is DownloadStatus.Failed.HttpError -> BillDownloadState.Failure.HttpError(status.statusCode)
            is DownloadStatus.Failed -> BillDownloadState.Failure.GenericError(
                Exception("Download failed. status=$status")
            )

            DownloadStatus.Unknown -> {
                BillDownloadState.Success
            }
        }

}
