package com.melvilor.bmsone

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import com.blankj.utilcode.util.SPUtils
import com.loopj.android.http.AsyncHttpClient
import com.melvilor.bmsone.http.Api
import com.melvilor.bmsone.https.HttpUtils
import com.sun.net.httpserver.HttpServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import vendorserver.VendorServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.Delayed
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Base of the tests that run the app against the vendor server stand-in: host 0 answers
 * Api.baseUrl (and the map URL), host 1 Api.baseUrl_2.
 */
abstract class VendorTest {
    val app = RuntimeEnvironment.getApplication()
    lateinit var host0: VendorServer
    lateinit var host1: VendorServer
    /** The screens the test opened: destroyed after it, the last first. */
    val opened = ArrayList<ActivityController<*>>()

    @Before
    fun startServers() {
        RxJavaPlugins.reset()
        RxJavaPlugins.setComputationSchedulerHandler { backgroundScheduler }
        RxJavaPlugins.setIoSchedulerHandler { backgroundScheduler }
        RxJavaPlugins.setNewThreadSchedulerHandler { backgroundScheduler }
        RxJavaPlugins.setSingleSchedulerHandler { backgroundScheduler }
        client.threadPool = requests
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
        for (screen in opened.reversed()) runCatching { screen.pause().stop().destroy() }
        client.cancelAllRequests(true)
        host0.stop()
        host1.stop()
        others.forEach { it.stop(0) }
        // what the test started ends here: its callbacks then reach only this test's main looper, which Robolectric clears
        for (pool in listOf(timers, requests)) {
            pool.shutdownNow()
            check(pool.awaitTermination(90, TimeUnit.SECONDS)) { "a request or timer of the test did not end" }
        }
    }

    val client = HttpUtils::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as AsyncHttpClient
    /** The threads of this test's RxJava timers and work, and of its requests (loopj). */
    val timers: ScheduledExecutorService = Executors.newScheduledThreadPool(8)
    val requests = Executors.newCachedThreadPool() as ThreadPoolExecutor
    val backgroundScheduler = Schedulers.from(timers)

    val others = ArrayList<HttpServer>()

    /** The URL of a host that answers every request with body, as a broken server does; heard gets each request's Content-Type. */
    fun answering(body: String, heard: MutableList<String> = ArrayList()): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.createContext("/") { ex ->
            synchronized(heard) { heard += ex.requestHeaders.getFirst("Content-Type") ?: "" }
            val b = body.toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        s.start()
        others += s
        return "http://127.0.0.1:${s.address.port}/"
    }

    /** Waits until no request or background work is under way or due and the main thread has run what they posted
     * (three looks in a row: a task just taken from a pool's queue is not yet counted as active). */
    fun idleRequests() {
        var quiet = 0
        idleUntil {
            val work = timers as ThreadPoolExecutor
            val due = work.queue.any { (it as Delayed).getDelay(TimeUnit.MILLISECONDS) <= 0 }
            val idle = work.activeCount == 0 && !due && requests.activeCount == 0 && shadowOf(Looper.getMainLooper()).isIdle
            quiet = if (idle) quiet + 1 else 0
            quiet == 3
        }
    }

    /** Runs what background threads post to the main thread until done() holds. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out after $timeoutMs ms" }
            Thread.sleep(5)
            idleMainLooper()
        }
    }

    fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    /** As idleUntil, the main looper's clock moving on 50 ms a round, so that delayed posts run too. */
    fun settle(done: () -> Boolean) = idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /** Stores a login on host 0 as LoginAct does after a successful login. */
    fun signIn(login: String, remember: Boolean = true) {
        val account = host0.find("accounts", "login", login)!!
        val token = "token-$login"
        host0.tokens[token] = account
        SpConstact.setServiceIndex("0")
        SpConstact.remarkPass(remember)
        SpConstact.login(login, account.get("password").asString, token)
    }

    /** Chooses a device of host 0 as the device list does. */
    fun selectDevice(mac: String) {
        val d = host0.find("devices", "mac_id", mac)!!
        SpConstact.setMacid(mac, d["name"].asString, d["device_type"].asString, d["btkey"].asString, d["btid"].asString, d["bt_type"].asString)
    }

    /** Opens a screen for the Intent as the system does (created, started, resumed, shown). */
    inline fun <reified T : Activity> open(intent: Intent = Intent(app, T::class.java)): T =
        Robolectric.buildActivity(T::class.java, intent).also { opened += it }.setup().get()

    /** The next screen the app asked to start. */
    fun started(): Intent = shadowOf(app).nextStartedActivity ?: error("no screen was started")

    /** The class name of the next screen the app asked to start. */
    fun startedName(): String = started().component!!.className

    /** Opens the next screen the app asked for, which must be a T. */
    inline fun <reified T : Activity> next(): T = open(started().also { assertEquals(T::class.java.name, it.component!!.className) })

    /** The Intent that a screen's own start helper makes, called from a bare screen. */
    fun startedBy(start: (Activity) -> Unit): Intent {
        start(open<Activity>())
        return started()
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    fun text(screen: Activity, id: Int): String = screen.findViewById<TextView>(id).text.toString()

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    fun <T : View> findFirst(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) findFirst(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Lays the list out tall enough for all its rows and returns them. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 60000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** A finger drawn down (toY > fromY) or up the view: a pull to refresh or to load more. */
    fun drag(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
    }

    /** Picks the day (and hour, when the picker has one) in the latest date picker dialog and confirms. */
    fun pickDate(c: Calendar) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findFirst(dialog.window!!.decorView, DatePicker::class.java)!!.updateDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        findFirst(dialog.window!!.decorView, TimePicker::class.java)?.hour = c[Calendar.HOUR_OF_DAY]
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }
}
