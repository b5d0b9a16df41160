package com.cmcc.server;

// Bound by the operator app; hands out the IOpenMultiSim binder to the allowed packages.
interface IServiceBinder {
    IBinder getServiceBinder(String packageName);
}
