package com.melrador.simba.environmental

import android.view.View

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.melrador.saasapp.R
import com.melrador.simba.USE_ENV
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_envirommental.view.*

@LayoutID(layoutId = R.layout.item_envirommental)
class EnvironmentalViewHolder(values: Map<String, Any>, containerView: View) :
        MoreViewHolder<EnvironmentalBean>(values, containerView) {
    override fun bindData(data: EnvironmentalBean, payloads: List<Any>) {
        containerView.run {
            env_name.text = "环境：" + data.name
            BETA_GW_HOST.text = "BETA_GW_HOST：" + data.BETA_GW_HOST
            UNIFY_FILE.text = "UNIFY_FILE：" + data.UNIFY_FILE
            M_HOST.text = "M_HOST：" + data.M_HOST
            HUODONG_HOST.text = "HUODONG_HOST：" + data.HUODONG_HOST
            DNA_HOST.text = "DNA_HOST：" + data.DNA_HOST
            WAP_HOST.text = "WAP_HOST：" + data.WAP_HOST
            IM_HOST.text = "IM_HOST：" + data.IM_HOST
            IM_PORT.text = "IM_PORT：" + data.IM_PORT

            // Rows are matched to the active environment by name only, so two entries with the
            // same name would both show as current.
            if (USE_ENV.name == data.name) {
                // The environment in use is not selectable
                env_bg.setOnClickListener {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                env_bg.setBackgroundColor(context.resources.getColor(com.melrador.R.color.dark_gray))

            } else {
                addOnClickListener(env_bg)
                env_bg.setBackgroundColor(context.resources.getColor(R.color._9f9f9f))
            }

        }
    }
}
