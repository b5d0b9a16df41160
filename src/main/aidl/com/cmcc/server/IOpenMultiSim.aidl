package com.cmcc.server;

import com.cmcc.server.model.IOpenMultiSimCallback;

interface IOpenMultiSim {
    void registerCallback(IOpenMultiSimCallback callback);
    void unRegisterCallback(IOpenMultiSimCallback callback);
    void getAttachedDeviceMultiSimInfo();
    void downloadEsimProfile(String activationCode);
}
