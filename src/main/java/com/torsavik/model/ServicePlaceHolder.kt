/*
 * Empty marker class with no fields or methods.
 */
package com.torsavik.model

class ServicePlaceHolder
