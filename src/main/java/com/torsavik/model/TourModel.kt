/*
 * Plain holder of title and detail text plus an Int image, starting empty and 0.
 */
package com.torsavik.model

class TourModel {
    var title = ""
    var detail = ""
    var image = 0
}
