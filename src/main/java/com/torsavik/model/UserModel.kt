/*
 * A user profile as Gson maps it, each field tied to its JSON key by @SerializedName. Keys mix
 * snake_case and camelCase, and some data comes under two keys, such as profileImage and
 * profile_pic, or isRhMember and rhMember, each kept in its own field. Nullable fields stay null
 * when their key is absent, while the Int and non-null Boolean fields keep 0 or false.
 */
package com.torsavik.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserModel {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("first_name")
    @Expose
    var firstName: String? = null

    @SerializedName("lastName")
    @Expose
    var lastName: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("country_code")
    @Expose
    var countryCode: String? = null

    @SerializedName("country_code_short")
    @Expose
    var countryCodeShort: String? = null

    @SerializedName("country_id")
    @Expose
    var country_id: String? = null

    @SerializedName("dob")
    @Expose
    var dob: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("profileImage")
    @Expose
    var profileImage: String? = null

    @SerializedName("profile_pic")
    @Expose
    var profilePic: String? = null

    /**
     * Reads 0 when the key is absent, the same as a sent 0.
     */
    @SerializedName("profileStatus")
    @Expose
    var profileStatus: Int = 0

    @SerializedName("referral_code")
    @Expose
    var referralCode: String? = null

    @SerializedName("login_type")
    @Expose
    var loginType: String? = null

    @SerializedName("isMobileVerified")
    @Expose
    var isMobileVerified: Boolean = false

    @SerializedName("canShareReferral")
    @Expose
    var canShareReferral: Boolean = false

    @SerializedName("myFav")
    @Expose
    var myFav: Boolean = false

    /**
     * The setter is renamed because isRhMember and rhMember would otherwise both get a JVM setter
     * named setRhMember, and the two declarations would clash.
     */
    @SerializedName("isRhMember")
    @Expose
    @set:JvmName("setIsRhMember")
    var isRhMember: Boolean? = null

    @SerializedName("isRhMember_id")
    @Expose
    var isRhMember_id: String? = null

    @SerializedName("rhMember")
    @Expose
    var rhMember: Boolean? = null

    @SerializedName("proSettingGender")
    @Expose
    var proSettingGender: String? = null

    @SerializedName("proSettingPetFriendly")
    @Expose
    var proSettingPetFriendly: Boolean = false

    /**
     * Stays null, not 0, when no rating is sent.
     */
    @SerializedName("ratingAverage")
    @Expose
    var ratingAverage: Double? = null
}
