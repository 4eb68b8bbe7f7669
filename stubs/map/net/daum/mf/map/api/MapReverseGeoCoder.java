// Stand-in for the map SDK's reverse geocoder, which no registry serves, so the app's map screens run
// here; not the real SDK. It asks the local-search API (or the stand-in server named by the
// "commutecheck.server" system property) for the address at a point:
// GET {base}/v2/local/geo/coord2address.json?x=<lng>&y=<lat>, header "Authorization: KakaoAK <apiKey>",
// and reports the road address (else the lot address) of the first document on the main thread.
package net.daum.mf.map.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MapReverseGeoCoder {

    public interface ReverseGeoCodingResultListener {
        void onReverseGeoCoderFoundAddress(MapReverseGeoCoder mapReverseGeoCoder, String addressString);

        void onReverseGeoCoderFailedToFindAddress(MapReverseGeoCoder mapReverseGeoCoder);
    }

    private final String apiKey;
    private final MapPoint mapPoint;
    private final ReverseGeoCodingResultListener listener;

    public MapReverseGeoCoder(String apiKey, MapPoint mapPoint, ReverseGeoCodingResultListener listener, Activity activity) {
        this.apiKey = apiKey;
        this.mapPoint = mapPoint;
        this.listener = listener;
    }

    public void startFindingAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String address = findAddress();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (address != null) {
                            listener.onReverseGeoCoderFoundAddress(MapReverseGeoCoder.this, address);
                        } else {
                            listener.onReverseGeoCoderFailedToFindAddress(MapReverseGeoCoder.this);
                        }
                    }
                });
            }
        }).start();
    }

    private String findAddress() {
        String base = System.getProperty("commutecheck.server", "https://dapi.kakao.com");
        MapPoint.GeoCoordinate coord = mapPoint.getMapPointGeoCoord();
        try {
            URL url = new URL(base + "/v2/local/geo/coord2address.json?x=" + coord.longitude + "&y=" + coord.latitude);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Authorization", "KakaoAK " + apiKey);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                JSONArray documents = new JSONObject(body.toString("UTF-8")).getJSONArray("documents");
                if (documents.length() == 0) {
                    return null;
                }
                JSONObject document = documents.getJSONObject(0);
                JSONObject road = document.optJSONObject("road_address");
                if (road != null && road.optString("address_name").length() > 0) {
                    return road.getString("address_name");
                }
                JSONObject address = document.optJSONObject("address");
                return address != null && address.optString("address_name").length() > 0 ? address.getString("address_name") : null;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
