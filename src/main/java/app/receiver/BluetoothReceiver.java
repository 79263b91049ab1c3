/*
 * Tracks whether a Bluetooth device is connected, using the static isConnectedBT flag. When the
 * app is on, the constructor seeds the flag from the current headset and A2DP profile states.
 * onReceive then overwrites it from ACL connect and disconnect broadcasts. Because the flag is
 * static, every instance of the receiver shares it.
 */
package app.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.CommonUtils;
import app.util2.TalkingClockUtils;

public class BluetoothReceiver extends BroadcastReceiver {
    public static boolean isConnectedBT = false;

    public BluetoothReceiver(Context context) {
        if (!TalkingClockUtils.isAppOn(context)) {
            return;
        }
        int headSetState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
        int a2dpState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.A2DP);
        // Either profile being connected is enough. The constructor only ever sets the flag to
        // true; otherwise it leaves the earlier value in place.
        if (headSetState == BluetoothProfile.STATE_CONNECTED || a2dpState == BluetoothProfile.STATE_CONNECTED) {
            isConnectedBT = true;
        }
        CommonUtils.startBuilder("[BlueToothReceiver] BlueToothReceiver() mIsConnectedBT = ").append(isConnectedBT)
                .append(" headsetState = ").append(headSetState)
                .append(" a2dpState = ").append(a2dpState)
                .toString();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (action != null) {
            CommonUtils.discardConcat("[BlueToothReceiver] BlueToothReceiver() action = ", action);
        }

        boolean connected;
        // Only ACL connect and disconnect change the flag. A disconnect request or any other
        // action returns without touching it.
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            connected = true;
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            connected = false;
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {

            return;
        } else {
            return;
        }
        isConnectedBT = connected;
    }
}
