/*
 * Terminal handle offering cancellation, listener registration, and accessors that wrap this
 * terminal.
 */
package com.pax.poslinkupt;

import androidx.annotation.Keep;

import com.pax.poslinkupt.admin.Admin;
import com.pax.poslinkupt.batch.Batch;
import com.pax.poslinkupt.device.Device;
import com.pax.poslinkupt.report.Report;
import com.pax.poslinkupt.transaction.Transaction;

@Keep
public interface Terminal {
    void cancel();

    void setReportStatusListener(ReportStatusListener reportStatusListener);

    /**
     * Each default accessor creates a new wrapper on every call; nothing is cached.
     */
    default Admin getAdmin(){
        return new Admin(this);
    }

    default Batch getBatch(){
        return new Batch(this);
    }

    default Device getDevice(){
        return new Device(this);
    }

    default Report getReport(){
        return new Report(this);
    }

    default Transaction getTransaction(){
        return new Transaction(this);
    }
}
