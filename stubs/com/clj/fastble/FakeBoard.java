/* Stand-in for the Bluetooth board at the other end of a FastBle link (a device, not a library): a test or run
 * adds one per MAC ("A1:B2:C3:D4:E5:F6") with the notification frames it answers to each write. */
package com.clj.fastble;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class FakeBoard {
    static final Map<String, FakeBoard> BOARDS = new HashMap<>();
    private final Function<byte[], List<byte[]>> answer;
    BleDevice device;
    BleGattCallback gattCallback;
    BluetoothGatt gatt;
    BleNotifyCallback notifyCallback;

    private FakeBoard(Function<byte[], List<byte[]>> answer) { this.answer = answer; }

    /** Puts a board in range at mac; answer maps each whole write to the frames it notifies back (or null). */
    public static FakeBoard add(String mac, Function<byte[], List<byte[]>> answer) {
        FakeBoard b = new FakeBoard(answer);
        remove(mac);
        BOARDS.put(mac.toUpperCase(), b);
        return b;
    }

    /** Takes the board out of range: its link drops (onDisConnected, not active) and later connects fail. */
    public static void remove(String mac) {
        FakeBoard b = BOARDS.remove(mac.toUpperCase());
        if (b != null && b.gattCallback != null) b.close(false);
    }

    /** Frames the board notifies of its own accord. */
    public void send(byte[]... frames) {
        for (byte[] f : frames) BleManager.post(() -> { if (notifyCallback != null) notifyCallback.onCharacteristicChanged(f); });
    }

    void receive(byte[] data) {
        List<byte[]> r = answer.apply(data);
        if (r != null) send(r.toArray(new byte[0][]));
    }

    void close(boolean active) {
        BleGattCallback cb = gattCallback;
        BleDevice dev = device;
        gattCallback = null;
        notifyCallback = null;
        BleManager.post(() -> cb.onDisConnected(active, dev, gatt, 0));
    }
}
