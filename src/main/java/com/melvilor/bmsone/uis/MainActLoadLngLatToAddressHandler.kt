/*
 * Parses a successful text HTTP response as JSON, reading its code and its data object; the other
 * callbacks only defer to TextHttpResponseHandler.
 */
package com.melvilor.bmsone.uis

import com.loopj.android.http.TextHttpResponseHandler
import cz.msebera.android.httpclient.Header
import org.json.JSONObject

internal
class MainActLoadLngLatToAddressHandler : TextHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, headers: Array<Header>, responseString: String) {
        val json = JSONObject(responseString)
        val code = json.optInt("code")
        // Throws JSONException when data is missing or is not an object, whereas optInt above
        // yields 0 for a missing code.
        val data = json.getJSONObject("data")

    }

    override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onFinish() {
        super.onFinish()
    }
}
