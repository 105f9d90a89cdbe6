package com.lanvarel.green.spring;

final class UninstallReportTask
    implements Runnable
{

    private final String uid;

    UninstallReportTask(String s)
    {
        uid = s;
    }

    /**
     * Opens the uninstall stats address with uid appended, then reports the event and flushes it.
     */
    public final void run()
    {
        String s = (new StringBuilder("http://stats.example/lwp_phone_uninstall.jsp?k=")).append(uid).toString();
        AppUtils.openUrl(s);
        StatsReporter.report("LWP_USAGE", "UNINSTALL", uid, 0);
        StatsReporter.flush();
    }
}
