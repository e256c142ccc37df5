// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInPlace;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Input tips in place of AMap's servers: five places for the keyword, placed around the device at
 * distances and directions drawn from the keyword, each named by the keyword and its district. The answer
 * (code 1000) comes on the main looper.
 */
public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        double[] device = StandInPlace.device();
        int seed = Math.abs(query.keyword.hashCode() % 3600);
        final List<Tip> tips = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            double[] p = StandInPlace.offset(device[0], device[1], 500 + 1000 * i + seed, seed / 10.0 + i * 72);
            tips.add(new Tip(query.keyword + "(" + StandInPlace.district(p[0], p[1]) + StandInPlace.street(p[0], p[1]) + ")",
                    new LatLonPoint(p[0], p[1])));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetInputtips(tips, 1000);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }
}
