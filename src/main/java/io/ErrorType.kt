/*
 * Lists a success value and two error kinds as plain constants.
 */
package io

enum class ErrorType{
    SUCCESS,
    NO_VIEWER_APP_ERROR,
    GENERIC_ERROR,
}
