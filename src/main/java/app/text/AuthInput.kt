package app.text

/**
 * The credentials a sign-in is authorised with: an authorisation code grant or a magic link.
 */
interface AuthInput
