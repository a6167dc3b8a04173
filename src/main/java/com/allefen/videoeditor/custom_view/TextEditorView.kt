/*
 * Full-screen panel for typing and styling one StyledEditText, which sits in a square container
 * above a row of tool icons. Tapping an icon sets currentTool, puts the matching detail panel
 * (fonts, color or style) into toolsDetails or opens the keyboard, and repaints the icon states.
 * Color, font, style, decoration and alignment picks are all passed to the edit field's own apply
 * methods. The caller gets the field back through detachEditor, commitEditText or getEditTextView,
 * which take it out of the container whenever they return it.
 */
package com.allefen.videoeditor.custom_view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allefen.videoeditor.R
import com.allefen.videoeditor.adapter.ColorListAdapter
import com.allefen.videoeditor.adapter.FontListAdapter
import com.allefen.videoeditor.model.TextAttrData
import com.allefen.videoeditor.utils.AppLog
import com.allefen.videoeditor.utils.AppSettings
import com.allefen.videoeditor.utils.ScreenUtils

/**
 * The optional StyledEditText decides the mode: when one is given, the view edits it and keeps its
 * textAttrData; otherwise ensureEditor creates a new field.
 */
@SuppressLint("ViewConstructor")
class TextEditorView(
    context: Context?,
    editText: StyledEditText?=null
) : LinearLayout(context) {

    /**
     * True only when a field was passed in; detachEditor, commitEditText and isEditing all branch
     * on it.
     */
    private var hasTextEntry: Boolean = false
    private var editText: StyledEditText? = null
    /**
     * Read from the passed-in field at construction; commitEditText applies it again and returns
     * null when it is null.
     */
    private var textAttr: TextAttrData? = null

    /**
     * Set by showKeyboard and cleared by hideKeyboard; startKeyboardDelayed opens the keyboard
     * only if this is still true after its delay.
     */
    private var keyboardVisible: Boolean = false
    /**
     * Each picked color goes straight to the edit field; the palette is loaded once in
     * setupLayout.
     */
    private val colorAdapter: ColorListAdapter = ColorListAdapter{
        this.editText?.applyTextColor(it)
    }

    private val fontAdapter : FontListAdapter = FontListAdapter {
            applyFont(it)
    }

    /**
     * Starts as TEXT, so the keyboard icon shows as active at first; the panel handlers compare
     * against it to avoid rebuilding the panel already shown.
     */
    private var currentTool = EditorTool.TEXT

    enum class EditorTool {
        NONE,
        TEXT,
        FONTS,
        COLOR,
        STYLE
    }

    /**
     * The fields must be set before setupLayout runs, because ensureEditor creates a new
     * StyledEditText only while editText is still null.
     */
    init {
        if (editText != null) {
            this.editText = editText
            hasTextEntry = true
            textAttr = editText.textAttrData
        }
        setupLayout()
        updateToolIcons()
    }

    private fun applyFont(fontId: Int) {
        editText?.applyFontFamily(fontId)
    }

    /**
     * keyboardVisible is set before the request, whatever the input manager then does with it.
     */
    private fun showKeyboard() {
        keyboardVisible = true
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Fades the panel from half to full opacity while it slides up 64 pixels into place over 250
     * ms.
     */
    private fun animateIn(view: View) {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1.0f),
            ObjectAnimator.ofFloat(view, "translationY", 64.0f, 0.0f)
        )
        animatorSet.duration = 250
        animatorSet.interpolator = FastOutSlowInInterpolator()
        animatorSet.start()
    }


    /**
     * The list scrolls horizontally and reuses the shared colorAdapter, so its palette items stay
     * loaded each time the panel is built again.
     */
    private fun showColorPanel() {
        val view = inflate(this@TextEditorView.context, R.layout.layout_edit_text_color, null)
        showToolDetails(view)
        val textColorListView = view.findViewById<RecyclerView>(R.id.textColorListView)
        textColorListView.adapter = colorAdapter
        textColorListView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Builds a new panel on each call; the vertical list shares fontAdapter, whose picks go to
     * applyFont.
     */
    private fun showFontsPanel() {
        val view = inflate(context, R.layout.layout_edit_text_fonts, null)
        showToolDetails(view)
        view.findViewById<RecyclerView>(R.id.fontsListView).adapter = fontAdapter
        view.findViewById<RecyclerView>(R.id.fontsListView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Wires three alignment icons and six style or decoration icons; each click passes a Typeface
     * style, a Paint flag or an Alignment to the edit field.
     */
    private fun showStylePanel() {
        val view = inflate(context, R.layout.layout_edit_text_style, null)
        showToolDetails(view)
        view.findViewById<AppCompatImageView>(R.id.icTextAlignLeft).setOnClickListener {onAlignLeftClick(it)}
        view.findViewById<AppCompatImageView>(R.id.icTextAlignCenter).setOnClickListener {onAlignCenterClick(it)}
        view.findViewById<AppCompatImageView>(R.id.icTextAlignRight).setOnClickListener {onAlignRightClick(it)}
        view.findViewById<AppCompatImageView>(R.id.textStyleRegular).setOnClickListener {onRegularStyleClick(it)}
        view.findViewById<AppCompatImageView>(R.id.textStyleBold).setOnClickListener {onBoldClick(it)}
        view.findViewById<AppCompatImageView>(R.id.textStyleItalic).setOnClickListener {onItalicClick(it)}
        view.findViewById<AppCompatImageView>(R.id.textStyleBoldItalic).setOnClickListener {onBoldItalicClick(it)}
        view.findViewById<AppCompatImageView>(R.id.textStyleStrike).setOnClickListener {onStrikeClick(it)}
        view.findViewById<AppCompatImageView>(R.id.textStyleUnderline).setOnClickListener {onUnderlineClick(it)}
    }

    /**
     * These handlers ignore their view argument and do nothing when there is no edit field.
     */
    private fun onRegularStyleClick(view: View) {
        editText?.applyStyle(Typeface.NORMAL)
    }

    private fun onBoldClick(view: View) {
        editText?.applyStyle(Typeface.BOLD)

    }

    private fun onItalicClick(view: View) {
        editText?.applyStyle(Typeface.ITALIC)
    }

    private fun onBoldItalicClick(view: View) {
        editText?.applyStyle(Typeface.BOLD_ITALIC)
    }

    /**
     * Decorations pass Paint text flags rather than Typeface styles; applyDecoration decides how
     * they combine with the field's existing flags.
     */
    private fun onStrikeClick(view: View) {
        editText?.applyDecoration(Paint.STRIKE_THRU_TEXT_FLAG)
    }

    private fun onUnderlineClick(view: View) {
        editText?.applyDecoration(Paint.UNDERLINE_TEXT_FLAG)
    }

    private fun onAlignLeftClick(view: View) {
        editText?.applyAlignment(StyledEditText.Alignment.LEFT)
    }

    private fun onAlignCenterClick(view: View) {
        editText?.applyAlignment(StyledEditText.Alignment.CENTER)
    }

    private fun onAlignRightClick(view: View) {
        editText?.applyAlignment(StyledEditText.Alignment.RIGHT)
    }

    /**
     * Clearing toolsDetails first keeps only one panel on screen at a time.
     */
    private fun showToolDetails(it: View) {
        findViewById<LinearLayout>(R.id.toolsDetails).removeAllViews()
        findViewById<LinearLayout>(R.id.toolsDetails).addView(it)
        animateIn(it)

    }

    /**
     * Resets all four icons to their default images, then shows the active image only for
     * currentTool; NONE leaves all four at default.
     */
    private fun updateToolIcons() {
        findViewById<AppCompatImageView>(R.id.icKeyboard).setImageResource(R.drawable.ic_keyboard_default)
        findViewById<AppCompatImageView>(R.id.icFonts).setImageResource(R.drawable.ic_font_default)
        findViewById<AppCompatImageView>(R.id.icColor).setImageResource(R.drawable.ic_color_default)
        findViewById<AppCompatImageView>(R.id.icStyle).setImageResource(R.drawable.ic_font_style_default)
        when(currentTool){
            EditorTool.TEXT -> {
                findViewById<AppCompatImageView>(R.id.icKeyboard).setImageResource(R.drawable.ic_keyboard_active)
            }

            EditorTool.FONTS -> {
                findViewById<AppCompatImageView>(R.id.icFonts).setImageResource(R.drawable.ic_font_active)
            }

            EditorTool.STYLE -> {
                findViewById<AppCompatImageView>(R.id.icStyle).setImageResource(R.drawable.ic_font_style_active)
            }

            EditorTool.COLOR -> {
                findViewById<AppCompatImageView>(R.id.icColor).setImageResource(R.drawable.ic_color_active)
            }
            EditorTool.NONE -> {
            }

        }

    }

    /**
     * Looks the icons up by id, so it must run after the layout has been inflated in setupLayout.
     */
    private fun setupToolClicks() {
        findViewById<AppCompatImageView>(R.id.icKeyboard).setOnClickListener {
            onTextToolClick(it)
        }

        findViewById<AppCompatImageView>(R.id.icColor).setOnClickListener {
            onColorToolClick(it)
        }

        findViewById<AppCompatImageView>(R.id.icFonts).setOnClickListener {
            onFontsToolClick(it)
        }

        findViewById<AppCompatImageView>(R.id.icStyle).setOnClickListener {
            onStyleToolClick(it)
        }
    }

    /**
     * Unlike the other tool handlers, this one has no early return, so tapping it again reopens
     * the keyboard and refocuses the field.
     */
    private fun onTextToolClick(it: View) {
        currentTool = EditorTool.TEXT
        showTextTool()
        updateToolIcons()
    }

    /**
     * Returns early when color is already the current tool, so a repeated tap does not rebuild the
     * panel or restart its animation.
     */
    private fun onColorToolClick(it: View) {
        if (currentTool == EditorTool.COLOR)
            return
        hideKeyboard()
        currentTool = EditorTool.COLOR
        showColorPanel()
        updateToolIcons()
    }

    /**
     * Same pattern as color; here currentTool changes before hideKeyboard, which does not read it,
     * so the order has no effect.
     */
    private fun onFontsToolClick(it: View) {
        if (currentTool == EditorTool.FONTS)
            return
        currentTool = EditorTool.FONTS
        hideKeyboard()
        showFontsPanel()
        updateToolIcons()
    }

    private fun onStyleToolClick(it: View) {
        if (currentTool == EditorTool.STYLE)
            return
        currentTool = EditorTool.STYLE
        hideKeyboard()
        showStylePanel()
        updateToolIcons()
    }

    /**
     * Inflating into this view must come first, since the palette setup, the click wiring and
     * ensureEditor all find child views by id.
     */
    private fun setupLayout() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        inflate(context, R.layout.layout_add_text, this)
        colorAdapter.setItems(AppSettings.colorPalette())
        setupToolClicks()
        ensureEditor()
    }

    /**
     * Creates a field with a freshly generated id only when none was passed in.
     */
    private fun ensureEditor(){
        if (editText == null){
            editText = StyledEditText(context, null)
            editText!!.id = View.generateViewId()
        }
        // Square text area scaled from the screen width
        val containerSize = (ScreenUtils.getScreenWidth(context) * ScreenUtils.getScale()).toInt()
        val textContainer = findViewById<LinearLayout>(R.id.textContainer)
        // With a screen width of 1080 and a scale of 0.8, containerSize is 864 and the container
        // becomes 864 by 864; toInt drops any fraction.
        textContainer.layoutParams.width = containerSize
        textContainer.layoutParams.height = containerSize
        // addView throws if the field still has a parent, so a passed-in field must already be
        // detached from its old container.
        findViewById<LinearLayout>(R.id.textContainer).addView(editText)
    }

    /**
     * In editing mode, takes the field out of the container and returns it so the caller can add
     * it elsewhere; in new-text mode, returns null and leaves the field in place.
     */
    fun detachEditor() : StyledEditText?{
        return if (hasTextEntry){
            findViewById<LinearLayout>(R.id.textContainer).removeView(editText)
            editText
        }else null
    }

    /**
     * Always hides the keyboard first. In editing mode, returns null without removing the field
     * when textAttr is null; otherwise it applies textAttr, removes and unfocuses the field and
     * returns it. In new-text mode it only clears focus and returns null.
     */
    fun commitEditText(): StyledEditText? {
        hideKeyboard()
        when {
            hasTextEntry -> {
                val attr = textAttr ?: return null
                editText?.setAttr(attr)
                findViewById<LinearLayout>(R.id.textContainer).removeView(editText)
                editText?.clearFocus()
                return editText
            } else -> {
                editText?.clearFocus()
                return null
            }
        }
    }

    /**
     * Waits 500 ms, then reopens the keyboard only if keyboardVisible is still true, so a
     * hideKeyboard call during the wait prevents it.
     */
    fun startKeyboardDelayed() {
        AppLog.debug("add text layout on resume")
        val timer = object : CountDownTimer(500, 500){
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                if (keyboardVisible)
                    showKeyboard()
            }
        }
        timer.start()
    }

    /**
     * Removes any open panel, opens the keyboard and focuses the field; it does not repaint the
     * icons, which onTextToolClick does right after calling it.
     */
    fun showTextTool() {
        currentTool = EditorTool.TEXT
        findViewById<LinearLayout>(R.id.toolsDetails).removeAllViews()
        showKeyboard()
        editText?.requestFocus()
    }

    fun isEditing() : Boolean {
        return hasTextEntry
    }

    /**
     * Clearing the flag also stops a pending startKeyboardDelayed from reopening the keyboard.
     */
    fun hideKeyboard() {
        keyboardVisible = false
        val inputManager =  context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Returns the field, taken out of the container, only when its mainText is not empty;
     * otherwise it shows a long toast asking for text and leaves the field in place. editText and
     * mainText must both be non-null here, because the !! throws otherwise.
     */
    fun getEditTextView(): StyledEditText? {
        return if (editText?.mainText!!.isNotEmpty()){
            findViewById<LinearLayout>(R.id.textContainer).removeView(editText)
            editText
        }else{
            Toast.makeText(context, context.getString(R.string.type_your_text), Toast.LENGTH_LONG).show()
            null
        }
    }

    fun onDismiss() {

    }
}
