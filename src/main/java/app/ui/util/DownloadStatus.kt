package app.ui.util

import android.app.DownloadManager
import android.database.Cursor

/**
 * A file download status model for [DownloadManager]
 *
 * Corresponding javadoc quote from [DownloadManager].
 *
 * @see DownloadStatus.fromCursor
 */
sealed class DownloadStatus {

    /**
     * A download that is pending.
     *
     * Corresponding javadoc quote from [DownloadManager].
     *
     * this download has started
     * but the media has not been downloaded yet
     */
    object Pending : DownloadStatus()

    /**
     * A download that is currently running / downloading
     *
     * Corresponding javadoc quote from [DownloadManager].
     *
     * this download has started
     * and the media is being downloaded
     */
    object Running : DownloadStatus()

    /**
     * A download that has been paused / is waiting.
     *
     * Corresponding javadoc quote from [DownloadManager].
     *
     * this download hasn't started because
     * there's a problem with the network
     * or something else (like the SD card)
     *
     * @see Paused
     */
    sealed class Paused : DownloadStatus() {

        /**
         * This download is paused because
         * we're waiting for the network to be ready
         */
        object WaitingForNetwork : Paused()

        /**
         * This download is paused because
         * we're waiting for a network connection that allows streaming
         */
        object WaitingForWifi : Paused()

        /**
         * This download is waiting
         * because for a retry state.
         */
        object WaitingForRetry : Paused()

        /**
         * This download is paused because
         * something else has happened
         */
        object WaitingOther : Paused()

        /**
         * This gives the bare object name, for example "WaitingForWifi".
         */
        override fun toString(): String {
            return this.javaClass.simpleName
        }

        companion object {
            /**
             * Null and any reason not listed here, including unknown future codes, become
             * WaitingOther.
             */
            fun fromPauseReason(rawPauseReason: Int?): Paused {
                return when (rawPauseReason) {
                    DownloadManager.PAUSED_WAITING_FOR_NETWORK -> WaitingForNetwork
                    DownloadManager.PAUSED_WAITING_TO_RETRY -> WaitingForRetry
                    DownloadManager.PAUSED_QUEUED_FOR_WIFI -> WaitingForWifi
                    else -> WaitingOther
                }
            }
        }

    }

    /**
     * A download that has been successfully..
     *
     * Corresponding javadoc quote from [DownloadManager].
     *
     * this download has been completed
     * and has been downloaded.
     */
    data class Successful(val localUri: String?) : DownloadStatus()

    /**
     * A Download that has failed.
     *
     * Corresponding javadoc quote from [DownloadManager].
     *
     * there was an error with this download and it will not complete
     */
    sealed class Failed : DownloadStatus() {

        /**
         * This holds any reason code that matches no ERROR_ constant below. For a failed download
         * that can be an HTTP status such as 404.
         */
        data class HttpError(val statusCode: Int) : Failed()

        /**
         * These are the fixed DownloadManager error constants. HttpError is the open-ended case
         * for everything else.
         */
        sealed class FailureReason : Failed() {

            /**
             * This value indicates that the download manager could not pick the file download location.
             */
            object UnknownError : FailureReason()

            /**
             * This value indicates that the requested destination file already exists, the Download Manager will not overwrite an existing file.
             */
            object FileError : FailureReason()

            /**
             * This value indicates that the download manager was unable to resume the download.
             */
            object CannotResume : FailureReason()

            /**
             * This value indicates that the download has completed with an error that cannot be handled by retrying the download, and no more appropriate error codes apply.
             * The application may wish to follow up with further HTTP requests to gather information about the error.
             */
            object UnhandledHttpCode : FailureReason()

            /**
             * This value indicates that there were too many redirects
             */
            object TooManyRedirects : FailureReason()

            /**
             * This download cannot proceed because there is not enough space on the filesystem
             */
            object InsufficientSpace : FailureReason()

            /**
             * This download cannot proceed because:
             * - There was an error reading the response
             * - There was an error writing the file - no disk space, timeout...
             */
            object DataError : FailureReason()

            /**
             * This download cannot proceed because:
             * - The storage device was not found
             */
            object ServerUnreachable : FailureReason()

            /**
             * This is an error type that was not handled
             * by this source code but was known by Android's [DownloadManager]
             */
            object Unhandled : FailureReason()

            /**
             * This gives the bare object name, for example "InsufficientSpace".
             */
            override fun toString(): String {
                return this.javaClass.simpleName
            }

        }

        companion object {

            /**
             * Maps an status code to a valid [FailureReason].
             *
             * It parses the default codes from [DownloadManager]
             * Else it maps the code to a [HttpError]
             */
            @Suppress("MagicNumber")
            fun fromErrorCode(rawError: Int?): Failed {
                // A NULL reason column is treated the same as ERROR_UNKNOWN.
                if (rawError == null) return FailureReason.UnknownError

                // Each ERROR_ constant maps to a fixed object. Order does not matter because the
                // constants are distinct.
                return when (rawError) {
                    DownloadManager.ERROR_UNKNOWN -> FailureReason.UnknownError
                    DownloadManager.ERROR_FILE_ERROR -> FailureReason.FileError
                    DownloadManager.ERROR_CANNOT_RESUME -> FailureReason.CannotResume
                    DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> FailureReason.UnhandledHttpCode
                    DownloadManager.ERROR_TOO_MANY_REDIRECTS -> FailureReason.TooManyRedirects
                    DownloadManager.ERROR_INSUFFICIENT_SPACE -> FailureReason.InsufficientSpace
                    DownloadManager.ERROR_DEVICE_NOT_FOUND -> FailureReason.ServerUnreachable
                    DownloadManager.ERROR_HTTP_DATA_ERROR -> FailureReason.DataError
                    DownloadManager.ERROR_FILE_ALREADY_EXISTS -> FailureReason.Unhandled
                    else -> Failed.HttpError(rawError)
                }
            }
        }
    }

    /**
     * This file status is not implemented yet in this application.
     *
     * This status does not map to a Android [DownloadManager]s status
     */
    object Unknown : DownloadStatus()

    /**
     * This applies to Pending, Running and Unknown. The data classes Successful and HttpError
     * generate their own toString, for example "Successful(localUri=...)".
     */
    override fun toString(): String {
        return javaClass.simpleName
    }

    companion object {
        /**
         * Parses a download status from the [cursor].
         *
         * This method will not close the [cursor]
         */
        fun fromCursor(cursor: Cursor): DownloadStatus {
            // A NULL status matches no STATUS_ constant and falls through to Unknown.
            val statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val downloadStatusInt = when (cursor.isNull(statusColumnIndex)) {
                true -> null
                else -> cursor.getInt(statusColumnIndex)
            }

            // Any status value outside the five DownloadManager states also yields Unknown.
            return when (downloadStatusInt) {
                DownloadManager.STATUS_PENDING -> Pending
                DownloadManager.STATUS_RUNNING -> Running
                DownloadManager.STATUS_PAUSED -> {
                    // COLUMN_REASON is shared by paused and failed rows. Its meaning depends on
                    // the status, so each branch decodes it separately.
                    val reasonColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
                    val pauseReasonInt = when (cursor.isNull(reasonColumnIndex)) {
                        true -> null
                        else -> cursor.getInt(reasonColumnIndex)
                    }
                    Paused.fromPauseReason(pauseReasonInt)
                }
                DownloadManager.STATUS_SUCCESSFUL -> {
                    val uriColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                    val localUri = when (cursor.isNull(uriColumnIndex)) {
                        true -> null
                        else -> cursor.getString(uriColumnIndex)
                    }
                    // Successful may carry a null localUri when the column is NULL.
                    return Successful(localUri)
                }
                DownloadManager.STATUS_FAILED -> {
                    val reasonColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
                    val errorReasonInt = when (cursor.isNull(reasonColumnIndex)) {
                        true -> null
                        else -> cursor.getInt(reasonColumnIndex)
                    }

                    // A NULL reason becomes UnknownError. An unmatched code becomes HttpError.
                    Failed.fromErrorCode(errorReasonInt)
                }
                else -> Unknown
            }
        }
    }
}
