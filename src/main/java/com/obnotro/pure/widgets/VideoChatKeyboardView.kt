/*
 * A LinearLayout that inflates a chat layout named by a styleable attribute, then wires a text
 * field, a send button, a translate toggle and an emoticon panel filled from the emoticon
 * database. Switching between the soft keyboard, the panel and neither is handed to a
 * PanelSwitchHelper. createHelper must run before setOnChatKeyBoardListener, hideKeyboard,
 * onBackPressed or popKeyboard, because those call assertHelper and throw while mHelper is null.
 * The companion functions fill the emoticon database on a background thread and set a flag that
 * isEmoticonsDBInitSuccess later reads.
 */
package com.obnotro.pure.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import cn.ralsavik.keyboard.EmoticonEntity
import cn.ralsavik.keyboard.emoticon.EmoticonSetBean
import cn.ralsavik.keyboard.emoticon.db.EmoticonDBHelper
import cn.ralsavik.keyboard.emoticon.util.DefEmoticons
import cn.ralsavik.keyboard.emoticon.util.EmoticonHandler
import cn.ralsavik.keyboard.emoticon.util.EmoticonsKeyboardBuilder
import cn.ralsavik.keyboard.emoticon.view.EmoticonLayout
import cn.ralsavik.keyboard.panel.PanelSwitchHelper
import cn.ralsavik.keyboard.panel.interfaces.ContentScrollMeasurer
import cn.ralsavik.keyboard.panel.interfaces.listener.HookResetAreaCallback
import cn.ralsavik.keyboard.panel.interfaces.listener.OnAreaEventTouchListener
import cn.ralsavik.keyboard.panel.interfaces.listener.OnEditFocusChangeListener
import cn.ralsavik.keyboard.panel.interfaces.listener.OnKeyboardStateListener
import cn.ralsavik.keyboard.panel.interfaces.listener.OnPanelChangeListener
import cn.ralsavik.keyboard.panel.interfaces.listener.OnViewClickListener
import cn.ralsavik.keyboard.panel.view.content.RelativeContentContainer
import cn.ralsavik.keyboard.panel.view.panel.IPanelView
import cn.ralsavik.keyboard.panel.view.panel.PanelContainer
import cn.ralsavik.keyboard.utils.EmoticonBase
import cn.ralsavik.keyboard.utils.HadLog
import cn.ralsavik.keyboard.utils.Utils
import cn.ralsavik.keyboard.view.HadEditText

import com.obnotro.pure.R
import com.obnotro.pure.core.setSafeOnClickListener

import java.io.IOException

import org.xmlpull.v1.XmlPullParserException

class VideoChatKeyboardView : LinearLayout {

    /**
     * Host callbacks. onSendButtonClicked gets the non-empty text the field held before it was
     * cleared. onTranslateClick gets the toggle's new state.
     */
    interface OnChatKeyBoardListener {
        fun onSendButtonClicked(content: String)
        fun onTranslateClick(enable: Boolean)
    }

    /**
     * Stays null until createHelper runs. Every public method that switches panels checks it
     * through assertHelper.
     */
    var mHelper: PanelSwitchHelper? = null

    var mListener: OnChatKeyBoardListener? = null

    /**
     * Written only by setInputText and read only by changeInputView.
     */
    private var isInputText = false

    /**
     * Starts false, so the first translate click reports true. It always matches the selected
     * state of mIvTranslate.
     */
    private var isCloseTranslate = false

    /**
     * Holds the soft keyboard visibility as last reported by the helper's keyboard listener, and
     * stays false until that listener first fires.
     */
    var isKeyboardPop: Boolean = false

    lateinit var mContext: Context

    /**
     * Layout resource read from index 0 of the styleable array, or -1 when the attribute is
     * absent.
     */
    private var mKeyboardLayoutId: Int = 0

    lateinit var mKeyboardView: View

    private lateinit var mContentView: RelativeContentContainer

    lateinit var chatRecyclerView: RecyclerView

    lateinit var mBottomActionBar: RelativeLayout

    lateinit var mEtText: HadEditText

    lateinit var mInputLayout: RelativeLayout

    lateinit var mIvEmotion: ImageView

    lateinit var textSend: ImageView

    private lateinit var mFabGift: ImageView

    lateinit var mIvTranslate: ImageView

    private var isQuickInputEnable: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        mContext = context
        // defStyle is passed as both the default style attribute and the default style resource.
        val array =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.VideoChatKeyboardView,
                defStyle,
                defStyle,
            )
        mKeyboardLayoutId = array.getResourceId(0, -1)
        // The TypedArray is given back right after the one read, so array must not be used after
        // this line.
        array.recycle()

        EmoticonHandler.getInstance(context).loadEmoticonsToMemory()

        mContext = context
        // Because this view is passed as the root, the layout is attached under this LinearLayout
        // and inflate returns this view itself, so the lookups below search its own children.
        val view = LayoutInflater.from(context).inflate(mKeyboardLayoutId, this)
        mKeyboardView = view
        // Each of these ids must exist in the inflated layout for the lateinit fields to be set.
        mContentView = mKeyboardView.findViewById(R.id.content_view)
        chatRecyclerView = mKeyboardView.findViewById(R.id.recycler_view)
        mBottomActionBar = mKeyboardView.findViewById(R.id.keyboard_bar)
        mEtText = mKeyboardView.findViewById(R.id.et_chat)
        mInputLayout = mKeyboardView.findViewById(R.id.view_keyboard_input_layout)
        mIvEmotion = mKeyboardView.findViewById(R.id.view_keyboard_emotion_btn)
        textSend = mKeyboardView.findViewById(R.id.view_keyboard_send_button)
        mFabGift = mKeyboardView.findViewById(R.id.fab_open_gift)
        mIvTranslate = mKeyboardView.findViewById(R.id.view_keyboard_translate_icon)
        // Runs after the lookups, because it needs both mKeyboardView and mEtText.
        setPanelViewLayout()

        mEtText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Marks the send button selected whenever the field has text. For example, typing
                // "hi" selects it, and clearing the field deselects it.
                textSend.isSelected = !s.isNullOrEmpty()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        textSend.setSafeOnClickListener {
            val content = mEtText.text.toString()
            if (content.isNotEmpty()) {
                // The field is cleared before the listener is called, so the listener sees an
                // empty field. Clearing also fires the watcher above, which deselects the send
                // button.
                mEtText.setText("")
                mListener?.onSendButtonClicked(content)
            }
        }

        mIvTranslate.setSafeOnClickListener {
            isCloseTranslate = !isCloseTranslate
            mIvTranslate.isSelected = isCloseTranslate
            mListener?.onTranslateClick(isCloseTranslate)
        }
    }

    private fun assertHelper() {
        if (mHelper == null) {
            throw RuntimeException("mHelper should init before used")
        }
    }

    fun setOnChatKeyBoardListener(listener: OnChatKeyBoardListener) {
        assertHelper()
        mListener = listener
    }

    /**
     * Shows the input layout when setInputText(true) was called last. Otherwise it resets the
     * panel state through hideKeyboard, which needs the helper.
     */
    fun changeInputView() {
        if (isInputText) {
            mInputLayout.visibility = View.VISIBLE
        } else {
            hideKeyboard()
        }
    }

    fun setInputText(input: Boolean) {
        isInputText = input
    }

    fun hideKeyboard() {
        assertHelper()
        mHelper?.resetState()
    }

    /**
     * Makes the view visible and then grows its height from 0 to 200dp.
     */
    private fun openAnim(view: View) {
        view.visibility = View.VISIBLE
        createDropAnimator(view, 0, Utils.dip2px(context, 200f)).start()
    }

    /**
     * Builds the panel switcher for the given activity. The reset-area callback and the touch
     * listener are optional and go straight to the builder.
     */
    fun createHelper(
        activity: Activity,
        callback: HookResetAreaCallback? = null,
        areaEventTouchListener: OnAreaEventTouchListener? = null
    ) {
        mHelper = PanelSwitchHelper.Builder(activity)
            .addKeyboardStateListener(object : OnKeyboardStateListener {
                override fun onKeyboardChange(visible: Boolean, height: Int) {
                    Log.d("TAG", "系统键盘是否可见 : $visible 高度为：$height")
                    isKeyboardPop = visible
                    if (visible) {
                        // Once the keyboard appears, the chat list is moved to its last item.
                        scrollToBottom()
                    }
                }
            })
            //输入框焦点变化
            .addEditTextFocusChangeListener(object : OnEditFocusChangeListener {
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    Log.d("TAG", "输入框是否获得焦点 : $hasFocus")
                }
            })
            .setHookResetAreaCallback(callback)
            .setOnAreaEventTouchListener(areaEventTouchListener)
            //View点击监听器
            .addViewClickListener(object : OnViewClickListener {
                override fun onClickBefore(view: View?) {
                    Log.d("TAG", "点击了View : $view")
                }
            })
            //面板切换监听器
            .addPanelChangeListener(object : OnPanelChangeListener {

                override fun onPanelSizeChange(
                    panelView: IPanelView?,
                    portrait: Boolean,
                    oldWidth: Int,
                    oldHeight: Int,
                    width: Int,
                    height: Int
                ) { }

                override fun onKeyboard() {
                    Log.d("TAG", "唤起系统输入法")
                    mBottomActionBar.visibility = View.VISIBLE
                }

                override fun onNone() {
                    // INVISIBLE rather than GONE, so the bar keeps its layout space when neither
                    // the keyboard nor a panel is open.
                    mBottomActionBar.visibility = View.INVISIBLE
                }

                override fun onPanel(view: IPanelView?) {
                    Log.d("TAG", "唤起面板 : $view")
                    mBottomActionBar.visibility = View.VISIBLE
                }
            })
            //扩展的内容滚动
            .addContentScrollMeasurer(object : ContentScrollMeasurer {
                override fun getScrollDistance(defaultDistance: Int): Int {
                    return 0
                }

                override fun getScrollViewId(): Int {
                    return R.id.fab_open_gift
                }
            })
            .addContentScrollMeasurer(object : ContentScrollMeasurer {
                override fun getScrollDistance(defaultDistance: Int): Int {
                    return 0
                }

                override fun getScrollViewId(): Int {
                    return R.id.fab_open_msg
                }
            })
            .addContentScrollMeasurer(object : ContentScrollMeasurer {
                override fun getScrollDistance(defaultDistance: Int): Int {
                    return 0
                }

                override fun getScrollViewId(): Int {
                    return R.id.menu_layout
                }
            })
            .addContentScrollMeasurer(object : ContentScrollMeasurer {
                override fun getScrollDistance(defaultDistance: Int): Int {
                    return 0
                }

                override fun getScrollViewId(): Int {
                    return R.id.recycler_view
                }
                override fun canChangeHeight(): Boolean {
                    return true
                }
                // With reset true, the list bottom is 10dp above the gift button's top. Otherwise
                // it is bottom + bar top − list bottom − 10dp. For example, at 3px per dp, bottom
                // 1000, bar top 1500 and list bottom 1400 give 1000 + 1500 − 1400 − 30 = 1070.
                override fun getViewBottom(reset: Boolean, bottom: Int): Int {
                    return if (reset) {
                        (mFabGift.top - Utils.dip2px(mContext, 10f))
                    } else {
                        bottom + mBottomActionBar.top - chatRecyclerView.bottom - Utils.dip2px(mContext, 10f)
                    }
                }
            })
            .logTrack(false)
            .build(false)
    }

    private fun scrollToBottom() {
        // Waits 100ms before scrolling. Nothing happens when there is no adapter, and the
        // itemCount − 1 ≥ 0 check skips an empty list.
        chatRecyclerView.postDelayed({
            (chatRecyclerView.adapter)?.let { adapter ->
                if (adapter.itemCount - 1 >= 0) {
                    chatRecyclerView.smoothScrollToPosition(adapter.itemCount - 1)
                }
            }
        }, 100)
    }

    /**
     * Shrinks the view from its current height to 0 and sets it GONE only when the animation ends.
     */
    private fun closeAnimate(view: View) {
        val animator = createDropAnimator(view, view.height, 0)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }
        })
        animator.start()
    }

    /**
     * 返回键处理
     * onBackPressed
     *
     * @return true 拦截
     */
    fun onBackPressed(): Boolean {
        assertHelper()
        // Returns the helper's answer, where true means the back press was consumed. Since
        // assertHelper throws first, a null helper never reaches the elvis fallback.
        return mHelper?.hookSystemBackByPanelSwitcher() ?: false
    }

    /**
     * Animates the view's layout height between two pixel values. The params are assigned back
     * each frame so the new height triggers a layout pass.
     */
    private fun createDropAnimator(v: View, start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Int
                val layoutParams: ViewGroup.LayoutParams = v.layoutParams
                layoutParams.height = value
                v.layoutParams = layoutParams

            }
        })
        return animator
    }


    /**
     * 唤起键盘
     */
    fun popKeyboard() {
        assertHelper()
        // Asks the helper to switch to the soft keyboard state.
        mHelper?.toKeyboardState(true)
    }


    /**
     * Looks up the panel registered in the panel container under the emotion button's id and fills
     * it with the sets from getBuilder. If no such panel exists, the emoticon click handler is
     * never installed.
     */
    private fun setPanelViewLayout() {
        val panelView =
            mKeyboardView.findViewById<PanelContainer>(R.id.panel_container)
                .getPanelView(R.id.view_keyboard_emotion_btn) as EmoticonLayout?
        val builder = getBuilder(mContext)
        panelView?.let { layout ->
            layout.setContents(
                builder
            ) { bean ->
                if (bean.eventType == 1L) {
                    val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                    mEtText.onKeyDown(KeyEvent.KEYCODE_DEL, event)
                } else if (bean.eventType != 2L) {
                    val startIdx = mEtText.selectionStart
                    val editable = mEtText.editableText
                    // A negative selectionStart means there is no cursor, so the tag is appended
                    // at the end. Otherwise it is inserted at the cursor position.
                    if (startIdx < 0) {
                        editable.append(bean.tag);
                    } else {
                        editable.insert(startIdx, bean.tag);
                    }
                }
            }
        }

    }

    /**
     * Reads every stored emoticon set and cleans up the database helper before the builder is made
     * from that list.
     */
    private fun getBuilder(context: Context): EmoticonsKeyboardBuilder {
        val helper = EmoticonDBHelper(context);
        val beans = helper.queryAllEmoticonSet();
        helper.cleanup();
        return EmoticonsKeyboardBuilder.Builder()
            .setEmoticonSetBeanList(beans)
            .build();
    }

    fun setEnableQuickInput(enable: Boolean) {
        isQuickInputEnable = enable
    }

    fun clearInputContent() {
        // Setting empty text also fires the watcher, which deselects the send button.
        mEtText.setText("")
    }

    companion object {

        @JvmStatic
        fun isEmoticonsDBInitSuccess(context: Context?): Boolean {
            // Reports the flag that initEmoticonsDB sets when loading succeeds.
            return Utils.isInitDb(context)
        }

        @JvmStatic
        fun initEmoticonsDB(
            context: Context?,
            isShowEmoji: Boolean,
            emoticonEntities: List<EmoticonEntity>?
        ) {
            // Runs on a new thread and returns at once. A null context throws on that thread at
            // the !! below.
            Thread(Runnable {
                val emoticonDbHelper = EmoticonHandler.getInstance(context!!).emoticonDbHelper
                // When emoji are requested, a default "emoji" set built from DefEmoticons
                // drawables is inserted before any custom entities are handled.
                if (isShowEmoji) {
                    val defaultBeans = Utils.parseData(
                        DefEmoticons.emojiArray,
                        0,
                        EmoticonBase.Scheme.DRAWABLE
                    )
                    val defEmojiSet = EmoticonSetBean("emoji", 3, 7)
                    defEmojiSet.iconUri = "drawable://icon_emoji"
                    defEmojiSet.itemPadding = 25
                    defEmojiSet.verticalSpacing = 10
                    defEmojiSet.isShowDelBtn = true
                    defEmojiSet.emoticonList = defaultBeans
                    emoticonDbHelper.insertEmoticonSet(defEmojiSet)
                }
                // With no custom entities, the database is marked initialised straight away and
                // the thread ends.
                if (emoticonEntities == null || emoticonEntities.isEmpty()) {
                    Utils.setIsInitDb(context, true)
                    return@Runnable
                }
                val emoticonSetBeans: MutableList<EmoticonSetBean> = ArrayList<EmoticonSetBean>()
                // Parses each entity's configuration. IOException and XmlPullParserException are
                // logged and that entity is skipped. Any other exception ends the thread before
                // anything is inserted.
                for (emoticonEntity in emoticonEntities) {
                    try {
                        val emoticonSetBean = Utils.ParseEmoticons(
                            context,
                            emoticonEntity.getPath(),
                            emoticonEntity.getScheme()
                        );
                        emoticonSetBeans.add(emoticonSetBean)
                    } catch (e: IOException) {
                        val message = String.format("read %s config.xml error", emoticonEntity.getPath())
                        HadLog.e(message, e)
                    } catch (e: XmlPullParserException) {
                        val message = String.format("parse %s config.xml error", emoticonEntity.getPath())
                        HadLog.e(message, e)
                    }
                }
                // Only the sets that parsed are inserted, and the database helper is cleaned up
                // afterwards.
                for (emoticonSetBean in emoticonSetBeans) {
                    emoticonDbHelper.insertEmoticonSet(emoticonSetBean)
                }
                emoticonDbHelper.cleanup()
                // The flag is set only when every entity parsed. For example, with 3 entities and
                // 1 failure, 2 ≠ 3, so this call does not set it, even though the default emoji
                // set and the 2 parsed sets were already inserted.
                if (emoticonSetBeans.size == emoticonEntities.size) {
                    Utils.setIsInitDb(context, true);
                }
            }).start()
        }
    }
}
