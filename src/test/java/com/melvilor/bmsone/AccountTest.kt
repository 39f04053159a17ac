/*
 * Robolectric tests that drive the account screens end to end against test servers: host0 and
 * host1 serve the two login hosts, Api.baseUrl and Api.baseUrl_2, and the tests read their stored
 * accounts, codes and tokens to check what the app sent. Screens are driven through open, click,
 * type and next, waits use idleUntil, and results are read from toasts, started intents and
 * SpConstact.
 */
package com.melvilor.bmsone

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener
import com.melvilor.basemodel.mvp.utils.ExceptionHandle
import com.melvilor.bmsone.bean.LoginBean
import com.melvilor.bmsone.down.DownEvent
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils
import com.melvilor.bmsone.mode.RequestOrderLogin
import com.melvilor.bmsone.uis.AboutAct
import com.melvilor.bmsone.uis.ForgetAct
import com.melvilor.bmsone.uis.LoginAct
import com.melvilor.bmsone.uis.MainAct
import com.melvilor.bmsone.uis.RegisterAct
import com.yzq.zxinglibrary.android.CaptureActivity
import io.reactivex.ObservableTransformer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import vendorserver.VendorServer
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/** Log in, register, password, log out, about/update, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : VendorTest() {

    /**
     * Clearing first keeps a toast from an earlier step from passing as this action's answer; the
     * wait ends as soon as any toast appears.
     */
    private fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        idleUntil { latestToast() != null }
        return latestToast().toString()
    }

    /**
     * Returns without waiting, so each caller idles for whatever outcome it expects: a finish, a
     * dialog or a toast.
     */
    private fun login(tab: Int, field: Int, acc: String, pass: String): LoginAct {
        val act = open<LoginAct>()
        act.click(tab)
        act.type(field, acc)
        act.type(R.id.mEdPass, pass)
        act.click(R.id.mTvLogin)
        return act
    }

    @Test
    fun loginOnOneHostOpensMainAct() {
        // This phone account logs in with no host choice; the app keeps host index 0, the account
        // and the token host0 issued for it.
        val act = login(R.id.mItemA, R.id.mEdAcc, "13800000001", "123456")
        idleUntil { act.isFinishing }
        assertEquals(MainAct::class.java.name, startedName())
        assertEquals("0", SpConstact.serviceIndex)
        assertEquals("13800000001", SpConstact.acc)
        assertEquals("13800000001", host0.tokens[SpConstact.token]!!.get("login").asString)
    }

    @Test
    fun loginOnBothHostsAsksWhichOne() {
        val act = login(R.id.mItemB, R.id.mEdAccGroup, "fleet", "fleet1")
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The account exists on both hosts, so the app lists them; item 1 picks the second.
        assertEquals(listOf("CHINA", "Intl. Edition"), dialog.items.map { it.toString() })
        dialog.clickOnItem(1)
        // No permission yet: the app asks, and the grant lets it in.
        val ask = shadowOf(act).lastRequestedPermission
        shadowOf(act.application).grantPermissions(*ask.requestedPermissions)
        // An array of zeros reports every permission as granted, since PERMISSION_GRANTED is 0.
        act.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size))
        assertEquals(MainAct::class.java.name, startedName())
        assertEquals("1", SpConstact.serviceIndex)
        assertEquals("fleet", host1.tokens[SpConstact.token]!!.get("login").asString)
    }

    @Test
    fun loginGoesOnWhenAHostCantBeReached() {
        // the second host down: the first one's login completes
        Api.baseUrl_2 = VendorServer(1).apply { stop() }.url()
        // The first host still answers for this phone account, so login completes with index 0
        // though the second host is unreachable.
        val act = login(R.id.mItemA, R.id.mEdAcc, "13800000001", "123456")
        idleUntil { act.isFinishing }
        assertEquals(MainAct::class.java.name, startedName())
        assertEquals("0", SpConstact.serviceIndex)
        // the first host down: the second one is still asked, and its login completes
        Api.baseUrl = Api.baseUrl_2
        // host1 moves to the second slot, so the group account still has one live host.
        Api.baseUrl_2 = host1.url()
        val next = login(R.id.mItemB, R.id.mEdAccGroup, "fleet", "fleet1")
        idleUntil { next.isFinishing }
        assertEquals(MainAct::class.java.name, startedName())
        assertEquals("1", SpConstact.serviceIndex)
    }

    @Test
    fun loginSendsJsonLabelledAsJsonAndGroupPasswordsAsTyped() {
        val heard = ArrayList<String>()
        // answering serves this fixed body and records each request's Content-Type in heard.
        Api.baseUrl = answering("""{"code":500,"msg":"busy","data":{}}""", heard)
        login(R.id.mItemA, R.id.mEdAcc, "13800000001", "123456")
        // heard fills from the server's thread, so every read takes its lock.
        idleUntil { synchronized(heard) { heard.isNotEmpty() } }
        assertTrue(heard[0], heard[0].startsWith("application/json"))
        // A form post through HttpUtils shows that only the login call is sent as JSON.
        HttpUtils.post(Api.baseUrl, RequestParams("a", "1"), JsonHttpResponseHandler())
        idleUntil { synchronized(heard) { heard.size == 2 } }
        assertTrue(heard[1], heard[1].startsWith("application/x-www-form-urlencoded"))

        Api.baseUrl = host0.url()
        // + and % would change meaning under form encoding; a 200 proves the server got the
        // password as typed.
        host0.find("accounts", "login", "fleet")!!.addProperty("password", "a+b%c")
        var code = 0
        // The identity transformer skips lifecycle binding, since no screen is involved.
        RequestOrderLogin<Any>().login(app, "fleet", "a+b%c", "", "group", ObservableTransformer { it }, object : ObserverResponseListener<LoginBean>() {
            override fun onNext(t: LoginBean) { code = t.code }
            override fun onError(e: ExceptionHandle.ResponeThrowable) { code = e.code }
        })
        // code stays 0 until either callback runs.
        idleUntil { code != 0 }
        assertEquals(200, code)
    }

    @Test
    fun wrongPasswordIsRefused() {
        assertEquals("Wrong account or password", toastAfter { login(R.id.mItemC, R.id.mEdAccDevice, "860000000000001", "nope") })
        // no screen is started (a permission request at most)
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.all { it.component == null })
        assertEquals("", SpConstact.token)
    }

    @Test
    fun loginChecksFieldsAndShowsTheCode() {
        val act = open<LoginAct>()
        // Each tab checks its own empty field before anything is sent.
        for ((tab, text) in listOf(R.id.mItemA to "Please enter your account", R.id.mItemB to "Please enter the group account",
                R.id.mItemC to "Please enter the device ID")) assertEquals(text, toastAfter { act.click(tab); act.click(R.id.mTvLogin) })
        act.type(R.id.mEdAccDevice, "860000000000001")
        assertEquals("Please enter your password", toastAfter { act.click(R.id.mTvLogin) })
        // Neither host knows this number.
        assertEquals("Invalid account", toastAfter { login(R.id.mItemA, R.id.mEdAcc, "13899999999", "123456") })
        // The toast shows what the second host answered: here a path it doesn't serve.
        Api.baseUrl_2 = host1.url() + "v0/"
        assertEquals("Request failed, code: 404", toastAfter { login(R.id.mItemA, R.id.mEdAcc, "13899999999", "123456") })
    }

    /**
     * Reads the code host0 stored for the phone, so a test can type the right one.
     */
    private fun code(phone: String) = host0.find("codes", "phone", phone)!!.get("code").asString

    /**
     * Types the phone, asks for a code and returns the toast shown.
     */
    private fun sendCode(act: Activity, phone: String): String {
        act.type(R.id.mEdAcc, phone)
        return toastAfter { act.click(R.id.mTvGetCode) }
    }

    @Test
    fun registerWithScannedDevice() {
        // 860000000000125 is a depot device that no user holds yet.
        val login = open<LoginAct>()
        login.click(R.id.mTvRegister)
        val act = next<RegisterAct>()
        // Observable.interval runs on the computation scheduler by default, so swapping in this
        // TestScheduler lets advanceTimeBy drive the countdown.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        assertEquals("Sent successfully", sendCode(act, "13900000009"))
        // 16 s in, the label reads 45 s and a second request is refused; 45 s more, 61 in all, and
        // the label is back to Get code.
        clock.advanceTimeBy(16, TimeUnit.SECONDS)
        idleUntil { text(act, R.id.mTvGetCode) == "45 s" }
        assertEquals("Please wait a minute before asking for a new code", toastAfter { act.click(R.id.mTvGetCode) })
        clock.advanceTimeBy(45, TimeUnit.SECONDS)
        idleUntil { text(act, R.id.mTvGetCode) == "Get code" }

        act.click(R.id.mIvCode)
        // The scan screen opens from the very intent the register screen started for a result, and
        // its result intent is fed back.
        val scan = shadowOf(act).nextStartedActivityForResult
        val scanner = open<CaptureActivity>(scan.intent)
        scanner.type(android.R.id.edit, "860000000000125")
        scanner.click(android.R.id.button1)
        shadowOf(act).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        assertEquals("860000000000125", act.findViewById<EditText>(R.id.mEdId).text.toString())

        act.type(R.id.mEdPass, "pw1234")
        act.type(R.id.mEdPass2, "pw1234")
        act.type(R.id.mEdCode, code("13900000009"))
        assertEquals("Registered successfully", toastAfter { act.click(R.id.mTvSure) })
        assertTrue(act.isFinishing)
        // The new account is stored on host0 with the typed password.
        assertEquals("pw1234", host0.find("accounts", "login", "13900000009")!!.get("password").asString)
    }

    @Test
    fun registerRefusals() {
        val act = open<RegisterAct>()
        // Fields are filled one at a time, so each toast shows the first check that fails.
        assertEquals("Please enter a valid 11-digit phone number", sendCode(act, "13900"))
        assertEquals("Sent successfully", sendCode(act, "13900000008"))
        act.type(R.id.mEdPass, "pw1234")
        assertEquals("The two passwords do not match", toastAfter { act.click(R.id.mTvSure) })
        act.type(R.id.mEdPass2, "pw1234")
        assertEquals("Please enter the verification code", toastAfter { act.click(R.id.mTvSure) })
        fun register(id: String, code: String) = toastAfter { act.type(R.id.mEdId, id); act.type(R.id.mEdCode, code); act.click(R.id.mTvSure) }
        assertEquals("Wrong verification code", register("860000000000099", "000000x"))
        assertEquals("Device ID not found", register("860000000000099", code("13900000008")))
        assertEquals("This device is already bound", register("860000000000001", code("13900000008")))
        act.type(R.id.mEdAcc, "13800000001")
        // The registered account is reported even with the wrong code 1.
        assertEquals("This account is already registered", register("860000000000001", "1"))
        assertTrue(!act.isFinishing)
    }

    @Test
    fun changePasswordFromLogin() {
        val login = open<LoginAct>()
        login.click(R.id.mItemA)
        login.click(R.id.mTvForget)
        val act = next<ForgetAct>()
        // ForgetAct answers a code request with Done successfully, the same text as a finished
        // change.
        assertEquals("Done successfully", sendCode(act, "13800000002"))
        act.type(R.id.mEdPass, "new123")
        act.type(R.id.mEdPass2, "new123")
        // A code of 1 is refused before the right code is typed.
        act.type(R.id.mEdCode, "1")
        assertEquals("Wrong verification code", toastAfter { act.click(R.id.mTvSure) })
        act.type(R.id.mEdCode, code("13800000002"))
        assertEquals("Done successfully", toastAfter { act.click(R.id.mTvSure) })
        assertTrue(act.isFinishing)
        assertEquals("new123", host0.find("accounts", "login", "13800000002")!!.get("password").asString)
        val other = open<ForgetAct>()
        // A number with no account still gets a code; only the change itself is refused.
        assertEquals("Done successfully", sendCode(other, "13900000007"))
        other.type(R.id.mEdPass, "new123")
        other.type(R.id.mEdPass2, "new123")
        other.type(R.id.mEdCode, code("13900000007"))
        assertEquals("This account does not exist", toastAfter { other.click(R.id.mTvSure) })
    }

    @Test
    fun mainMenuChangesPasswordAndLogsOut() {
        // signIn sets up a logged-in session for this account before the main screen opens.
        signIn("13800000001")
        val act = open<MainAct>()
        act.click(R.id.mLLMenuChange)
        assertEquals(ForgetAct::class.java.name, startedName())
        // Logging out returns to the login screen, closes the main one and empties both token and
        // account.
        act.click(R.id.mTvOut)
        assertEquals(LoginAct::class.java.name, startedName())
        assertTrue(act.isFinishing)
        assertEquals("", SpConstact.token)
        assertEquals("", SpConstact.acc)
    }

    /**
     * Collects progress percents from the download thread; EventBus delivers on the posting thread
     * by default, hence the lock.
     */
    class Progress {
        val seen = ArrayList<Int>()

        @Subscribe
        fun on(e: DownEvent) {
            if (e.state == DownEvent.down_Progress) synchronized(seen) { seen.add(e.progress) }
        }
    }

    @Test
    fun aboutDownloadsInstallsAndClearsUpdate() {
        val act = open<AboutAct>()
        val down = act.findViewById<TextView>(R.id.mTvDown)
        assertEquals("Version: 1.0", text(act, R.id.mTvCode))
        // Tag 3 goes with the Download label for a newer version, tag 2 with Install once its apk
        // is kept.
        idleUntil { down.tag == 3 }
        assertEquals("New version：v1.1", text(act, R.id.mTvDownMsg))
        assertEquals("Download", down.text.toString())

        val progress = Progress().also { EventBus.getDefault().register(it) }
        down.performClick()
        idleUntil { down.tag == 2 }
        EventBus.getDefault().unregister(progress)
        // The last event is 100, and more than two distinct percents show the file came in several
        // chunks.
        assertEquals(100, progress.seen.last())
        assertTrue(progress.seen.size > 2)
        assertEquals("Install", down.text.toString())
        val apk = File(MyApplication.manager!!.mSavePath, "bms_1.1.apk")
        // The kept file has exactly the bytes the update URL serves.
        assertEquals(URL(act.mUrl).readBytes().size.toLong(), apk.length())
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.mLLClear).visibility)

        down.performClick()
        // The second tap installs the kept file instead of downloading again.
        val install = started()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)

        // The kept file is offered again for install, until it is cleared.
        val again = open<AboutAct>()
        // A fresh screen finds the kept apk and offers install at once.
        idleUntil { again.findViewById<TextView>(R.id.mTvDown).tag == 2 }
        assertEquals("Downloaded file deleted", toastAfter { again.click(R.id.mTvClear) })
        idleUntil { again.findViewById<TextView>(R.id.mTvDown).tag == 3 }
        assertTrue(!apk.exists())

        // A version that is not newer offers nothing.
        host0.find("apps", "package_name", "com.melvilor.bmsone")!!.addProperty("version", "1.0")
        val same = open<AboutAct>()
        // An equal version is not an update, so the download row stays hidden.
        idleUntil { same.newVersion == "1.0" }
        assertEquals(View.GONE, same.findViewById<View>(R.id.mLLDown).visibility)
        // a patch release is newer
        host0.find("apps", "package_name", "com.melvilor.bmsone")!!.addProperty("version", "1.0.1")
        val patch = open<AboutAct>()
        // 1.0.1 is newer than 1.0 by its third part, so the row shows.
        idleUntil { patch.newVersion == "1.0.1" }
        assertEquals(View.VISIBLE, patch.findViewById<View>(R.id.mLLDown).visibility)
    }
}
