package com.drarotor.androidtcu.ui.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.drarotor.androidtcu.databinding.ToastTipsBinding
import java.lang.reflect.ParameterizedType

/**
 * Base of the four activities: inflates the view binding named by the type argument and keeps a
 * stack of fragments in one container (loadRootFragment, start, popTo, pop), the top one shown.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB

    /** This activity, for the helpers the subclasses hand it to. */
    val activity: BaseActivity<VB>
        get() = this

    private var containerId = 0
    private val stack = ArrayList<Fragment>()

    val topFragment: Fragment?
        get() = stack.lastOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding(javaClass, layoutInflater)
        setContentView(binding.root)
    }

    fun loadRootFragment(containerId: Int, fragment: Fragment, addToBackStack: Boolean, allowAnimation: Boolean) {
        this.containerId = containerId
        stack.clear()
        stack.add(fragment)
        supportFragmentManager.beginTransaction()
            .add(containerId, fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
    }

    /** Shows [fragment] above the current top. SINGLETASK goes back to an instance of the same class if one is open. */
    fun start(fragment: Fragment, launchMode: Int = BaseLandFragment.STANDARD) {
        if (launchMode == BaseLandFragment.SINGLETASK) {
            val existing = stack.lastOrNull { it.javaClass == fragment.javaClass }
            if (existing != null) {
                popTo(existing.javaClass, false)
                return
            }
        }
        val tx = supportFragmentManager.beginTransaction()
        topFragment?.let { tx.hide(it) }
        stack.add(fragment)
        tx.add(containerId, fragment, fragment.javaClass.name).commitAllowingStateLoss()
    }

    /** Removes the fragments above the last instance of [cls] (and that one too when [includeTarget]). */
    fun popTo(cls: Class<*>, includeTarget: Boolean) {
        val index = stack.indexOfLast { it.javaClass == cls }
        if (index < 0) return
        val keep = if (includeTarget) index else index + 1
        if (keep >= stack.size || keep == 0) return
        val tx = supportFragmentManager.beginTransaction()
        while (stack.size > keep) {
            tx.remove(stack.removeAt(stack.size - 1))
        }
        tx.show(stack.last()).commitAllowingStateLoss()
    }

    fun pop() {
        if (stack.size < 2) return
        popTo(stack[stack.size - 2].javaClass, false)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> findFragment(cls: Class<T>): T? = stack.lastOrNull { it.javaClass == cls } as T?

    fun showMsg(msg: String) {
        val tips = ToastTipsBinding.inflate(layoutInflater)
        tips.tvContent.text = msg
        val toast = Toast(applicationContext)
        @Suppress("DEPRECATION")
        toast.view = tips.root
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (stack.size > 1) pop() else @Suppress("DEPRECATION") super.onBackPressed()
    }

    companion object {
        /** Calls the static inflate(LayoutInflater) of the binding class that [cls] (or a superclass) passes as type argument. */
        @Suppress("UNCHECKED_CAST")
        fun <VB> inflateBinding(cls: Class<*>, inflater: LayoutInflater, parentAndAttach: Array<Any?>? = null): VB {
            var c: Class<*>? = cls
            while (c != null) {
                val t = c.genericSuperclass
                if (t is ParameterizedType) {
                    val arg = t.actualTypeArguments.firstOrNull { it is Class<*> && ViewBinding::class.java.isAssignableFrom(it) }
                    if (arg is Class<*>) {
                        return if (parentAndAttach == null) {
                            arg.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as VB
                        } else {
                            arg.getMethod("inflate", LayoutInflater::class.java, android.view.ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                                .invoke(null, inflater, *parentAndAttach) as VB
                        }
                    }
                }
                c = c.superclass
            }
            throw IllegalStateException("no ViewBinding type argument on ${cls.name}")
        }
    }
}
