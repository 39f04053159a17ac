/*
 * Serves a fixed list of fragments to a ViewPager, letting FragmentStatePagerAdapter save and drop
 * each page's state.
 */
package com.melvilor.bmsone.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

import java.util.ArrayList

//fragment提供器
class ViewPagerAdapter(fm: FragmentManager, var mFragments: ArrayList<Fragment>
) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        // position must be within mFragments.
        return mFragments[position]
    }

    override fun getItemPosition(obj: Any): Int {
        // Answering POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages, so
        // changes to mFragments appear.
        return PagerAdapter.POSITION_NONE
    }

}
