/*
 * Suspends until the transaction result pair is completed, then returns it.
 */
package com.drarotor.androidtcu.service.nayax

import kotlinx.coroutines.CompletableDeferred

private suspend fun awaitTxResult(resultDeferred: CompletableDeferred<Pair<Boolean, String>>): Pair<Boolean, String> {
    return resultDeferred.await()
}
