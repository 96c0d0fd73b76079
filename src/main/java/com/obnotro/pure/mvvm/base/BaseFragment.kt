/*
 * Base fragment that inflates a subclass layout, wires an optional toolbar into the host activity,
 * logs each lifecycle callback under the fragment's name and reports an event on every stop.
 * onCreateView fills rootView, then initToolbar caches the title view and toolbar, then the
 * subclass's initView runs, so findViewById and setTitle work from initView onward. When
 * isSubscribeEvent returns true, the fragment joins the default EventBus in onCreate and leaves it
 * in onDestroy.
 */
package com.obnotro.pure.mvvm.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.components.SimpleImmersionFragment
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.statistical.Count
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : SimpleImmersionFragment() {

    /**
     * Set in onCreateView; findViewById reads it, so any lookup before then throws because the
     * lateinit is still unassigned.
     */
    private lateinit var rootView: View //根布局

    protected abstract fun getLayoutResId(): Int

    open fun isSubscribeEvent(): Boolean {
        return false
    }

    protected abstract fun initView(savedInstanceState: Bundle?)

    private var toolbarTitleTxt: TextView? = null

    private var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.d("Lifecycle", "${getFragmentName()} onCreate")
        // Pairs with the unregister in onDestroy, so isSubscribeEvent must give the same answer
        // both times; EventBus rejects registering a class that has no subscriber methods.
        if (isSubscribeEvent()){
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        L.d("Lifecycle", "${getFragmentName()} onCreateView")
        // Inflated with no parent, so the root's layout params are not built against container.
        rootView = inflater.inflate(getLayoutResId(),null,false)
        // The toolbar and title view are looked up before initView so that subclasses can call
        // setTitle inside it.
        initToolbar()
        initView(savedInstanceState)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        L.d("Lifecycle", "${getFragmentName()} onActivityCreated")
    }

    override fun onStart() {
        super.onStart()
        L.d("Lifecycle", "${getFragmentName()} onStart")
    }

    override fun onResume() {
        super.onResume()
        L.d("Lifecycle", "${getFragmentName()} onResume")
    }

    open fun getFragmentName():String{
        return javaClass.simpleName
    }

    override fun onPause() {
        super.onPause()
        L.d("Lifecycle", "${getFragmentName()} onPause")
    }

    override fun onStop() {
        super.onStop()
        // The event name is the fragment name with onStop appended and no space, e.g. HomeFragment
        // gives HomeFragmentonStop.
        Count.getInstance().onEvent("${getFragmentName()}onStop")
        L.d("Lifecycle", "${getFragmentName()} onStop")
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    override fun initImmersionBar() {
    }

    private fun initToolbar() {
        toolbarTitleTxt = findViewById(R.id.txt_toolbar_title)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        // When the layout has a view with id toolbar, it becomes the activity's support action bar
        // with its own title hidden and no up arrow; the cast means the host must be an
        // AppCompatActivity, or a ClassCastException is thrown.
        toolbar?.let {
            when (val value: Any = it) {
                is String -> {
                    if (value.isEmpty()) return
                    (activity as AppCompatActivity).setSupportActionBar(toolbar)
                    (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
                    (activity as AppCompatActivity).supportActionBar
                        ?: return
                }
                is Collection<*> -> {
                    if (value.isEmpty()) return
                    (activity as AppCompatActivity).setSupportActionBar(toolbar)
                    (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
                    (activity as AppCompatActivity).supportActionBar
                        ?: return
                }
                is Map<*, *> -> {
                    if (value.isEmpty()) return
                    (activity as AppCompatActivity).setSupportActionBar(toolbar)
                    (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
                    (activity as AppCompatActivity).supportActionBar
                        ?: return
                }
                else -> {
                    (activity as AppCompatActivity).setSupportActionBar(toolbar)
                    (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
                    (activity as AppCompatActivity).supportActionBar
                        ?: return
                }
            }
            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)

        }
    }

    /**
     * Does nothing when the layout has no txt_toolbar_title view or the view is not inflated yet.
     */
    fun setTitle(resId:Int) {
        toolbarTitleTxt?.setText(resId)
    }

    fun setTitle(resId:String){
        toolbarTitleTxt?.setText(resId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        L.d("Lifecycle", "${getFragmentName()} onDestroyView")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        L.d("Lifecycle", "${getFragmentName()} onAttach")
    }

    override fun onDetach() {
        super.onDetach()
        L.d("Lifecycle", "${getFragmentName()} onDetach")
    }

    override fun onDestroy() {
        super.onDestroy()
        L.d("Lifecycle", "${getFragmentName()} onDestroy")
        if (isSubscribeEvent()){
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Unchecked cast of the root view lookup; a missing id yields null, which is why T is bounded
     * by a nullable View and why initToolbar sees an absent toolbar as null.
     */
    fun <T : View?> findViewById(id: Int) : T {
        return rootView.findViewById<T>(id) as T
    }

}
