/*
 * Receives the status code and message parsed from terminal progress reports.
 */
package com.pax.poslinkupt;

import androidx.annotation.Keep;

@Keep
public interface ReportStatusListener {
    void onReportStatus(int statusCode, String statusMessage);
}
