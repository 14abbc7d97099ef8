package com.melrador.im.fragment

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrador.simba.api.domain.UserTenantResponse

/**
 * 组织列表: one row per tenant, showing its full name; a tap hands the tenant to onPick.
 */
class TenantAdapter(private val onPick: (UserTenantResponse.TenantVo) -> Unit) :
    RecyclerView.Adapter<TenantAdapter.TenantHolder>() {

    var dataList: ArrayList<UserTenantResponse.TenantVo> = ArrayList()

    class TenantHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TenantHolder {
        val name = TextView(parent.context)
        name.setPadding(40, 30, 40, 30)
        name.setTextColor(Color.parseColor("#333333"))
        name.textSize = 15f
        return TenantHolder(name)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: TenantHolder, position: Int) {
        val tenant = dataList[position]
        holder.name.text = tenant.fullName
        holder.name.setOnClickListener { onPick(tenant) }
    }
}
