/*
 * Keeps the last 50 HttpLog entries and, separately, the latest failure for each of up to 20 URLs,
 * and turns them into a summary report or a text dump. add() is the only writer. logs and errLogs
 * are each guarded by locking on the list itself, and errUrlMap is changed only under the errLogs
 * lock. errUrlMap holds each URL's index in errLogs, so a repeated failure replaces its entry in
 * place.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.util.MLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class HttpLogStatistics {
    private LinkedList<HttpLog> logs = new LinkedList<>();
    private LinkedList<HttpLog> errLogs = new LinkedList<>();
    private HashMap<String, Integer> errUrlMap = new HashMap<>();

    public static HttpLogStatistics instance() {
        return InstanceHolder.instance;
    }

    private HttpLogStatistics() {

    }

    public void add(HttpLog log) {
        synchronized (logs) {
            // More than 49 means 50 are held; dropping the oldest keeps the list at 50.
            if (logs.size() > 49) {
                logs.removeFirst();
            }
            logs.add(log);

            if (MLog.debug)
                MLog.i("http", log.toString());
        }

        if (!TextUtils.isEmpty(log.error)) {
            synchronized (errLogs) {
                Integer idx = errUrlMap.get(log.url);
                // A URL already listed keeps its position and its entry is overwritten, so the
                // list does not grow.
                if (idx != null) {
                    errLogs.set(idx, log);
                } else {
                    // At 20 distinct URLs the oldest is evicted; every stored index then drops by
                    // one, e.g. an entry at 3 moves to 2.
                    if (errLogs.size() > 19) {
                        HttpLog ol = errLogs.removeFirst();
                        errUrlMap.remove(ol.url);
                        // the remaining entries moved one position forward
                        for (Map.Entry<String, Integer> entry : errUrlMap.entrySet()) {
                            entry.setValue(entry.getValue() - 1);
                        }
                    }
                    errLogs.add(log);
                    // The new entry was appended, so its index is the last position.
                    errUrlMap.put(log.url, errLogs.size() - 1);
                }
            }
        }
    }

    public class StatisticsReport {
        public int callCount;
        public int failCount;
        public int minCallTime;
        public int maxCallTime;
        public double avgCallTime;

        public String getReport() {
            return
                    "请求次数: " + callCount + "    失败次数: " + failCount + "\r\n" +
                            "最快: " + minCallTime + " ms    最慢: " + maxCallTime + "ms    平均: " + avgCallTime + " ms";
        }
    }

    /**
     * Failed calls count in failCount but are left out of min, max and average; a value of 0 in
     * min or max means not yet set. Three successes of 100, 200 and 301 ms sum to 601, and the
     * long division 601 / 3 gives 200, stored as 200.0. If every call failed the divisor becomes 1
     * and the average is 0.
     */
    public StatisticsReport getReport() {
        StatisticsReport report = new StatisticsReport();
        synchronized (logs) {
            report.callCount = this.logs.size();
            long avgCallTime = 0;

            for (HttpLog log : this.logs) {
                if (!TextUtils.isEmpty(log.error)) {
                    report.failCount++;
                    continue;
                }
                if (report.minCallTime > log.callTime || report.minCallTime == 0) {
                    report.minCallTime = log.callTime;
                }
                if (report.maxCallTime < log.callTime || report.maxCallTime == 0) {
                    report.maxCallTime = log.callTime;
                }
                avgCallTime += log.callTime;
            }
            long count = report.callCount - report.failCount;
            if (count <= 0) count = 1;
            report.avgCallTime = avgCallTime / count;

            return report;
        }
    }

    /**
     * Errors are listed first, then all recent calls; each list is locked separately, so the two
     * parts may reflect different moments.
     */
    public String getDetails() {
        StringBuilder builder = new StringBuilder();
        builder.append("=====last errors========================\r\n");

        synchronized (errLogs) {
            for (HttpLog log : this.errLogs) {
                builder.append(log.toString()).append("\r\n");
            }
        }
        builder.append("=====last errors end====================\r\n");
        synchronized (logs) {
            for (HttpLog log : this.logs) {
                builder.append(log.toString()).append("\r\n");
            }
        }
        return builder.toString();
    }


    private static class InstanceHolder {
        private static HttpLogStatistics instance = new HttpLogStatistics();
    }


}
