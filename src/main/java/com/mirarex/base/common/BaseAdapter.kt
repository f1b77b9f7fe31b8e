/*
 * Gives each row a ViewBinding that is built by reflection from the subclass's first generic type
 * argument, so subclasses need no layout id (-1 is passed). onCreateDefViewHolder reads the
 * concrete subclass's generic superclass. It calls that binding class's static
 * inflate(LayoutInflater, ViewGroup, Boolean) method and stores the result on a BaseBindingHolder.
 */
package com.mirarex.base.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.ParameterizedType

/**
 * The list is copied into a new mutable list, so later changes to the caller's list do not reach
 * the adapter.
 */
abstract class BaseAdapter<VB : ViewBinding, T> constructor(list: List<T>) :
    BaseQuickAdapter<T, BaseAdapter.BaseBindingHolder<VB>>(-1, list.toMutableList()) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseBindingHolder<VB> {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        var binding: VB? = null
        // This only resolves when the concrete class extends BaseAdapter directly with concrete
        // type arguments, for example BaseAdapter<ItemBinding, String>.
        val superclass = javaClass.genericSuperclass
        if (superclass is ParameterizedType) {
            // Inflate the binding class given as the first type argument through its static inflate method
            try {
                val args = superclass.actualTypeArguments
                val bindingClass = args[0] as Class<VB>
                if (ViewBinding::class.java.isAssignableFrom(bindingClass)) {
                    binding = bindingClass.getMethod(
                        "inflate",
                        LayoutInflater::class.java,
                        ViewGroup::class.java,
                        Boolean::class.java
                    ).invoke(null, inflater, parent, false) as VB
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // If the type argument could not be resolved or inflated, binding is still null here and
        // the !! throws.
        val holder = BaseBindingHolder<VB>(binding!!.root)
        holder.binding = binding!!
        return holder
    }

    class BaseBindingHolder<VB : ViewBinding>(view: View) : BaseViewHolder(view) {
        lateinit var binding: VB
    }
}
