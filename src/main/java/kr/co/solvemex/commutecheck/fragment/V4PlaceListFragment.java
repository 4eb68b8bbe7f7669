/*
 * Shows the places loaded from the server in a pull-to-refresh list, with an empty view that
 * retries when tapped and an action-bar button that opens the add-place screen. onCreateView
 * builds the adapter, wires item clicks to the detail screen and registers the adapter and this
 * fragment with V4PlaceListSingleton. initNetwork attaches the adapter, styles the action bar and
 * starts the first load. Each load cancels this fragment's pending request and sends
 * GetPlacesRequest. The response replaces the singleton's list and is pushed into the adapter. An
 * OK result from the add or update screens triggers a reload.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.activity.V4CommuteItemAddActivity;
import kr.co.solvemex.commutecheck.activity.V4CommuteItemDetailActivity;
import kr.co.solvemex.commutecheck.adapter.V4PlaceListAdapter;
import kr.co.solvemex.commutecheck.model.ActionMenu;
import kr.co.solvemex.commutecheck.model.SimpleMenu;
import kr.co.solvemex.commutecheck.model.V4PlaceListSingleton;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;
import kr.co.solvemex.commutecheck.network.request.GetPlacesRequest;
import kr.co.solvemex.commutecheck.view.ActionBarCustomView;
import kr.co.solvemex.commutecheck.view.SolvemexListView;

import org.json.JSONObject;

public class V4PlaceListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so the generated binding can assign it directly; it stays null until
     * ButterKnife.bind runs in onCreateView, so nothing may touch it earlier.
     */
    SolvemexListView mPlaceList;
    private V4PlaceListAdapter adapter;
    ViewGroup mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithLoading(inflater, R.layout.fragment_place_list, container);
        ButterKnife.bind(this, view);

        adapter = new V4PlaceListAdapter(getContext());
        // The index from the adapter selects the PlaceDto that is passed as an extra.
        // VIEW_PLACE_DETAIL is not one of the request codes onActivityResult reloads on.
        adapter.setItemClickListener((i, v) -> {
            PlaceDto item = adapter.getItem(i);
            Intent intent = new Intent(getBaseActivity(), V4CommuteItemDetailActivity.class);
            intent.putExtra("type_place_list_item_info", item);
            getBaseActivity().startActivityForResult(intent, ActionMenu.VIEW_PLACE_DETAIL.getId());
        });
        // Must follow adapter creation, because the singleton keeps this adapter and the most
        // recent fragment, and the response handler reads the list back from it.
        V4PlaceListSingleton.INSTANCE.setAdapter(adapter);
        V4PlaceListSingleton.INSTANCE.setLatelyFragment(this);

        // A pull refresh only reloads; the list's own refresh state is set to success or fail when
        // the response or error arrives.
        mPlaceList.setOnRefreshListener(new SolvemexListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPlaces();
            }
        });

        return view;
    }

    private void reloadPlaces() {
        // Requests are tagged with this fragment, so cancelling by tag drops any older load still
        // in flight before a new one starts. Volley does not deliver responses for cancelled
        // requests.
        SolvemexVolley.getInstance().getRequestQueue().cancelAll(this);
        requestPlaces();
    }

    private void requestPlaces() {
        SolvemexListenerV4<PlaceDto[]> listener = new SolvemexListenerV4<PlaceDto[]>() {
            @Override
            public void onResponse(Context context, PlaceDto[] response) {
                // Clearing first makes the singleton hold exactly the server's array. For example,
                // an empty array leaves the adapter at count 0, and updateEmptyView then shows the
                // empty view.
                V4PlaceListSingleton.INSTANCE.clear();
                V4PlaceListSingleton.INSTANCE.addAll(Arrays.asList(response));
                adapter.setPlaces(V4PlaceListSingleton.INSTANCE.getPlaceList());
                mPlaceList.setState(SolvemexListView.State.REFRESH_SUCCESS);
                updateEmptyView();
            }

            @Override
            public void onJsonError(Context context, JSONObject err) {
                // Every outcome, success or either error, ends in updateEmptyView so the loading
                // indicator is always hidden and the empty view matches the adapter.
                super.onJsonError(context, err);
                mPlaceList.setState(SolvemexListView.State.REFRESH_FAIL);
                updateEmptyView();
            }

            @Override
            public void onVolleyError(Context context, VolleyError error) {
                super.onVolleyError(context, error);
                mPlaceList.setState(SolvemexListView.State.REFRESH_FAIL);
                updateEmptyView();
            }
        };

        Request request = new GetPlacesRequest(getBaseActivity(), listener);
        // This tag is what cancelAll(this) in reloadPlaces matches.
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);

    }

    // Shows the empty view when there are no places and hides the loading indicator.
    public void updateEmptyView() {
        // A count of 0 means nothing was loaded or the server returned no places.
        if (adapter.getCount() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        hideLoading();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The fragment is registered as a click listener only on the empty view, in initNetwork.
        // Any other id is ignored.
        if (id == mEmptyView.getId()) {
            // A tap on the empty view does not use the list's pull indicator, so the loading
            // overlay is shown here. updateEmptyView hides it when the request finishes.
            showLoading();
            reloadPlaces();
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> list = new ArrayList<>();
        // This is the only menu entry, an icon with a blank title. Its id is MANAGE_PLACE_ADD_GPS.
        list.add(new SimpleMenu(ActionMenu.MANAGE_PLACE_ADD_GPS.getId(), getString(R.string.blank), R.drawable.icon_new_white, false));
        return list;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener createMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View v, SimpleMenu menuData) {
                Intent intent = new Intent(getBaseActivity(), V4CommuteItemAddActivity.class);
                // The clicked menu's id, here MANAGE_PLACE_ADD_GPS, tells the add screen what kind
                // of add to do. The ADD_PLACE_REGISTER request code makes onActivityResult reload
                // on success.
                intent.putExtra("type_add_place", menuData.id);
                getBaseActivity().startActivityForResult(intent, ActionMenu.ADD_PLACE_REGISTER.getId());
            }
        };
    }

    @Override
    public void initNetwork() {
        super.initNetwork();

        // The adapter created in onCreateView is attached here, before the first load, so the
        // response has a list to fill.
        mPlaceList.setAdapter(adapter);
        mEmptyView.setOnClickListener(this);
        setMainMenuVisibility(View.VISIBLE);

        // The action bar colour follows the activity's beta flag.
        if (getBaseActivity().isUseBeta()) {
            applyBlueActionBar();
        } else {
            applyWhiteActionBar();
        }

        setTitle(getString(R.string.action_menu_place_manage));
        reloadPlaces();
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results never reload. Only OK results with the register or update
        // codes do.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == ActionMenu.ADD_PLACE_REGISTER.getId() || requestCode == ActionMenu.ADD_PLACE_UPDATE.getId()) {
            reloadPlaces();
        }
    }
}
