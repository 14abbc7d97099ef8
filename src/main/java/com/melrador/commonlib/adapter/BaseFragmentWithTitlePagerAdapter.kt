package com.melrador.commonlib.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** [BaseFragmentPagerAdapter] whose pages take their titles (for a tab layout) from [titles]. */
open class BaseFragmentWithTitlePagerAdapter(
    fm: FragmentManager,
    frgList: List<Fragment>,
    private val titles: List<String>
) : BaseFragmentPagerAdapter(fm, frgList) {

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
