/*
 * Declares an empty class that has no fields and no behavior.
 */
package com.torsavik.model

class MetadataModel
