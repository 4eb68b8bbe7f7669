// Stand-in for the map SDK's CalloutBalloonAdapter, which no registry serves, so the app's map
// screens run here; not the real SDK.
package net.daum.mf.map.api;

import android.view.View;

public interface CalloutBalloonAdapter {

    View getCalloutBalloon(MapPOIItem poiItem);

    View getPressedCalloutBalloon(MapPOIItem poiItem);
}
