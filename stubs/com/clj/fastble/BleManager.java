/* Stand-in for FastBle's BleManager (not served by a registry): links go to FakeBoard stand-ins, not a radio. */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.Arrays;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private Application app;
    private int splitNum = 20;

    public static BleManager getInstance() { return INSTANCE; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public void init(Application app) { this.app = app; }

    public BleManager enableLog(boolean enable) { return this; }

    /**
     * Ignored here; the library retries a failed connect count times, interval milliseconds apart.
     */
    public BleManager setReConnectCount(int count, long interval) { return this; }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitNum = num;
        return this;
    }

    public boolean isSupportBle() { return app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE); }

    public boolean isBlueEnable() {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        return a != null && a.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        if (a != null) a.enable();
    }

    /**
     * Returns nothing here; the library's connect returns the BluetoothGatt of the link.
     */
    public void connect(String mac, BleGattCallback cb) {
        BleDevice dev = new BleDevice(mac);
        FakeBoard b = FakeBoard.BOARDS.get(mac.toUpperCase());
        post(cb::onStartConnect);
        if (b == null || !isBlueEnable()) {
            post(() -> cb.onConnectFail(dev, new BleException(b == null ? "no device " + mac : "Bluetooth not enable!")));
            return;
        }
        b.device = dev;
        b.gattCallback = cb;
        // the gatt handed to the callbacks is the platform's own for that address
        b.gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac.toUpperCase()).connectGatt(app, false, new BluetoothGattCallback() {});
        post(() -> cb.onConnectSuccess(dev, b.gatt, 0));
    }

    private static FakeBoard linked(BleDevice dev) {
        FakeBoard b = dev == null ? null : FakeBoard.BOARDS.get(dev.getMac().toUpperCase());
        return b != null && b.gattCallback != null ? b : null;
    }

    public void disconnect(BleDevice dev) {
        FakeBoard b = linked(dev);
        if (b != null) b.close(true);
    }

    public void write(BleDevice dev, String service, String characteristic, byte[] data, boolean split, BleWriteCallback cb) {
        FakeBoard b = linked(dev);
        if (b == null || data == null) {
            post(() -> cb.onWriteFailure(new BleException(b == null ? "not connected" : "data is null")));
            return;
        }
        int n = split ? splitNum : Math.max(1, data.length);
        int total = Math.max(1, (data.length + n - 1) / n);
        for (int i = 0; i < total; i++) {
            int cur = i + 1;
            byte[] part = Arrays.copyOfRange(data, i * n, Math.min(data.length, i * n + n));
            post(() -> cb.onWriteSuccess(cur, total, part));
        }
        b.receive(data);
    }

    public void notify(BleDevice dev, String service, String characteristic, BleNotifyCallback cb) {
        FakeBoard b = linked(dev);
        if (b == null) {
            post(() -> cb.onNotifyFailure(new BleException("not connected")));
            return;
        }
        b.notifyCallback = cb;
        post(cb::onNotifySuccess);
    }

    public void setMtu(BleDevice dev, int mtu, BleMtuChangedCallback cb) {
        // There is no range check here and the requested size is echoed back; the library fails
        // below 23 or above 512 and reports the MTU the peer agrees to.
        if (linked(dev) == null) post(() -> cb.onSetMTUFailure(new BleException("not connected")));
        else post(() -> cb.onMtuChanged(mtu));
    }
}
