package com.baidu.cloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Baidu cloud-phone service's channel interface (AIDL-shaped; no such service
 * here). asInterface finds only a channel living in this process; any other binder gives null.
 */
public interface IBaiduCloudAppChannel extends IInterface {
    String DESCRIPTOR = "com.baidu.cloud.service.IBaiduCloudAppChannel";

    void setOnCloudAppRecvDataListener(IBaiduCloudAppListener listener) throws RemoteException;

    void sendCloudAppData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IBaiduCloudAppChannel {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBaiduCloudAppChannel asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBaiduCloudAppChannel ? (IBaiduCloudAppChannel) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
