/*
 * Wraps common fragment transactions for an activity or a parent fragment. setFragment and
 * setChildFragment share one flow: clear part or all of the back stack, add the fragment to a
 * container, record a back-stack entry under the tag, then commit; replaceFragment swaps the top
 * entry instead.
 */
package com.torsavik.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager

class FragmentUtil {

    companion object {
        /**
         * Rebuilds the fragments of a re-created screen. The sheets take their context and callbacks
         * in their constructors, which the system cannot call: such a sheet comes back as an empty
         * fragment, so it is closed instead of crashing the screen.
         */
        val fragmentFactory = object : FragmentFactory() {
            // Takes effect only once assigned to a FragmentManager's fragmentFactory before the
            // activity's super.onCreate, where saved fragments are re-created.
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                try {
                    super.instantiate(classLoader, className)
                } catch (e: Fragment.InstantiationException) {
                    Fragment()
                }
        }

        /**
         * With removeStack true, only the entry named tag and those above it are popped; with
         * false, the whole stack goes. Example: stack [A, B, C], tag "B": true gives [A, B]; false
         * gives [B].
         */
        fun setFragment(
            fragment: Fragment,
            removeStack: Boolean,
            activity: FragmentActivity,
            mContainer: Int,
            tag: String?
        ) {
            try {
                val fragmentManager = activity.supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                if (removeStack) {
                    if (tag != null) {
                        fragmentManager.popBackStack(
                            tag, FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                        fragmentTransaction.add(mContainer, fragment, tag)
                    } else {
                        fragmentTransaction.add(mContainer, fragment)
                    }
                } else {
                    val backStackEntryCount: Int = fragmentManager.backStackEntryCount
                    // Each popBackStack queues removal of the top entry, so n calls empty a stack
                    // of n; the commit is queued after them, so the add runs on the cleared stack.
                    for (i in 0 until backStackEntryCount) {
                        fragmentManager.popBackStack()
                    }
                    if (tag != null) {
                        fragmentTransaction.add(mContainer, fragment, tag)
                    } else {
                        fragmentTransaction.add(mContainer, fragment)
                    }
                }
                fragmentTransaction.addToBackStack(tag)
                fragmentTransaction.commit()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Pops one entry, then pushes the replacement, so [A, B] becomes [A, X]; on an empty stack
         * depth grows to one. Exceptions here reach the caller.
         */
        fun replaceFragment(
            fragment: Fragment, activity: FragmentActivity, mContainer: Int
        ) {
            val fragmentManager = activity.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentManager.popBackStack()
            fragmentTransaction.replace(mContainer, fragment)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
        }

        fun setChildFragment(
            fragment: Fragment,
            removeStack: Boolean,
            activity: Fragment,
            mContainer: Int,
            tag: String?
        ) {
            try {
                val fragmentManager = activity.childFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                if (removeStack) {
                    if (tag != null) {
                        fragmentManager.popBackStack(
                            tag, FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                        fragmentTransaction.add(mContainer, fragment, tag)
                    } else {
                        fragmentTransaction.add(mContainer, fragment)
                    }
                } else {
                    val backStackEntryCount: Int =
                        fragmentManager.backStackEntryCount
                    for (i in 0 until backStackEntryCount) {
                        fragmentManager.popBackStack()
                    }
                    if (tag != null) {
                        fragmentTransaction.add(mContainer, fragment, tag)
                    } else {
                        fragmentTransaction.add(mContainer, fragment)
                    }
                }
                fragmentTransaction.addToBackStack(tag)
                fragmentTransaction.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


}
