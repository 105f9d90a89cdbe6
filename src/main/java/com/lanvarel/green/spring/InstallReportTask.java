/*
 * Reports an install for the given id: opens a stats URL with the id, records an INSTALL usage
 * event, then flushes.
 */
package com.lanvarel.green.spring;

final class InstallReportTask
    implements Runnable
{

    private final String uid;

    InstallReportTask(String s)
    {
        uid = s;
    }

    public final void run()
    {
        AppUtils.openUrl("http://stats.example/lwp_phone_install.jsp?k=" + uid);
        StatsReporter.report("LWP_USAGE", "INSTALL", uid, 0);
        StatsReporter.flush();
    }
}
