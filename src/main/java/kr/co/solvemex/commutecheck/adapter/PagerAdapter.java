/*
 * Pages through fragments in the order addFragment appends them, with a FragmentStatePagerAdapter;
 * every page title is empty.
 */
package kr.co.solvemex.commutecheck.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment pager adapter
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();

	public PagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
		// A title is added with each fragment so the two lists stay index-aligned for
		// getPageTitle.
		titles.add("");
	}
}
