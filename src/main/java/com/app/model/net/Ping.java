/*
 * Runs the system ping command against a URL's host on a pool thread and passes its output to a
 * callback line by line, then a summary of packet loss and delay. Each output line comes with a
 * running index; code -1 marks an error or the final summary. isRunning stops ping() from starting
 * again on this object while a run is active, and stop() clears it so the read loop ends and no
 * summary is sent.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Ping {

    private String host="";
    private int pingTimes=30;
    private RequestDataCallback<String>  callback;
    private boolean isRunning=false;
    public void ping(String url, RequestDataCallback<String> callback)
    {
        ping( url,30,callback);
    }

    public void ping(final String url,final int pingTimes, final RequestDataCallback<String> callback)
    {
        if(isRunning){
            return;
        }
        host = Util.getHost(url);
        this.callback=callback;
        this.pingTimes=pingTimes;

        if(TextUtils.isEmpty(host)){
            MLog.e("ping", "empty host");
            if(callback!=null)
                callback.dataCallback(-1,"empty host");
            return;
        }

        ThreadPoolManager.getInstance().getCpuExecutor().execute(new Runnable() {
            @Override
            public void run() {
                pingAsync();
            }
        });
    }

    public void stop(){
        isRunning=false;
    }

    private  void pingAsync()
    {
        Process process=null;
        BufferedReader rdmBuffer;

        // pingTimes packets are sent, 30 by default.
        String cmd="ping -c " + pingTimes + " "+host;
        try {
            process = Runtime.getRuntime().exec(cmd);

            MLog.i("ping",cmd);
        } catch (IOException e) {
            e.printStackTrace();
            if(callback!=null)
                callback.dataCallback(-1,e.getMessage());
            return;
        }

        isRunning=true;
        rdmBuffer = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String tempResult = null;
        int counter = 0;
        String loss="";
        String delay="";

        try {

            while ((tempResult = rdmBuffer.readLine()) != null &&isRunning==true) {
                MLog.i("ping",tempResult);
                if(callback!=null)
                    callback.dataCallback(counter,tempResult);
                counter++;
                // In "5 packets transmitted, 5 received, 0% packet loss", starting 10 past
                // "received" skips "received, ", so the result is "0%".
                if(tempResult.contains("packet loss")){
                   int idx=tempResult.indexOf("received");
                   int idx2=tempResult.indexOf("%");
                    MLog.i("ping","丢包率:"+tempResult.substring(idx+10,idx2+1));
                    loss=tempResult.substring(idx+10,idx2+1);
                }
               // In "rtt min/avg/max/mdev = 10.123/12.456/15.789/1.234 ms", "=" is found from
               // index 20 and each value is cut at its first ".", giving min 10, avg 12 and max 15
               // in whole milliseconds.
               if(tempResult.contains("avg")){
                    int j=20;
                    int idx=tempResult.indexOf("=",j);
                    int idx1=tempResult.indexOf(".",idx);
                    String strMin=tempResult.substring(idx+1,idx1);
                    int idx2=tempResult.indexOf("/",idx1);
                    int idx3=tempResult.indexOf(".",idx2);
                    String strAvg=tempResult.substring(idx2+1,idx3);

                    idx=tempResult.indexOf("/",idx3);
                    idx1=tempResult.indexOf(".",idx);
                    String strMax=tempResult.substring(idx+1,idx1);
                   delay="min:"+strMin.trim()+"/"+"avg:"+strAvg.trim()+"/"+"max:"+strMax.trim();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ends the command even when the loop stopped early through stop().
        process.destroy();

        // The summary is sent only if the run was not stopped.
        if(isRunning) {
            String res=host+"\r\n"+"丢包率:"+loss+"  "+"延迟:"+delay;

            if(callback!=null)
                callback.dataCallback(-1,res);
        }
        // Resets state so the same object can run another ping.
        isRunning=false;
        callback=null;
    }
}
