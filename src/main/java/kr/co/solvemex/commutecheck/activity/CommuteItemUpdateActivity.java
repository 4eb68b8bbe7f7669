/*
 * Edit screen for a saved place. It works like the detail screen but opens the add-location
 * fragment for GPS items. The fragment's mode comes from the caller's "type_gps" or "type_nfc"
 * extra instead of a fixed value, and is -1 when the caller omits it. The place parcel is passed
 * alongside.
 */
package kr.co.solvemex.commutecheck.activity;

import android.os.Bundle;

import kr.co.solvemex.commutecheck.fragment.BaseFragment;
import kr.co.solvemex.commutecheck.fragment.BaseNfcFragment;
import kr.co.solvemex.commutecheck.fragment.GpsAddLocationFragment;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;

public class CommuteItemUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindActionBar();
        BaseFragment fragment = null;
        Bundle updateInfoBundle = new Bundle();
        PlaceListDTO.PlaceListItem placeListItem = getIntent().getParcelableExtra("type_place_list_item_info");
        if(placeListItem instanceof PlaceListDTO.Gps){
            fragment = new GpsAddLocationFragment();
            updateInfoBundle.putInt("type_gps", getIntent().getIntExtra("type_gps", -1));
            updateInfoBundle.putParcelable("type_gps_info", (PlaceListDTO.Gps)placeListItem);
        }else if(placeListItem instanceof PlaceListDTO.Nfc){
            fragment = new BaseNfcFragment();
            updateInfoBundle.putInt("type_nfc", getIntent().getIntExtra("type_nfc", -1));
            updateInfoBundle.putParcelable("type_nfc_info", (PlaceListDTO.Nfc)placeListItem);
        }
        fragment.setArguments(updateInfoBundle);
        replaceFragment(fragment);
    }
}
