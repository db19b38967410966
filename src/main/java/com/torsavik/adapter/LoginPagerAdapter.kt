/*
 * Feeds a ViewPager2 a single sign-up page and passes the origin and voucher link given to the
 * adapter as fragment arguments.
 */
package com.torsavik.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.torsavik.fragments.SignUpFragmentMobile

class LoginPagerAdapter(fragmentActivity: FragmentActivity, val mFrom:String?,val voucherlink:String?): FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment{
        return when (position) {
            // Every position builds a new SignUpFragmentMobile. With a count of 1, only position 0
            // is requested.
            0 -> SignUpFragmentMobile().let { setData(it)}
            else ->SignUpFragmentMobile().let { setData(it)}
        }
    }
    override fun getItemCount(): Int {
       return 1
    }


    /**
     * Stores mFrom under "from" and voucherlink under "link". Null values are stored as they are.
     */
    private fun setData(fragment: Fragment): Fragment {
        val bundle = Bundle()
        bundle.putString("from", mFrom)
        bundle.putString("link", voucherlink)
        fragment.arguments = bundle
        return fragment
    }
}
