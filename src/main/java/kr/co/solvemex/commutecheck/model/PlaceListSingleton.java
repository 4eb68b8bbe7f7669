/*
 * Holds the in-memory place list shared across screens as an enum singleton, together with a weak
 * reference to the list adapter and a reference to the place list fragment. addAll, clear and both
 * remove methods change the list and then refresh the adapter and the fragment's empty view, but
 * only while the adapter is still alive. setAdapter and setLatelyFragment must be called for those
 * refreshes to reach the screen; load queues a places request on the shared Volley queue.
 */
package kr.co.solvemex.commutecheck.model;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kr.co.solvemex.commutecheck.fragment.PlaceListFragment;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;
import kr.co.solvemex.commutecheck.network.request.GetPlacesRequest;

import org.json.JSONObject;

public enum PlaceListSingleton {
    INSTANCE;

    /**
     * Held strongly, unlike the adapter, and updated only when the adapter is still alive.
     */
    private PlaceListFragment mLatelyFragment;

    public void addAll(Collection<? extends PlaceListDTO.PlaceListItem> itemList) {
        mPlaceList.addAll(itemList);
        notifyDataSetChangedIfExist();
    }

    public void clear() {
        mPlaceList.clear();
        notifyDataSetChangedIfExist();
    }

    public WeakReference<BaseAdapter> getAdapter() {
        return mAdapter;
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChangedIfExist.
     */
    public List getPlaceList() {
        return mPlaceList;
    }

    public void load(Context context) {
        SolvemexListenerV4<PlaceDto[]> listener = new SolvemexListenerV4<PlaceDto[]>() {
            @Override
            public void onResponse(Context context, PlaceDto[] response) {
                V4PlaceListSingleton.INSTANCE.clear();
                V4PlaceListSingleton.INSTANCE.addAll(Arrays.asList(response));
            }

            @Override
            public void onJsonError(Context context, JSONObject errorJson) {
                super.onJsonError(context, errorJson);
            }

            @Override
            public void onVolleyError(Context context, VolleyError error) {
                super.onVolleyError(context, error);
            }
        };

        GetPlacesRequest request = new GetPlacesRequest(context, listener);
        // Tagging with the context lets the queue cancel this request together with others tagged
        // by the same screen.
        request.setTag(context);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    public void notifyDataSetChangedIfExist() {
        // The adapter may already be collected; updateEmptyView only runs when the notify actually
        // happened.
        if (mAdapter != null && mAdapter.get() != null) {
            mAdapter.get().notifyDataSetChanged();

            if( mLatelyFragment != null )
                mLatelyFragment.updateEmptyView();
        }
    }

    /**
     * Removes by position; an index outside 0..size-1 throws IndexOutOfBoundsException before any
     * refresh.
     */
    public void remove(int index) {
        mPlaceList.remove(index);
        notifyDataSetChangedIfExist();
    }

    /**
     * Kept weakly so the singleton does not keep a destroyed screen's adapter reachable.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = new WeakReference<BaseAdapter>(adapter);
    }
    private WeakReference<BaseAdapter> mAdapter;

    public void setLatelyFragment(PlaceListFragment latelyFragment) {
        this.mLatelyFragment = latelyFragment;
    }

    /**
     * Replaces the list without a refresh, so the caller must notify if the new contents should be
     * shown.
     */
    public void setPlaceList(List<PlaceListDTO.PlaceListItem> placeList) {
        this.mPlaceList = placeList;
    }

    private List<PlaceListDTO.PlaceListItem> mPlaceList = new ArrayList<>();

    /**
     * Removes the first element equal to item; a null item is ignored and triggers no refresh.
     */
    public void remove(PlaceListDTO.PlaceListItem item) {
        if( item != null ) {
            mPlaceList.remove(item);
            notifyDataSetChangedIfExist();
        }
    }
}
