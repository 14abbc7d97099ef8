/*
 * Adapts a fixed list of preview fragments to a view pager; pages are never torn down.
 */
package com.melrador.im.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PreviewPager(fm: FragmentManager, private val frgList: ArrayList<PreviewFrg>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // An out-of-range position falls back to the first fragment, so with three pages position
        // 5 shows page 0.
        return  if (position >= frgList.size) frgList[0] else frgList[position]
    }

    override fun getCount(): Int {
        return frgList.size
    }

    override fun destroyItem(container: View, position: Int, `object`: Any) {
        // Pages are kept alive instead of being destroyed
    }
}
