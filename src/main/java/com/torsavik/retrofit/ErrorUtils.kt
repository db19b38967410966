/*
 * Turns a Retrofit error body into an ApiResponse and shows its message to the user. The
 * two-argument parseError does the conversion with the converter of the client that APIClient
 * returns for the context. The other overloads call it, show the message as a snackbar on a view
 * or as a long toast, and swallow any exception.
 */
package com.torsavik.retrofit

import android.content.Context
import android.view.View

import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.model.ApiResponse

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Response

class ErrorUtils {
    companion object {
        fun parseError(response: Response<*>, mContext:Context): ApiResponse {
            val converter = APIClient.getClient(mContext)
                    .responseBodyConverter<ApiResponse>(ApiResponse::class.java, arrayOfNulls<Annotation>(0))
            var error = ApiResponse()

            try {
                // OkHttp response bodies can be read only once, so each Response should be parsed
                // here a single time.
                val body: ResponseBody? = response.errorBody()
                // An empty converted body keeps the default response
                if(body!=null)
                    error = (converter.convert(body) as ApiResponse?) ?: error
            } catch (e: IOException) {
                // A read failure gives a fresh default object rather than an exception.
                return ApiResponse()
            }
            return error
        }
        /**
         * Only a null message is skipped, so an empty string still reaches the snackbar.
         */
        private fun showError(message: String?, view: View) {
            if (message != null) {
                ToastUtil.showShortSnackBar(view, message)
            }
        }
        fun parseError(mContext :Context,response: Response<ApiResponse>,view: View){
            if(response.errorBody() != null){
                try {
                    showError(parseError(response,mContext).message,view)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        /**
         * Skips both null and empty messages, for example "" shows nothing.
         */
        fun showError(mContext: Context,message:String?){
            if(message != null && message.length > 0) {
                ToastUtil.showLongToast(mContext,message)
            }
        }

        /**
         * Returns null when there is no error body or when parsing or the toast throws. Otherwise
         * it returns the parsed response after its message has been shown.
         */
        fun parseError(mContext: Context,response:Response<*>): ApiResponse? {
            var apiResponse:ApiResponse? = null
            if (response.errorBody()!=null){
                try{
                    apiResponse = parseError(response,mContext)
                    showError(mContext,apiResponse.message)
                }
                catch (e: Exception){
                    e.printStackTrace()
                    apiResponse = null
                }
            }
            return apiResponse
        }
    }
}
