package com.melvilor.bmsone

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.util.Base64
import android.view.View
import com.clj.fastble.BleManager
import com.clj.fastble.FakeBoard
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.google.gson.JsonObject
import com.melvilor.bmsone.bean.CallBackBean
import com.melvilor.bmsone.bean.event.BleSendSetEvent
import com.melvilor.bmsone.ble.common.CRC16M
import com.melvilor.bmsone.uis.BmsAct
import com.melvilor.bmsone.uis.MainAct
import com.melvilor.bmsone.uis.MainActCopy
import com.melvilor.bmsone.uis.SendOrderAct
import com.melvilor.bmsone.weigth.Utils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** The boards over Bluetooth, ACC over Bluetooth and the live values. Each board is a FakeBoard
 * that answers with the frames the app's own parsers read. */
@RunWith(RobolectricTestRunner::class)
class BleTest : VendorTest() {
    val clock = TestScheduler()
    val macs = mutableListOf<String>()
    val connected get() = app.getString(R.string.tx_ui_342)

    @Before
    fun bluetoothOn() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // timers are set at once (subscribeOn(io)), so the clock decides when they fire
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        BluetoothAdapter.getDefaultAdapter().enable()
        signIn("13800000001")
    }

    @After
    fun out() {
        // requests still on their way get their answers before the servers stop
        val end = System.currentTimeMillis() + 300
        while (System.currentTimeMillis() < end) { Thread.sleep(5); idleMainLooper() }
        macs.forEach { FakeBoard.remove(it) }
    }

    fun hex(b: ByteArray): String = HexUtil.formatHexString(b)
    fun bytes(h: String): ByteArray = HexUtil.hexStringToBytes(h)
    fun frame(vararg i: Int) = ByteArray(i.size) { i[it].toByte() }

    /** As idleUntil, the Rx clock moving on a tenth of a second a round. */
    fun advanceClockUntil(done: () -> Boolean) = idleUntil { done() || run { clock.advanceTimeBy(100, TimeUnit.MILLISECONDS); false } }

    /** Puts device n's board in range and selects the device as the device list does. */
    fun board(n: Int, type: String, btType: String = "0", key: String = "", answer: (ByteArray) -> List<ByteArray>?): String {
        val mac = "A4:C1:38:00:00:0$n"
        FakeBoard.add(mac) { answer(it) }
        macs += mac
        SpConstact.setMacid("86000000000000$n", "Scooter $n", type, key, mac, btType)
        return mac
    }

    /** Opens a screen through its start helper and lets its first reconnect timer (5 s) run. */
    inline fun <reified A : Activity> openPastFirstReconnect(noinline start: (Activity) -> Unit): A =
        open<A>(startedBy(start)).also { clock.advanceTimeBy(6, TimeUnit.SECONDS); idleMainLooper() }

    fun confirm(a: Activity, id: Int) {
        a.click(id)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mTvSure).performClick()
    }

    fun uploads(path: String) = host0.list("ble_uploads").map { it as JsonObject }.filter { it["path"].asString == path }

    /** BWJT and JTBMS registers: state from 0x00 (cells in mV, temperatures + 40, 0.1 V, 0.1 A + 30000, 0.1 %,
     * counts, faults), settings from 0x80 (0xA9-0xAF the version, reversed). */
    fun registers() = IntArray(256).apply {
        intArrayOf(3300, 3310, 3290, 3305).copyInto(this)
        this[32] = 65; this[33] = 63; this[40] = 132; this[41] = 29948; this[42] = 875; this[43] = 3310; this[44] = 3290
        this[48] = 175; this[49] = 4; this[50] = 2; this[51] = 12; this[53] = 1; this[54] = 1; this[55] = 3301; this[58] = 1
        this[0x8C] = 3600
        "10-3.2.1V-TJWB".chunked(2).forEachIndexed { i, s -> this[0xA9 + i] = s[0].code * 256 + s[1].code }
    }

    /** The answer [D2 03, byte count, registers, CRC] to a read [D2 03, first (2), count (2), CRC]. */
    fun modbus(r: IntArray, w: ByteArray): ByteArray {
        val a = Utils.byte2Int(w.copyOfRange(2, 4))
        val n = Utils.byte2Int(w.copyOfRange(4, 6))
        return CRC16M.getSendBuf("d203%02x".format(n * 2) + (a until a + n).joinToString("") { "%04x".format(r[it]) })
    }

    /** BWJT: 16-byte AES blocks [cmd, cmd, length, bytes]; the token request gets a token, then Modbus frames
     * come behind "0580" + token. */
    inner class Bwjt {
        val key = ByteArray(16) { (it * 17 + 3).toByte() }
        val stored: String = Base64.encodeToString(hex(key).toByteArray(), Base64.NO_WRAP)
        val token = bytes("5a6b7c8d")
        val regs = registers()
        val got = mutableListOf<String>()
        fun aes(mode: Int, b: ByteArray): ByteArray =
                Cipher.getInstance("AES/ECB/NoPadding").run { init(mode, SecretKeySpec(key, "AES")); doFinal(b) }
        fun block(head: String, b: ByteArray) = aes(Cipher.ENCRYPT_MODE, (bytes(head) + b).copyOf(16))
        fun answer(w: ByteArray): List<ByteArray> {
            val p = hex(aes(Cipher.DECRYPT_MODE, w))
            if (p.startsWith("040004")) return listOf(block("060204", token))
            if (!p.startsWith("0580" + hex(token))) return emptyList()
            val cmd = bytes(p.substring(14, 14 + 2 * p.substring(12, 14).toInt(16)))
            got += hex(cmd)
            if (cmd[1].toInt() == 6) {
                regs[Utils.byte2Int(cmd.copyOfRange(2, 4))] = Utils.byte2Int(cmd.copyOfRange(4, 6))
                return listOf(block("050608", cmd))
            }
            return modbus(regs, cmd).toList().chunked(13).map { block("0503%02x".format(it.size), it.toByteArray()) }
        }
    }

    /** JTBMS: the same registers in plain Modbus frames, 20 bytes a notification. */
    inner class Jt {
        val got = mutableListOf<String>()
        fun answer(w: ByteArray): List<ByteArray> {
            got += hex(w)
            return if (hex(w).startsWith("d203")) modbus(registers(), w).toList().chunked(20).map { it.toByteArray() } else emptyList()
        }
    }

    @Test
    fun bwjtBmsScreenReadsWritesAndUploadsEachMinute() {
        val b = Bwjt()
        val mac = board(1, "BWJT", key = b.stored) { b.answer(it) }
        val act = openPastFirstReconnect<BmsAct> { BmsAct.start(it, "860000000000001", "Scooter 1", mac, b.stored, "BWJT") }
        val detail = act.mFragment1!!.view!!
        advanceClockUntil { act.mDateSet.size == 5 && text(detail, R.id.mTvSoc) == "SOC:87.5%" }
        assertEquals("13.200", text(detail, R.id.mTvValue1))
        assertEquals("-5.20", text(detail, R.id.mTvValue2))
        assertEquals("4", text(detail, R.id.mTvNumberVol))
        assertEquals(listOf(25.0, 23.0), act.tempState!!.temp)
        assertEquals(listOf("High cell voltage alarm level one"), act.tempState!!.faultState_eng)
        assertEquals(connected, text(act, R.id.mTvSubMsg))
        assertEquals("BWJT-V1.2.3-01", act.mFragment3!!.version)
        // every command the board took came behind the token it gave
        assertEquals("d2030000003ed7b9", b.got.first())
        fun setting(name: String) = act.mDateSet.flatMap { it.vars }.first { it.name == name }
        assertEquals("3.60V", setting("0x8C").value)

        // PararmAct's write: the register without "0x", the value in register units; the board's echo updates the row
        EventBus.getDefault().post(BleSendSetEvent("8C", "3650.0"))
        advanceClockUntil { setting("0x8C").value == "3.65V" }
        assertEquals(3650, b.regs[0x8C])

        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        idleUntil { uploads("bms/upload-data").isNotEmpty() }
        assertEquals(87.5, uploads("bms/upload-data")[0]["data"].asJsonObject["soc"].asDouble, 0.0)
        assertEquals(87.5, host0.find("bms", "mac_id", "860000000000001")!!["state"].asJsonObject["soc"].asDouble, 0.0)
    }

    @Test
    fun bwjtDashboardShowsTheBoardsValues() {
        val b = Bwjt()
        board(1, "BWJT", key = b.stored) { b.answer(it) }
        val act = open<MainAct>()
        advanceClockUntil { text(act, R.id.mTvEleNum) == "87.5%" && text(act, R.id.mTvEle) == "13.2" }
        assertEquals(connected, text(act, R.id.mTvTopBle))
    }

    @Test
    fun jtbmsAccOverBluetoothFromCommands() {
        val jt = Jt()
        val mac = board(2, "JTBMS") { jt.answer(it) }
        val act = openPastFirstReconnect<SendOrderAct> { SendOrderAct.start(it, "860000000000002", "JTBMS", mac, "", "0") }
        advanceClockUntil { text(act, R.id.mTvSubMsg) == connected }
        confirm(act, R.id.mTvAccUp)
        confirm(act, R.id.mTvAccDown)
        advanceClockUntil { jt.got.takeLast(2) == listOf("5a583a000000ec", "5a583a000001ed") }
        idleMainLooper()
        assertEquals(app.getString(R.string.tx_ui_226), latestToast())

        FakeBoard.remove(mac)
        idleMainLooper()
        assertEquals(app.getString(R.string.tx_ui_341), text(act, R.id.mTvSubMsg))
        confirm(act, R.id.mTvAccUp)
        assertEquals(app.getString(R.string.tx_ui_339), latestToast())
    }

    @Test
    fun commandsScreenClosesItsLinkWhenItEnds() {
        val jt = Jt()
        val mac = board(2, "JTBMS") { jt.answer(it) }
        val act = openPastFirstReconnect<SendOrderAct> { SendOrderAct.start(it, "860000000000002", "JTBMS", mac, "", "0") }
        advanceClockUntil { text(act, R.id.mTvSubMsg) == connected }
        val device = act.mBleDevice
        opened.last().pause().stop().destroy()
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        idleMainLooper()
        var write = ""
        BleManager.getInstance().write(device, "", "", bytes("00"), false, object : BleWriteCallback() {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) { write = "sent" }
            override fun onWriteFailure(exception: BleException) { write = "refused" }
        })
        idleMainLooper()
        assertEquals("refused", write)
    }

    @Test
    fun dashboardsKeepALiveLinkAndRetryAFailedOne() {
        val jt = Jt()
        val mac = board(2, "JTBMS") { jt.answer(it) }
        for (screen in listOf(MainAct::class.java, MainActCopy::class.java)) {
            val ctl = Robolectric.buildActivity(screen).setup()
            val a = ctl.get()
            fun link() = (a as? MainAct)?.mJTBleProxy ?: (a as MainActCopy).mJTBleProxy
            advanceClockUntil { text(a, R.id.mTvTopBle) == connected }
            val live = link()
            // the heartbeat's polls (every 10 s) keep the link that is up
            clock.advanceTimeBy(30, TimeUnit.SECONDS)
            idleMainLooper()
            assertSame(live, link())
            ctl.pause().stop().destroy()
        }
        // the older dashboard tries a link that fails again after each failed try
        FakeBoard.remove(mac)
        val copy = open<MainActCopy>()
        clock.advanceTimeBy(6, TimeUnit.SECONDS)
        idleMainLooper()
        assertFalse(copy.periodicTimer!!.isDisposed)
    }

    @Test
    fun jtbmsBmsScreenReconnectsAndSendsOnlyAccFrames() {
        val jt = Jt()
        val mac = board(2, "JTBMS") { jt.answer(it) }
        val act = openPastFirstReconnect<BmsAct> { BmsAct.start(it, "860000000000002", "Scooter 2", mac, "", "JTBMS") }
        advanceClockUntil { act.mDateSet.size == 5 && text(act.mFragment1!!.view!!, R.id.mTvSoc) == "SOC:87.5%" }
        // tab 3's ACC off is the only frame written besides the reads
        act.mFragment3!!.view!!.findViewById<View>(R.id.mTvAccDown).performClick()
        advanceClockUntil { jt.got.last() == "5a583a000001ed" }
        assertTrue(jt.got.dropLast(1).all { it.startsWith("d203") })

        FakeBoard.remove(mac)
        idleMainLooper()
        assertEquals(app.getString(R.string.tx_ui_341), text(act, R.id.mTvSubMsg))
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        idleMainLooper()
        assertEquals(app.getString(R.string.tx_ui_339), text(act, R.id.mTvSubMsg))
        FakeBoard.add(mac) { jt.answer(it) }
        advanceClockUntil { text(act, R.id.mTvSubMsg) == connected }
    }

    /** BLFM: the state request is answered one frame per status query (a200a2); frames [42, total, n, i, values, sum]
     * carry NW [4E 57, 11-byte head, tagged items, 9-byte tail]. */
    @Test
    fun blfmBoardIsPolledForItsState() {
        val items = intArrayOf(0x79, 72) + (1..24).flatMap { listOf(it, 0x0C, 0xE4 + it) } +
                intArrayOf(0x83, 0x14, 0x6E, 0x84, 0x26, 0x16, 0x85, 67)
        val nw = intArrayOf(0x4E, 0x57, 0, items.size + 18, 0, 0, 0, 0, 6, 0, 1) + items + intArrayOf(0, 0, 0, 0, 0x68, 0, 0, 0, 0)
        val frames = nw.toList().chunked(60).mapIndexed { i, part ->
            val f = intArrayOf(0x42, 0, nw.size, part.size, i) + part
            frame(*f, f.sum() and 0xFF)
        }
        val got = mutableListOf<String>()
        var pending = listOf<ByteArray>()
        val stateRequest = "02001515004e57001300000000060100000000000068000001277b"
        val mac = board(3, "BLFM") { w ->
            got += hex(w)
            if (hex(w) == stateRequest && pending.isEmpty()) pending = frames
            if (hex(w) == "a200a2") pending.take(1).also { pending = pending.drop(1) } else null
        }
        val act = openPastFirstReconnect<BmsAct> { BmsAct.start(it, "860000000000003", "Scooter 3", mac, "", "BLFM") }
        val detail = act.mFragment1!!.view!!
        advanceClockUntil { text(detail, R.id.mTvSoc) == "SOC:67.0%" }
        assertEquals("52.300", text(detail, R.id.mTvValue1))
        assertEquals("2.50", text(detail, R.id.mTvValue2))
        assertEquals("24", text(detail, R.id.mTvNumberVol))
        assertEquals("a200a2", got[got.indexOf(stateRequest) + 1])
    }

    /** LSBMS: replies [3B 7E 01 01, function, length, bytes, sum] in 20-byte notifications, reported to the server,
     * whose state comes back. */
    @Test
    fun lsbmsRepliesJoinedAndReported() {
        fun reply(fn: Int, vararg b: Int): List<ByteArray> {
            val f = intArrayOf(0x3B, 0x7E, 1, 1, fn, b.size) + b
            return frame(*f, f.sum() and 0xFF).toList().chunked(20).map { it.toByteArray() }
        }
        val replies = mapOf("1e" to reply(0x1E, *(0 until 8).flatMap { listOf(0x0D, 0x48 + it) }.toIntArray()),
                "1f" to reply(0x1F, 65, 66), "20" to reply(0x20, 76, 0x75, 0x3A), "09" to reply(0x09, 0, 7))
        val mac = board(4, "LSBMS") { w -> replies[hex(w).substring(8, 10)] }
        val act = openPastFirstReconnect<BmsAct> { BmsAct.start(it, "860000000000004", "Scooter 4", mac, "", "LSBMS") }
        val detail = act.mFragment1!!.view!!
        advanceClockUntil { text(detail, R.id.mTvSoc) == "SOC:76.0%" }
        assertEquals("8", text(detail, R.id.mTvNumberVol))
        assertEquals("1.00", text(detail, R.id.mTvValue2))
        assertEquals(listOf(25.0, 26.0), act.tempState!!.temp)
        assertTrue(uploads("bms/bluetooth-report").all { it["data"].asJsonObject["voltage"].asJsonArray.size() == 8 })
    }

    /** AD3BTS: the server's config command is sent; a reading [48, n, voltage, sign, temperature, sum] gets its charge
     * from the server; the dashboard shows both. */
    @Test
    fun ad3btsDashboardShowsVoltageAndServerCharge() {
        val got = mutableListOf<String>()
        board(5, "AD3", "AD3BTS") { w -> got += hex(w); if (hex(w) == "400040") listOf(frame(0x48, 1, 0, 52, 0, 25, 0x96)) else null }
        val act = open<MainAct>()
        advanceClockUntil { text(act, R.id.mTvEleNum) == "79.4%" && text(act, R.id.mTvEle) == "52.0" }
        assertEquals(connected, text(act, R.id.mTvTopBle))
        assertTrue(got.contains("6002010063"))
    }

    /** ZXBTS: commands from the server's table in frames [02, n, n(2), 0, bytes, sum]; the board's packets
     * [42, n, total(2), more, bytes, sum] are joined and reported; a baud reply [70, 01, index, sum] other than the
     * server's is set back. */
    @Test
    fun zxbtsAccOnFromTheServersCommandTable() {
        val data = intArrayOf(24) + (0 until 24).flatMap { listOf(0x0D, 0x10 + it) } + intArrayOf(2, 65, 64, 55, 0x75, 0x44, 0, 9)
        val packets = data.toList().chunked(14).mapIndexed { i, part ->
            val f = intArrayOf(0x42, part.size, 0, data.size, if (i < 4) 1 else 0) + part
            frame(*f, f.sum() and 0xFF)
        }
        val got = mutableListOf<String>()
        val mac = board(6, "ZX16D", "ZXBTS") { w ->
            got += hex(w)
            when (hex(w)) {
                "020300030004000410" -> packets
                "070108" -> listOf(frame(0x70, 1, 2, 0x73))
                else -> null
            }
        }
        val act = openPastFirstReconnect<SendOrderAct> { SendOrderAct.start(it, "860000000000006", "ZX16D", mac, "", "ZXBTS") }
        advanceClockUntil { text(act, R.id.mTvSubMsg) == connected }
        assertEquals(55.0, uploads("bms/report-bms-data")[0]["data"].asJsonObject["soc"].asDouble, 0.0)
        confirm(act, R.id.mTvAccUp)
        advanceClockUntil { got.contains("02040004000301aaae66") }
        assertTrue(got.contains("0801010a"))
        // the callback bean with the server's command table can be serialized
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(CallBackBean().apply { typeCommandList.put("turnon", "0801") })
    }
}
