package com.evlevio.multisimservice;

import com.evlevio.multisimservice.model.ISmartWearServiceInfoCallback;

// Bound by the operator app; hands out the IOpenMultiSim binder and describes this service.
interface IServiceBinder {
    IBinder getServiceBinder(String packageName, String versionCode);
    void registCallback(ISmartWearServiceInfoCallback callback);
    void unRegistCallback(ISmartWearServiceInfoCallback callback);
    void getSmartWearServiceInfo();
}
