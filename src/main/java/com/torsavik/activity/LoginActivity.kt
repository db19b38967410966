/*
 * Shows the sign-in pages in a ViewPager2. setPage, required by LoginPagerInterface, moves that
 * pager to a given position.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.torsavik.R
import com.torsavik.adapter.LoginPagerAdapter
import com.torsavik.interfaces.LoginPagerInterface

/**
 * Hosts the sign-in pages; the "from" and "link" extras are handed on to them unchanged.
 */
class LoginActivity : BaseActivity(R.layout.activity_login), LoginPagerInterface {

    /**
     * BaseActivity's onCreate runs first so that the constructor's layout is inflated before
     * initView looks up vp_login.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar()
        initView()
        setListeners()
    }

    override fun setToolbar() {
    }

    override fun initView() {
        findViewById<ViewPager2>(R.id.vp_login).adapter = LoginPagerAdapter(this, intent.getStringExtra("from"), intent.getStringExtra("link"))
    }

    override fun setListeners() {
    }

    override fun onClick(v: View?) {
    }

    /**
     * ViewPager2 clamps a position outside the adapter's range to the nearest valid page.
     */
    override fun setPage(position: Int) {
        findViewById<ViewPager2>(R.id.vp_login).currentItem = position
    }
}
