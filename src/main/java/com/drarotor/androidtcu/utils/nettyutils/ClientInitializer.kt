/*
 * Overridable hook that configures the shared Bootstrap when NettyClient is constructed.
 */
package com.drarotor.androidtcu.utils.nettyutils

import io.netty.bootstrap.Bootstrap

open class ClientInitializer {
    open fun initBootstrap(bootstrap: Bootstrap) = Unit
}
