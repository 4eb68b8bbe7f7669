/*
 * Detail screen for one saved place. The parcel under "type_place_list_item_info" selects a GPS
 * detail fragment or the NFC fragment in mode 0. The parcel is then copied into the fragment's
 * arguments under a key specific to its type.
 */
package kr.co.solvemex.commutecheck.activity;

import android.os.Bundle;

import kr.co.solvemex.commutecheck.fragment.BaseFragment;
import kr.co.solvemex.commutecheck.fragment.BaseNfcFragment;
import kr.co.solvemex.commutecheck.fragment.GpsDetailLocationFragment;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;

public class CommuteItemDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActionBar();
        BaseFragment fragment = null;
        Bundle detailBundle = new Bundle();
        // The fragment is chosen by the parcel's runtime type; a missing or other type leaves it
        // null and fragment.setArguments then throws.
        PlaceListDTO.PlaceListItem placeListItem = getIntent().getParcelableExtra("type_place_list_item_info");
        if(placeListItem instanceof PlaceListDTO.Gps){
            fragment = new GpsDetailLocationFragment();
            detailBundle.putParcelable("type_gps_info", (PlaceListDTO.Gps)placeListItem);
        }else if(placeListItem instanceof PlaceListDTO.Nfc){
            fragment = new BaseNfcFragment();
            detailBundle.putInt("type_nfc", 0);
            detailBundle.putParcelable("type_nfc_info", (PlaceListDTO.Nfc)placeListItem);
        }
        fragment.setArguments(detailBundle);

        // As the first fragment of this activity, it is added with no animation and no back-stack
        // entry.
        replaceFragment(fragment);
    }
}
