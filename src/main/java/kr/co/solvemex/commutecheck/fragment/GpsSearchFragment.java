/*
 * Runs a keyword place search and hands the chosen result back to the calling screen. onCreate
 * reads the latitude and longitude arguments. initNetwork styles the action bar and registers the
 * search listener. Each submitted text is trimmed and sent by searchPlace, and its results replace
 * the list contents. Tapping a row puts that result in the activity's result intent with RESULT_OK
 * and finishes the activity.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.adapter.CustomGenericAdapter;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.KaKaoPlaceInfoDTO;
import kr.co.solvemex.commutecheck.network.request.KakaoLocalSearchRequest;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;

/**
 * Keyword search of places near the caller's position; the query comes from the action bar's
 * search bar and the chosen result goes back to the caller in "args_search_result_data".
 */
public class GpsSearchFragment extends BaseFragment {
    private double currentLat;
    private double currentLng;
    private CustomGenericAdapter<KaKaoPlaceInfoDTO> adapter;
    ListView mResultList;

    // 현재 위치 근처에서 검색어로 장소를 찾는다
    private void searchPlace(String query) {
        // The query is passed both to the constructor and through setQuery. Whichever callback
        // runs hides the loading view that is shown just before the request is queued.
        KakaoLocalSearchRequest request = new KakaoLocalSearchRequest(getBaseActivity(), query, new KakaoLocalSearchRequest.OnKakaoLocalSearchListener() {
            @Override
            public void onResults(List<KaKaoPlaceInfoDTO> results) {
                adapter.replaceItems(results);
                hideLoading();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth_msg), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
        request.setQuery(query);
        // Longitude is passed first, then latitude.
        request.setLocation(currentLng, currentLat);
        request.setTag(this);

        showLoading();
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A missing key gives 0.0 from getDouble. A missing Bundle throws, the exception is
            // caught, and both coordinates stay 0.0.
            currentLat = getArguments().getDouble("type_current_lat");
            currentLng = getArguments().getDouble("type_current_lng");
        } catch (NullPointerException e) {
            LogUtil.logDebug("There's No arguments.");
        }
    }

    @Override
    public void initNetwork() {
        super.initNetwork();

        // Beta users get the blue action bar; everyone else gets the white one.
        if (getBaseActivity().isUseBeta()) applyBlueActionBar();
        else applyWhiteActionBar();

        getBaseActivity().setOnSearchListener(new ActionBarCustomView.OnSearchListener() {
            @Override
            public void onSearchSubmitted(String text) {
                // 빈 검색어는 보내지 않는다
                if (text.trim().isEmpty()) {
                    return;
                }
                // The trimmed text is sent, so "  cafe " is searched as "cafe".
                searchPlace(text.trim());
            }

            @Override
            public void onSearchTextChanged(String text) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithLoading(inflater, R.layout.fragment_gps_search, container);
        mResultList = view.findViewById(R.id.gps_search_result_list);

        // Rows are recycled through convertView. Both text views are set on every call, so a
        // reused row never keeps the previous item's text.
        adapter = new CustomGenericAdapter<KaKaoPlaceInfoDTO>() {
            @Override
            public View getItemView(int position, View convertView, ViewGroup parent, KaKaoPlaceInfoDTO item, boolean dropDown) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_place_list_item, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.place_list_item_title)).setText(item.getPlaceName());
                ((TextView) convertView.findViewById(R.id.place_list_item_comment)).setText(item.getAddressName());
                return convertView;
            }
        };
        mResultList.setAdapter(adapter);
        mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 고른 장소를 장소 추가/수정 화면으로 돌려준다 (request code 2000)
                Intent intent = new Intent();
                // The activity, not this fragment, sets the result and finishes, so the caller
                // receives the tapped place in the returned intent.
                intent.putExtra("args_search_result_data", adapter.getItem(position));
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        });
        return view;
    }
}
