// Stands in for AMap's SDK (not served by any registry): only the members the app calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInPlace;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * POI search in place of AMap's servers: the places are laid out around the bound's centre (or the device
 * when there is no bound) at growing distances within the radius, named from the keyword and their own
 * coordinates. The answer (code 1000) comes on the main looper.
 */
public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, 1000);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        double[] device = StandInPlace.device();
        double lat = bound != null ? bound.center.getLatitude() : device[0];
        double lon = bound != null ? bound.center.getLongitude() : device[1];
        int radius = bound != null && bound.radius > 0 ? bound.radius : 1000;
        int count = Math.min(query.pageSize, 10);
        ArrayList<PoiItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Golden-angle spiral: the first place is at the centre, the last at the edge of the radius.
            double[] p = StandInPlace.offset(lat, lon, radius * i / (double) count, i * 137.5);
            String title = query.keyword + StandInPlace.street(p[0], p[1]) + StandInPlace.aoi(p[0], p[1]);
            String snippet = StandInPlace.city(p[0], p[1]) + StandInPlace.district(p[0], p[1]);
            int distance = (int) Math.round(StandInPlace.distance(lat, lon, p[0], p[1]));
            items.add(new PoiItem(String.valueOf(i), new LatLonPoint(p[0], p[1]), title, snippet, distance));
        }
        return items;
    }

    public static class Query {
        final String keyword;
        int pageSize = 20;

        /**
         * Type and city are dropped in this stub, unlike AMap's query, which keeps both to narrow
         * the search.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
