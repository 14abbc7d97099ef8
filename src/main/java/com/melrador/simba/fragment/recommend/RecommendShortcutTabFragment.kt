/*
 * Chooses what one shortcut tab shows from its arguments. Type 1 embeds a web page whose address
 * is built from the host, the customer user id and the auth token. Any other type shows the
 * recommended words for a question. getInstance sets the arguments, they are read back once the
 * view is inflated, and the chosen child fragment is placed in shortcut_tab_frg through the child
 * fragment manager.
 */
package com.melrador.simba.fragment.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melrador.saasapp.R
import com.melrador.simba.AUTH_TOKEN
import com.melrador.simba.WAP_HOST
import com.melrador.simba.fragment.BaseFragment
import com.melrador.simba.fragment.WebBridgeFragment

/**
 * description: ShortcutTabFragment 生活相册,搜索
 */
class RecommendShortcutTabFragment : BaseFragment() {
    lateinit var mView: View

    companion object {
        /**
         * Only type is required; the id defaults to null and the question to empty.
         */
        fun getInstance(
            customerUserUserId: String? = null,
            question: String = "",
            type: Int
        ): RecommendShortcutTabFragment {
            val fragment = RecommendShortcutTabFragment()
            val bundle = Bundle()
            bundle.putSerializable("customerUserUserId", customerUserUserId)
            bundle.putSerializable("question", question)
            bundle.putSerializable("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_recommend_shortcut, container, false)
        initView()
        return mView
    }

    fun initView() {
        // Missing arguments give null, which is not 1, so they fall through to the word list.
        if (arguments?.getInt("type", 0) == 1) {  //生活相册
            val fragment = WebBridgeFragment()
            val bundle = Bundle()
            // A null customer user id is formatted as the text null in the path.
            val url = String.format("%s/#/lifeblood/%s/%s", WAP_HOST,  arguments?.getString("customerUserUserId"), AUTH_TOKEN)
            bundle.putString("url", url)
            bundle.putInt("from", 5)
            fragment.arguments = bundle
            childFragmentManager.beginTransaction()
                    .replace(R.id.shortcut_tab_frg, fragment)
                    .commit()
        } else {
            val fragment = RecommendWordFragment()
            val bundle = Bundle()
            bundle.putString("question", arguments?.getString("question"))
            fragment.arguments = bundle
            childFragmentManager.beginTransaction()
                    .replace(R.id.shortcut_tab_frg, fragment)
                    .commit()
        }
    }
}
