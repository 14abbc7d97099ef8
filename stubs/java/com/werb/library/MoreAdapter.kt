/*
 * Stand-in for com.werb.library (MoreAdapter 2.x, served by no registry): written from the app's
 * callers. A RecyclerView adapter over a list of any items; each item is shown by the view holder
 * registered for its class (or the one a MultiLink picks for it), built by reflection from its
 * layout and the registered values.
 */
package com.werb.library

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.werb.library.action.MoreClickListener
import com.werb.library.link.LayoutID
import com.werb.library.link.MultiLink
import com.werb.library.link.RegisterItem
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

class MoreAdapter : RecyclerView.Adapter<MoreViewHolder<Any>>() {

    val list: MutableList<Any> = mutableListOf()

    var recyclerView: RecyclerView? = null
        private set

    /** This adapter shows no header rows. */
    val headCount: Int
        get() = 0

    private val registers = LinkedHashMap<Class<*>, RegisterItem>()
    private val multiLinks = LinkedHashMap<Class<*>, MultiLink<Any>>()
    private val viewTypes = mutableListOf<RegisterItem>()

    /** Set by removeAllNotRefresh: the view still counts the old rows until the next load. */
    private var redrawOnLoad = false

    fun register(registerItem: RegisterItem) {
        registers[dataClass(registerItem.clazz, MoreViewHolder::class.java)] = registerItem
    }

    fun register(
        clazz: Class<out MoreViewHolder<*>>,
        moreClickListener: MoreClickListener? = null,
        map: Map<String, Any>? = null
    ) {
        val layoutId = clazz.getAnnotation(LayoutID::class.java)?.layoutId
            ?: throw IllegalArgumentException("${clazz.name} has no @LayoutID")
        register(RegisterItem(layoutId, clazz, moreClickListener, map))
    }

    @Suppress("UNCHECKED_CAST")
    fun multiRegister(link: MultiLink<*>) {
        multiLinks[dataClass(link.javaClass, MultiLink::class.java)] = link as MultiLink<Any>
    }

    /** Takes in the types registered for every adapter through MoreType.soleRegister. */
    fun userSoleRegister() {
        MoreType.soleRegisters.forEach { register(it) }
    }

    fun attachTo(view: RecyclerView) {
        if (view.layoutManager == null) {
            view.layoutManager = LinearLayoutManager(view.context)
        }
        view.adapter = this
    }

    /** Appends one item, or every item of a list. */
    fun loadData(data: Any) {
        val start = list.size
        if (data is List<*>) list.addAll(data.filterNotNull()) else list.add(data)
        if (redrawOnLoad) redraw() else notifyItemRangeInserted(start, list.size - start)
    }

    /** Inserts one item, or every item of a list, at index. */
    fun loadData(index: Int, any: Any) {
        val items = if (any is List<*>) any.filterNotNull() else listOf(any)
        list.addAll(index, items)
        if (redrawOnLoad) redraw() else notifyItemRangeInserted(index, items.size)
    }

    private fun redraw() {
        redrawOnLoad = false
        notifyDataSetChanged()
    }

    fun getData(position: Int): Any = list[position]

    fun removeAllData() {
        list.clear()
        redraw()
    }

    /** Empties the list without telling the view; the next load redraws it. */
    fun removeAllNotRefresh() {
        list.clear()
        redrawOnLoad = true
    }

    fun removeData(any: Any) {
        val index = list.indexOf(any)
        if (index >= 0) removeData(index)
    }

    fun removeData(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
    }

    /** Removes the items from index to the end. */
    fun removeDataFromIndex(index: Int) {
        val count = list.size - index
        if (count <= 0) return
        list.subList(index, list.size).clear()
        notifyItemRangeRemoved(index, count)
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        val registerItem = multiLinks.entries.firstOrNull { it.key.isInstance(item) }?.value?.link(item)
            ?: registers[item.javaClass]
            ?: registers.entries.firstOrNull { it.key.isInstance(item) }?.value
            ?: throw IllegalStateException("no view holder registered for ${item.javaClass.name}")
        val type = viewTypes.indexOf(registerItem)
        if (type >= 0) return type
        viewTypes.add(registerItem)
        return viewTypes.size - 1
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreViewHolder<Any> {
        val registerItem = viewTypes[viewType]
        val view = LayoutInflater.from(parent.context).inflate(registerItem.layoutId, parent, false)
        val constructor = registerItem.clazz.declaredConstructors.first { it.parameterTypes.size == 2 }
        constructor.isAccessible = true
        val holder = constructor.newInstance(registerItem.data ?: HashMap<String, Any>(), view)
            as MoreViewHolder<Any>
        holder.clickListener = registerItem.clickListener
        return holder
    }

    override fun onBindViewHolder(holder: MoreViewHolder<Any>, position: Int) {
        holder.bindData(list[position], mutableListOf())
    }

    override fun onBindViewHolder(holder: MoreViewHolder<Any>, position: Int, payloads: MutableList<Any>) {
        holder.bindData(list[position], payloads)
    }

    override fun onViewRecycled(holder: MoreViewHolder<Any>) {
        holder.unBindData()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /** The class bound to the first type parameter of generic, as clazz extends it. */
    private fun dataClass(clazz: Class<*>, generic: Class<*>): Class<*> {
        var current: Class<*> = clazz
        var bindings = emptyMap<TypeVariable<*>, Type>()
        while (current != generic) {
            val superType = current.genericSuperclass ?: break
            if (superType is ParameterizedType) {
                val raw = superType.rawType as Class<*>
                val args = superType.actualTypeArguments.map { (it as? TypeVariable<*>)?.let { v -> bindings[v] } ?: it }
                if (raw == generic) return toClass(args[0])
                bindings = raw.typeParameters.zip(args).toMap()
                current = raw
            } else {
                current = superType as Class<*>
                bindings = emptyMap()
            }
        }
        return Any::class.java
    }

    private fun toClass(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        else -> Any::class.java
    }
}
