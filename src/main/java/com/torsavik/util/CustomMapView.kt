package com.torsavik.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.google.android.gms.maps.MapView

class CustomMapView(context: Context, attrs: AttributeSet) : MapView(
    context, attrs
) {
    /**
     * When true, the map stops intercepting touches so marker drags are not taken over by the
     * parent.
     */
    private var mMarkerDragged = false


    // method to set mMarkerDragged flag
    fun setMarkerDragged(markerDragged: Boolean) {
        mMarkerDragged = markerDragged
    }

    // override of onInterceptTouchEvent
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // call super method only while no marker is being dragged
        return if (!mMarkerDragged) super.onInterceptTouchEvent(ev) else false
    }
}
