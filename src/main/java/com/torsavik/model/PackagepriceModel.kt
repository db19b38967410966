/*
 * Declares an empty class with no properties or behaviour.
 */
package com.torsavik.model

class PackagepriceModel
