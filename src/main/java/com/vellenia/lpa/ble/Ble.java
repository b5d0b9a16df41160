/*
 * Runs the phone as a BLE peripheral. It advertises a manufacturer record built from a 15-digit
 * string, and only after advertising starts does it open a GATT server with one notify
 * characteristic and one write characteristic. Each incoming write is queued to mHandler, which
 * joins framed chunks into one message, hands it to the BleCallback and stores it in fullResp.
 * Outgoing data is cut into frames of up to 20 bytes and sent one notification at a time from the
 * same Handler, with retries. transmit ties the two together: it starts a send, then polls up to
 * about eight seconds for the joined reply.
 */
package com.vellenia.lpa.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.vellenia.lpa.utils.ByteUtils;
import com.vellenia.lpa.utils.L;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Ble {

    private String TAG = "Ble-----";

    /**
     * The single instance returned by getInstance and getBle; it keeps the Context passed on first
     * creation.
     */
    @SuppressLint("StaticFieldLeak")
    private static Ble ble;

    private Context context;
    private BleCallback bleCallback;
    private BluetoothDevice mDevice;

    /**
     * Compared with newState in onConnectionStateChange; 2 is the value of
     * BluetoothProfile.STATE_CONNECTED.
     */
    private final static int CONNECTED = 2;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private BluetoothGattServer bluetoothGattServer;
    private BluetoothLeAdvertiser bluetoothLeAdvertiser;

    private BluetoothGattService service;
    private BluetoothGattCharacteristic characteristicNotify;
    private BluetoothGattCharacteristic characteristicWrite;
    private BluetoothGattCharacteristic mCharacteristic;

    private int connectionState = 0;
    private boolean isReceiving = true;

    private CountDownLatch mCountL = null;

    /**
     * Message codes for mHandler: DATA carries one received frame, and SEND_DATA sends the next
     * outgoing chunk.
     */
    private final static int DATA = 1;
    private final static int SEND_DATA = 3;

    /**
     * Passed to addManufacturerData as the company id of the advertised record.
     */
    private int manufactureId = 0x0000FCFC;
    /**
     * packageNum is the number of 18-byte chunks in fullData, and packageIndex is the chunk to
     * send next; sendCmd resets both.
     */
    private int packageNum = 0;
    private int packageIndex = 0;

    /**
     * Service, notify and write UUIDs on the Bluetooth base UUID; 0x2902 is the standard Client
     * Characteristic Configuration descriptor.
     */
    private static UUID UUID_SERVICE = UUID.fromString("000038c2-0000-1000-8000-00805f9b34fb");
    private static UUID UUID_CHARNOTIFY = UUID.fromString("000038d2-0000-1000-8000-00805f9b34fb");
    private static UUID UUID_CHARWRITE = UUID.fromString("000038e2-0000-1000-8000-00805f9b34fb");
    private static UUID UUID_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Hex text of the incoming message being assembled; fullResp holds the last complete message
     * and is read and cleared by transmit.
     */
    private static String receivedData = "";
    private static String fullResp = null;
    private byte[] fullData = null;
    /**
     * Id byte placed in each outgoing frame; sendCmd changes it once per message.
     */
    private static byte sendIndex = 0;
    /**
     * Count of failed notify attempts for the current chunk; it resets to 0 after each success.
     */
    private int reSendCount = 0;
    /**
     * Id of the incoming message that receivedData belongs to.
     */
    private int lastIndex = 0;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * Ble. Received frames and outgoing chunks are therefore handled one at a time on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == DATA) {
                byte[] data = msg.getData().getByteArray("data");

                // A frame needs its two header bytes; anything shorter is dropped.
                if (data == null || data.length < 2) {
                    return false;
                }

                // Byte 0 is the message id. A different id discards any partial data from the
                // previous message.
                int currentIndex = data[0];

                if (currentIndex != lastIndex) {
                    receivedData = "";
                    lastIndex = currentIndex;
                }

                // The payload is everything after the two header bytes. The length bits in byte 1
                // are not used on receipt.
                byte[] temp = new byte[data.length - 2];
                System.arraycopy(data, 2, temp, 0, temp.length);

                receivedData += ByteUtils.bytesToHexString(temp);

                // If the high bit of byte 1 is set, more frames follow; if it is clear, the
                // message is complete. For example, a frame with 0x92 is buffered, and a following
                // frame with 0x05 ends the message.
                if ((data[1] & 0x80) == 0) {
                    bleCallback.OnReceived(ByteUtils.hexStringToBytes(receivedData));

                    fullResp = receivedData;
                    receivedData = "";
                }
            }

            if (msg.what == SEND_DATA) {
                // split data into 18-byte packets: [sendIndex][length | more-flag][payload]
                L.d(TAG, "fullData:" + ByteUtils.bytesToHexString(fullData));
                // Each frame is [sendIndex][length, with 0x80 set if more follow][payload]. For 40
                // bytes, packageNum is 3: two 20-byte frames with header 0x92, then one 6-byte
                // frame with header 0x04.
                byte[] temp = null;
                int header = 18;
                if (packageIndex == (packageNum - 1)) {
                    // The last chunk holds the remainder, or a full 18 bytes when the length
                    // divides evenly; 36 bytes gives a last chunk of 18.
                    int i = fullData.length % 18 == 0 ? 18 : fullData.length % 18;

                    header = i;

                    temp = new byte[i + 2];
                    System.arraycopy(fullData, packageIndex * 18, temp, 2, i);
                } else {
                    header = header | 0x80;
                    temp = new byte[20];
                    System.arraycopy(fullData, packageIndex * 18, temp, 2, 18);
                }
                temp[0] = sendIndex;
                temp[1] = (byte) header;

                L.d(TAG, "length:" + header);
                // The value is set before the retry check, so a read request still returns this
                // frame after an abort.
                characteristicNotify.setValue(temp);
                L.d(TAG, "subPacket(" + (packageIndex + 1) + "/" + packageNum + ") :" + ByteUtils.bytesToHexString(temp));

                // After three failed notifies, the transfer is dropped and nothing more is
                // scheduled.
                if (reSendCount > 2) {
                    L.d(TAG, "ble数据已重复发送" + reSendCount + "次，均失败，ble连接错误");
                    fullData = new byte[0];
                    return true;
                }
                L.d("mDevice:" + mDevice);
                // confirm=false sends a notification rather than an indication. The target is the
                // device stored on the last connect.
                if (bluetoothGattServer.notifyCharacteristicChanged(mDevice, characteristicNotify, false)) {
                    L.d(TAG, "subPacket(" + (packageIndex + 1) + "/" + packageNum + ") 发送成功");
                    packageIndex++;
                    reSendCount = 0;
                    if (packageIndex >= packageNum) {
                        fullData = new byte[0];
                        return true;
                    }

                    // After a success, the next chunk follows in 20 ms. After a failure, the same
                    // chunk is retried in 150 ms, because packageIndex is unchanged.
                    mHandler.sendEmptyMessageDelayed(SEND_DATA, 20);
                } else {
                    reSendCount++;
                    mHandler.sendEmptyMessageDelayed(SEND_DATA, 150);
                }
            }

            return false;
        }
    });

    private boolean isTimeOut = false;
    private Handler delayHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
        }
    };

    /**
     * Later calls return the first instance and ignore their arguments.
     */
    public static Ble getInstance(Context context, BluetoothManager bluetoothManager) {
        if (ble == null) {
            ble = new Ble(context, bluetoothManager);
        }

        return ble;
    }

    /**
     * Returns null until getInstance has been called.
     */
    public static Ble getBle() {
        return ble;
    }

    private Ble() {
    }

    private Ble(Context context, BluetoothManager bluetoothManager) {
        this.context = context;
        mBluetoothManager = bluetoothManager;
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    public void setBleCallback(BleCallback observer) {
        bleCallback = observer;
    }

    /**
     * Calls BluetoothGatt's hidden refresh method through reflection. It returns false for a null
     * gatt or if any exception is thrown.
     */
    public static boolean refreshGattCache(BluetoothGatt gatt) {
        boolean result = false;
        if (gatt != null) {
            try {
                BluetoothGatt localBluetoothGatt = gatt;
                Method localMethod = BluetoothGatt.class.getMethod("refresh", new Class[0]);
                if (localMethod != null) {
                    localMethod.setAccessible(true);
                    result = (Boolean) localMethod.invoke(localBluetoothGatt, new Object[0]);
                }
            } catch (Exception localException) {
            }
        }

        return result;
    }


    /**
     * Stops advertising, cancels every connection reported for profile 8
     * (BluetoothProfile.GATT_SERVER), then clears and closes the server. It returns false if any
     * step throws; mDevice keeps its last value.
     */
    public boolean disConnect() {
        boolean result = true;

        try {
            if (bluetoothLeAdvertiser != null) {
                bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
            }

            if (bluetoothGattServer != null) {
                List<BluetoothDevice> devices = mBluetoothManager.getConnectedDevices(8);
                if (devices != null) {
                    for (BluetoothDevice d : devices) {
                        L.d(TAG, "disConnect: " + d.getName() + d.getAddress());
                        bluetoothGattServer.cancelConnection(d);
                    }
                }

                bluetoothGattServer.clearServices();
                bluetoothGattServer.close();
                bluetoothGattServer = null;
            }
        } catch (Exception ex) {
            result = false;
            ex.printStackTrace();
        }

        return result;
    }

    public boolean initGATTServer(String imei) {
        // Only strings of exactly 15 characters are accepted; other input returns false and leaves
        // existing state alone.
        if (imei == null || imei.length() != 15) {
            return false;
        }

        // Tears down any earlier server so that initServices opens a fresh one after advertising
        // succeeds.
        disConnect();

        //init BLE
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setConnectable(true)
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .build();

        // The leading "0" makes 16 characters, an even count for the hex-to-bytes conversion.
        byte[] data = ByteUtils.hexStringToBytes("0" + imei);

        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeTxPowerLevel(true)
                .addManufacturerData(manufactureId, data)
                .build();

        // The service UUID is carried only in the scan response, not in the main advertisement.
        AdvertiseData scanResponseData = new AdvertiseData.Builder()
                .addServiceUuid(new ParcelUuid(UUID_SERVICE))
                .setIncludeTxPowerLevel(true)
                .build();

        bluetoothLeAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
        // Returns without waiting. Success arrives in advertiseCallback, which opens the GATT
        // server, so true here means only that advertising was requested.
        bluetoothLeAdvertiser.startAdvertising(settings, advertiseData, scanResponseData, advertiseCallback);

        return true;
    }

    /**
     * The notify characteristic gets the 0x2902 descriptor so a client can enable notifications.
     * The write characteristic receives incoming frames.
     */
    private void initServices() {
        bluetoothGattServer = mBluetoothManager.openGattServer(context, bluetoothGattServerCallback);

        service = new BluetoothGattService(UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        characteristicNotify = new BluetoothGattCharacteristic(UUID_CHARNOTIFY
                , BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ
                , BluetoothGattCharacteristic.PERMISSION_READ);

        BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(UUID_DESCRIPTOR
                , BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        characteristicNotify.addDescriptor(descriptor);

        service.addCharacteristic(characteristicNotify);

        characteristicWrite = new BluetoothGattCharacteristic(UUID_CHARWRITE
                , BluetoothGattCharacteristic.PROPERTY_WRITE
                , BluetoothGattCharacteristic.PERMISSION_WRITE);

        service.addCharacteristic(characteristicWrite);
        bluetoothGattServer.addService(service);

        L.d(TAG, "2. initServices ok");
    }

    /**
     * Opens a server first if none exists, then removes the stored service; exceptions are only
     * printed.
     */
    private void removeService() {
        try {
            if (bluetoothGattServer == null) {
                bluetoothGattServer = mBluetoothManager.openGattServer(context, bluetoothGattServerCallback);
            }

            if (service != null) {
                bluetoothGattServer.removeService(service);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets all send state and queues the first chunk, so a call made mid-transfer replaces the
     * earlier data. It returns true once the chunk is queued, not when it is delivered. 36 bytes
     * gives 2 chunks and 37 gives 3.
     */
    public boolean sendCmd(byte[] data) {
        L.d(TAG, "sendCmd------" + data);
        try {
            // Ids run 1 to 126; when the id reaches 127 it drops to 0, so 0 is used after 126.
            sendIndex++;
            if (sendIndex >= 127)
                sendIndex = 0;

            packageNum = data.length % 18 == 0 ? data.length / 18 : (data.length / 18 + 1);
            packageIndex = 0;
            fullData = data;
            reSendCount = 0;
            mHandler.sendEmptyMessage(SEND_DATA);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Blocks until a reply arrives or about 8 s pass. It must not run on mHandler's thread, since
     * that thread both sends the chunks and assembles the reply. It returns the bytes of "FFFF" on
     * send failure or timeout, and null on an exception.
     */
    public byte[] transmit(byte[] cmd) {
        L.d(TAG, "transmit------" + cmd);

        try {
            // Cleared before sending so that an earlier reply is not taken as this one.
            fullResp = null;
            if (!sendCmd(cmd)) {
                L.d(TAG, "!sendCmd(cmd)------");
                return ByteUtils.hexStringToBytes("FFFF");
            }

            mCountL = new CountDownLatch(1);
            String local = null;

            // Each await waits up to 100 ms, so fullResp is checked 80 times, about 8 s in all.
            for (int i = 0; i < 80; i++) {
                mCountL.await(100, TimeUnit.MILLISECONDS);
                if (fullResp != null) {
                    break;
                }
            }

            if (fullResp == null) {
                return ByteUtils.hexStringToBytes("FFFF");
            }

            local = fullResp;
            // Cleared so that the next call does not pick up this reply.
            fullResp = null;
            isTimeOut = false;

            L.d("transmit RESP: " + local);
            return ByteUtils.hexStringToBytes(local);
        } catch (Exception ex) {
            L.d(TAG, "transceive: 异常");
            ex.printStackTrace();

            return null;
        }
    }

    /**
     * onStartSuccess is the only path here that builds the GATT server; if advertising fails, no
     * server is opened.
     */
    private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            L.d(TAG, "BLE advertisement added successfully");
            L.d(TAG, "1. initGATTServer success");
            initServices();
        }

        @Override
        public void onStartFailure(int errorCode) {
            L.d(TAG, "Failed to add BLE advertisement, reason: " + errorCode);
        }
    };

    private BluetoothGattServerCallback bluetoothGattServerCallback = new BluetoothGattServerCallback() {
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            L.d(TAG, "onConnectionStateChange:" + ",status:" + status + ",newState:" + newState);

            if (bleCallback != null) {
                bleCallback.OnConnectionChanged(status, newState);
            }

            // Stores the device as the notification target, stops advertising and calls connect on
            // it.
            if (newState == CONNECTED) {
                mDevice = device;
                bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
                bluetoothGattServer.connect(device, false);
            }
        }

        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            super.onServiceAdded(status, service);
            L.d(TAG, String.format("onServiceAdded：status = %s", status));
        }

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            L.d(TAG, "onCharacteristicReadRequest:" + device.getName() + ",requestId:" + requestId + ",offset:" + offset);
            // Replies with the characteristic's current value, which for the notify characteristic
            // is the last frame set by SEND_DATA.
            bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, characteristic.getValue());
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] requestBytes) {
            L.d(TAG, String.format("3.onCharacteristicWriteRequest：mDevice name = %s, address = %s", device.getName(), device.getAddress()));
            // Every write, on any characteristic, is acknowledged with success and echoed. It is
            // then queued as a DATA message, so frames are processed in arrival order.
            bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, requestBytes);

            Bundle bundle = new Bundle();
            bundle.putByteArray("data", requestBytes);

            Message message = new Message();
            message.what = DATA;
            message.setData(bundle);

            mHandler.sendMessage(message);

            L.d(TAG, "收到数据包: " + ByteUtils.bytesToHexString(requestBytes));
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor
                , boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            L.d(TAG, "onDescriptorWriteRequest:" + device.getName() + ",requestId:" + requestId + ",offset:" + offset);
            // Descriptor writes, such as enabling notifications, are accepted and echoed; this
            // code does not store the value.
            bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
            L.d(TAG, "onDescriptorReadRequest:" + device.getName() + ",requestId:" + requestId + ",offset:" + offset);
            bluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, null);
        }

        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            super.onNotificationSent(device, status);
            L.d(TAG, "onNotificationSent:" + device.getName() + ",status:" + status);
        }

        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu) {
            super.onMtuChanged(device, mtu);
            L.d(TAG, String.format("onMtuChanged：mtu = %s", mtu));
        }

        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            super.onExecuteWrite(device, requestId, execute);
            L.d(TAG, String.format("onExecuteWrite：requestId = %s", requestId));
        }
    };

    /**
     * Asks the system for the GATT state of the last connected device; with no device or manager
     * it reports disconnected.
     */
    public int getConnectionState() {
        if (mBluetoothManager != null && mDevice != null) {
            return mBluetoothManager.getConnectionState(mDevice, BluetoothProfile.GATT);
        }
        return BluetoothProfile.STATE_DISCONNECTED;
    }
}
