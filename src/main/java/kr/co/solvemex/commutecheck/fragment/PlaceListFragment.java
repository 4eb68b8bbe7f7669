/*
 * Shows the places returned by the place-list request, GPS entries followed by NFC entries, and
 * keeps them in PlaceListSingleton, which is also given this fragment's adapter and the fragment
 * itself. onCreateView builds the adapter and wires item taps and pull-to-refresh. initNetwork
 * attaches the adapter, styles the action bar and starts the first load. Every reload goes through
 * refreshPlaces: from pull-to-refresh, a tap on the empty view, or a successful add or update
 * result. Every response path ends in updateEmptyView.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.CommuteItemAddActivity;
import kr.co.solvemex.commutecheck.activity.CommuteItemDetailActivity;
import kr.co.solvemex.commutecheck.adapter.PlaceListAdapter;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.PlaceListSingleton;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;
import kr.co.solvemex.commutecheck.network.request.GetPlaceListRequest;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;
import kr.co.solvemex.commutecheck.view.SolvemexListView;

public class PlaceListFragment extends BaseFragment implements View.OnClickListener {
    private PlaceListAdapter adapter;
    SolvemexListView mPlaceList;
    ViewGroup mEmptyView;

    /**
     * Cancels any request tagged with this fragment before sending a new one, so an older response
     * cannot overwrite a newer list. fetchPlaceList sets that tag.
     */
    private void refreshPlaces() {
        SolvemexVolley.getInstance().getRequestQueue().cancelAll(this);
        fetchPlaceList();
    }

    private void fetchPlaceList() {
        SolvemexListener<PlaceListDTO> listener = new SolvemexListener<PlaceListDTO>() {
            @Override
            public void onResponse(Context context, PlaceListDTO result) {
                // The shared list is cleared and refilled, GPS first and then NFC, before the
                // adapter gets it. With 2 GPS places and 1 NFC place, positions 0 and 1 are GPS
                // and position 2 is NFC.
                PlaceListSingleton.INSTANCE.clear();
                PlaceListSingleton.INSTANCE.addAll(result.getGpsList());
                PlaceListSingleton.INSTANCE.addAll(result.getNfcList());
                adapter.setItems(PlaceListSingleton.INSTANCE.getPlaceList());
                mPlaceList.setState(SolvemexListView.State.REFRESH_SUCCESS);
                updateEmptyView();
            }

            @Override
            public void showMessageDialog(Context context, String message, String title) {
                super.showMessageDialog(context, message, title);
                // A message from the server counts as a failed refresh, the same as an error
                // below.
                mPlaceList.setState(SolvemexListView.State.REFRESH_FAIL);
                updateEmptyView();
            }

            @Override
            public void onError(Context context, Exception error) {
                super.onError(context, error);
                mPlaceList.setState(SolvemexListView.State.REFRESH_FAIL);
                updateEmptyView();
            }
        };
        Request request = new GetPlaceListRequest(getBaseActivity(), listener);
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    /**
     * Shows the empty view when the adapter has no items and hides it otherwise. It always hides
     * the loading overlay, which is why every response path calls it.
     */
    public void updateEmptyView() {
        if (adapter.getCount() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        hideLoading();
    }

    @Override
    public void onClick(View v) {
        // Only the empty view is registered with this listener, in initNetwork. Tapping it shows
        // the loading overlay again and retries.
        int id = v.getId();
        if (id == mEmptyView.getId()) {
            showLoading();
            refreshPlaces();
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> items = new ArrayList<>();
        // The GPS item has an icon and a blank label.
        items.add(new SimpleMenu(ActionMenu.MANAGE_PLACE_ADD_GPS.getId(), getString(R.string.blank), R.drawable.icon_new, false));
        // NFC 장소 추가는 더보기 메뉴로 연다
        items.add(new SimpleMenu(ActionMenu.MANAGE_PLACE_ADD_NFC.getId(), getString(R.string.action_menu_add_nfc), 0, true));
        return items;
    }

    @Override protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View v, SimpleMenu menuItem) {
                // The tapped item's id (GPS or NFC) goes to the add screen as type_add_place. The
                // request code ADD_PLACE_REGISTER is one of the two codes onActivityResult accepts
                // before refreshing.
                Intent intent = new Intent(getBaseActivity(), CommuteItemAddActivity.class);
                intent.putExtra("type_add_place", menuItem.id);
                getBaseActivity().startActivityForResult(intent, ActionMenu.ADD_PLACE_REGISTER.getId());
            }
        };
    }


    @Override
    public void initNetwork() {
        super.initNetwork();

        // The adapter is attached here, not in onCreateView, and the list is loaded at the end of
        // this method.
        mPlaceList.setAdapter(adapter);
        mEmptyView.setOnClickListener(this);

        setMainMenuVisibility(View.VISIBLE);
        if (getBaseActivity().isUseBeta()) applyBlueActionBar();
        else applyWhiteActionBar();

        setTitle(getString(R.string.action_menu_place_manage));

        refreshPlaces();
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithLoading(inflater, R.layout.fragment_place_list, container);
        ButterKnife.bind(this, view);

        // A new adapter is made for each view and handed to PlaceListSingleton together with this
        // fragment.
        adapter = new PlaceListAdapter(getContext());
        adapter.setOnPlaceItemClickListener(new PlaceListAdapter.OnPlaceItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                PlaceListDTO.PlaceListItem item = adapter.getItem(position);
                Intent intent = new Intent(getBaseActivity(), CommuteItemDetailActivity.class);
                // The item must be Parcelable at runtime for this cast to succeed. The detail
                // screen receives it as type_place_list_item_info.
                intent.putExtra("type_place_list_item_info", (Parcelable) item);
                getBaseActivity().startActivityForResult(intent, ActionMenu.VIEW_PLACE_DETAIL.getId());
            }
        });
        PlaceListSingleton.INSTANCE.setAdapter(adapter);
        PlaceListSingleton.INSTANCE.setLatelyFragment(this);

        mPlaceList.setOnRefreshListener(new SolvemexListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPlaces();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK and the register or update request codes reload the list.
        // Other codes, including VIEW_PLACE_DETAIL, are ignored.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == ActionMenu.ADD_PLACE_REGISTER.getId() || requestCode == ActionMenu.ADD_PLACE_UPDATE.getId()) {
            refreshPlaces();
        }
    }
}
