package com.melvilor.bmsone

import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.loopj.android.http.AsyncHttpClient
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import vendorserver.VendorServer

/**
 * Base of the tests that run the app against the vendor server stand-in: host 0 answers
 * Api.baseUrl (and the map URL), host 1 Api.baseUrl_2.
 */
abstract class VendorTest {
    lateinit var host0: VendorServer
    lateinit var host1: VendorServer

    @Before
    fun startServers() {
        quiet()
        // SPUtils and EventBus keep their values and subscribers from one test to the next
        SpConstact.clearAll()
        SPUtils.getInstance().clear()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        host0 = VendorServer(0)
        host1 = VendorServer(1)
        Api.baseUrl = host0.url()
        Api.baseUrl_2 = host1.url()
        Api.mapUrl = host0.url()
    }

    @After
    fun stopServers() {
        quiet()
        host0.stop()
        host1.stop()
    }

    /** Screens of earlier tests are never destroyed: stop their timers (RxJava) and requests (loopj). */
    fun quiet() {
        RxJavaPlugins.reset()
        Schedulers.shutdown()
        Schedulers.start()
        (HttpUtils::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as AsyncHttpClient).cancelAllRequests(true)
    }

    /** Runs what background threads post to the main thread until done() holds. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out after $timeoutMs ms" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Stores a login on host 0 as LoginAct does after a successful login. */
    fun signIn(login: String, remember: Boolean = true) {
        val account = host0.find("accounts", "login", login)!!
        val token = "token-$login"
        host0.tokens[token] = account
        SpConstact.setServiceIndex("0")
        SpConstact.remarkPass(remember)
        SpConstact.login(login, account.get("password").asString, token)
    }
}
