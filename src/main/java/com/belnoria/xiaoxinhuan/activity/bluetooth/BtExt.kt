/*
 * Extension functions that turn a BLE scan result or a Bluetooth device into one readable line of
 * its fields.
 */
package com.belnoria.xiaoxinhuan.activity.bluetooth

import android.bluetooth.BluetoothDevice

import com.clj.fastble.data.BleDevice

fun BleDevice.toStr(): String {
    return "name: $name mac: $mac device: $device key: $key rssi: $rssi scanRecord: $scanRecord timestampNanos: $timestampNanos"
}

fun BluetoothDevice.toStr(): String {
    return "name: $name mac: $address"
}
