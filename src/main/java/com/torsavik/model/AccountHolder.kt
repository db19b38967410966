/*
 * Declares an empty class with no members and no constructor parameters.
 */
package com.torsavik.model

class AccountHolder
