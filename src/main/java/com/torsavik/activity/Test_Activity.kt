/*
 * Inflates activity_test in onCreate and leaves BaseActivity's toolbar, view, listener and click
 * hooks empty.
 */
package com.torsavik.activity

import android.os.Bundle
import android.view.View
import com.torsavik.R

class Test_Activity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
    }
    override fun setToolbar() {
    }
    override fun initView() {
    }
    override fun setListeners() {
    }

    override fun onClick(v: View?) {
    }
}
