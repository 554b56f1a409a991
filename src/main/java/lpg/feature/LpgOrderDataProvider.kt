/*
 * Declares an order provider contract that adds nothing beyond LpgOrderDataSource.
 */
package lpg.feature

interface LpgOrderDataProvider : LpgOrderDataSource
