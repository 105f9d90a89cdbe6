/*
 * Reports an uninstall for the given id: opens a stats URL carrying it, records an UNINSTALL usage
 * event, then flushes.
 */
package com.lanvarel.green.spring;

final class UninstallReportTask
    implements Runnable
{

    private final String uid;

    UninstallReportTask(String s)
    {
        uid = s;
    }

    public final void run()
    {
        AppUtils.openUrl("http://stats.example/lwp_phone_uninstall.jsp?k=" + uid);
        StatsReporter.report("LWP_USAGE", "UNINSTALL", uid, 0);
        StatsReporter.flush();
    }
}
