package com.melrador.commonlib.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages over a fixed list of fragments. The fragments get setUserVisibleHint as pages change
 * (the app's fragments rely on it).
 */
@Suppress("DEPRECATION")
open class BaseFragmentPagerAdapter(fm: FragmentManager, private val frgList: List<Fragment>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = frgList[position]

    override fun getCount(): Int = frgList.size
}
