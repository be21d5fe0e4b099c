package com.pax.poslinkupt.util;

/**
 * Response-side host data of a transaction, beside AccountRsp.
 */
public final class HostRsp {
}
