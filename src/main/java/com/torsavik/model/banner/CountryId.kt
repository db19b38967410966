/*
 * Has no fields, so Gson drops every key inside country_id.
 */
package com.torsavik.model.banner

class CountryId {
}
