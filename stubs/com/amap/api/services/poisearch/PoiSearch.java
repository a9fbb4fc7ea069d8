// Stand-in for the AMap search SDK: answers POI searches from the data file poi.txt beside these classes.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Looks in com/amap/api/services/poi.txt (on the class path): one POI a line, fields separated by
 * '|': name|type|address|tel|latitude|longitude|city name|city code. A POI matches when the keyword
 * (if any) is in its name, type or address, one of the '|'-separated query types (if any) is in
 * its type, the query city (if any) is its city code or begins its city name, and, with a bound,
 * it lies within the radius (then nearest first). Pages are numbered from 0. The answer comes on
 * the main thread with code 1000.
 */
public class PoiSearch {
    private static final int SUCCESS = 1000;
    private static List<PoiItem> all;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword, type, city;
        int pageSize = 20, pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius) { this(center, radius, true); }

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = isDistanceSort;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    /**
     * The file read, the filtering and the sorting all run on the calling thread, and only the
     * answer is posted to the main thread, whereas the AMap SDK runs the search off the calling
     * thread and queries its online service.
     */
    public void searchPOIAsyn() {
        final List<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem p : load()) {
            if (matches(p)) found.add(p);
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(bound.center, a.getLatLonPoint()), distance(bound.center, b.getLatLonPoint()));
                }
            });
        }
        int size = Math.max(1, query.pageSize);
        int from = Math.min(found.size(), query.pageNum * size);
        final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + size))),
                (found.size() + size - 1) / size);
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onPoiSearched(result, SUCCESS);
            }
        });
    }

    private boolean matches(PoiItem p) {
        String k = query.keyword;
        if (k.length() > 0 && !p.getTitle().contains(k) && !p.getTypeDes().contains(k) && !p.getSnippet().contains(k)) {
            return false;
        }
        if (query.type.length() > 0) {
            boolean any = false;
            for (String t : query.type.split("\\|")) {
                if (t.length() > 0 && p.getTypeDes().contains(t)) any = true;
            }
            if (!any) return false;
        }
        if (query.city.length() > 0 && !query.city.equals(p.getCityCode()) && !p.getCityName().startsWith(query.city)) {
            return false;
        }
        return bound == null || distance(bound.center, p.getLatLonPoint()) <= bound.radius;
    }

    /** Metres between two points on the earth's surface. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dLa = la2 - la1, dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static synchronized List<PoiItem> load() {
        if (all != null) return all;
        List<PoiItem> list = new ArrayList<PoiItem>();
        // Without poi.txt on the class path, every search here finds no POIs and still reports
        // code 1000.
        InputStream in = PoiSearch.class.getResourceAsStream("/com/amap/api/services/poi.txt");
        if (in != null) {
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = r.readLine()) != null) {
                    String[] f = line.split("\\|");
                    if (f.length < 8 || line.startsWith("#")) continue;
                    list.add(new PoiItem("poi" + list.size(), new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5])),
                            f[0], f[2], f[3], f[6], f[7], f[1]));
                }
                r.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        all = list;
        return all;
    }
}
