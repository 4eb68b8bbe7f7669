/*
 * Loads today's time data and builds a pager with one CheckTimeFragment per returned user entry.
 * initNetwork sets up the action bar and title, shows the loading view and starts the request. The
 * listener then builds the pages on success and hides the loading view in every callback it
 * overrides.
 */
package kr.co.solvemex.commutecheck.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.adapter.PagerAdapter;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.UserDTO;
import kr.co.solvemex.commutecheck.network.dto.UserListDTO;
import kr.co.solvemex.commutecheck.network.request.GetUserRequestV2;

/**
 * Old today screen: loads today's user time data and shows one CheckTimeFragment per user entry
 * in a pager.
 */
public class MainFragment extends BaseFragment {
    ViewPager mViewPager;

    // 오늘의 출퇴근 데이터를 받아 사용자마다 CheckTimeFragment 한 장씩 붙인다
    private void loadUserTimeData() {
        // Success, a server message and an error each call hideLoading. The last two call super
        // first, so the listener's default handling still runs.
        SolvemexListener<UserListDTO> listener = new SolvemexListener<UserListDTO>() {
            @Override
            public void onResponse(Context context, UserListDTO response) {
                // The child fragment manager is used because the pages live inside this fragment.
                // A fresh adapter is built for each response, and an empty result gives a pager
                // with no pages.
                PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
                for (UserDTO user : response.getResult()) {
                    CheckTimeFragment fragment = new CheckTimeFragment();
                    Bundle bundle = new Bundle();
                    // Each page receives its UserDTO as a parcelable under the key "user".
                    bundle.putParcelable("user", user);
                    fragment.setArguments(bundle);
                    adapter.addFragment(fragment);
                }
                mViewPager.setAdapter(adapter);
                hideLoading();
            }

            @Override
            public void showMessageDialog(Context context, String title, String msg) {
                super.showMessageDialog(context, title, msg);
                hideLoading();
            }

            @Override
            public void onError(Context context, Exception e) {
                super.onError(context, e);
                hideLoading();
            }
        };
        Request request = new GetUserRequestV2(getBaseActivity(), listener);
        request.setTag(this);
        SolvemexVolley.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void initNetwork() {
        super.initNetwork();

        if (getBaseActivity().isUseBeta()) applyBlueActionBar();
        else applyWhiteActionBar();

        setTitle(getString(R.string.today_menu_title));
        setMainMenuVisibility(View.GONE);

        // showLoading runs before the request is sent, so the loading view stays up until one of
        // the listener callbacks hides it.
        showLoading();
        loadUserTimeData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithLoading(inflater, R.layout.fragment_main, container);
        mViewPager = view.findViewById(R.id.main_view_pager);
        return view;
    }
}
