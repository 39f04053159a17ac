/*
 * Singleton sink for the push service's result callbacks: each of the four entry points ignores
 * context and logs the operation name with the message under one tag.
 */
package com.melvilor.bmsone.push

import android.content.Context
import cn.jpush.android.api.JPushMessage
import com.melvilor.basemodel.weight.LOG

/**
 * Receives the results of the push service's tag, alias and phone number operations and logs them.
 */
class TagAliasOperatorHelper private constructor() {

    companion object {
        private val instance = TagAliasOperatorHelper()

        /**
         * Lets Java callers write TagAliasOperatorHelper.getInstance(); the instance is built
         * eagerly with the companion.
         */
        @JvmStatic
        fun getInstance() = instance
    }

    fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) = log("tag", jPushMessage)

    fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) = log("check tag", jPushMessage)

    fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) = log("alias", jPushMessage)

    fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) = log("mobile number", jPushMessage)

    private fun log(operation: String, jPushMessage: JPushMessage?) = LOG.e("TagAliasOperatorHelper", "$operation: $jPushMessage")
}
