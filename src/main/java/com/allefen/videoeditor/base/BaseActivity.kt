/*
 * onCreate sets the layout, then calls initViews, initData and initActions in that order, so views
 * exist before data fills them and actions are bound. A subclass turns on back ads by overriding
 * isShowAds, which is false here.
 */
package com.allefen.videoeditor.base

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.allefen.videoeditor.adsinit.AdsManager

/**
 * A screen built from its layout in four steps; the action bar is its toolbar, and Back goes
 * through the full-screen ad rule.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getContentResId(): Int

    abstract fun initViews()

    abstract fun initData()

    abstract fun initActions()

    open fun isShowAds(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentResId())
        initViews()
        initData()
        initActions()
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showBackButton(show: Boolean) {
        // Does nothing when the screen has no action bar; setToolbarTitle likewise.
        supportActionBar?.setDisplayHomeAsUpEnabled(show)
    }

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow takes the same path as Back, ads included.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called here, so Back does only what handleBackAds does.
        AdsManager.handleBackAds(this, isShowAds())
    }
}
