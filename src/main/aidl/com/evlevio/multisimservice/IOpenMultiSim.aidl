package com.evlevio.multisimservice;

import com.evlevio.multisimservice.model.IOpenMultiSimCalbcak;

interface IOpenMultiSim {
    void registerCallback(IOpenMultiSimCalbcak callback);
    void unRegisterCallback(IOpenMultiSimCalbcak callback);
    void getAttachedDeviceMultiSimInfo();
    void downloadESimProfile(String activationCode);
}
