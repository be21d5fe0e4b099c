/*
 * Suspends until the vend-ready flag is completed, then returns it.
 */
package com.drarotor.androidtcu.service.nayax

import kotlinx.coroutines.CompletableDeferred

private suspend fun awaitVendReady(vendDeferred: CompletableDeferred<Boolean>): Boolean {
    return vendDeferred.await()
}
