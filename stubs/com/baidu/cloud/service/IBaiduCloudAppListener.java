/*
 * Listener binder whose Stub attaches its descriptor for lookup in the same process.
 */
package com.baidu.cloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Baidu cloud-phone service's listener interface (AIDL-shaped; no such service
 * here).
 */
public interface IBaiduCloudAppListener extends IInterface {
    String DESCRIPTOR = "com.baidu.cloud.service.IBaiduCloudAppListener";

    void onCloudAppRecvData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IBaiduCloudAppListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
