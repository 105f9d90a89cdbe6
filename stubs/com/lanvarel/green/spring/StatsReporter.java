/*
 * Events reach the StatsReporter log tag only when flush runs, each as one space-joined line.
 */
package com.lanvarel.green.spring;

import android.util.Log;

import java.util.ArrayList;

/**
 * Stand-in for the analytics service, which can't be had here. It keeps each event reported and
 * writes the kept events to the log on flush, then forgets them.
 */
final class StatsReporter
{

    private static final ArrayList<String> events = new ArrayList<String>();

    static synchronized void report(String category, String action, String label, int value)
    {
        events.add(category + " " + action + " " + label + " " + value);
    }

    static synchronized void flush()
    {
        for(String event : events)
            Log.i("StatsReporter", event);
        events.clear();
    }
}
