package com.evlevio.multisimservice.model;

import com.evlevio.multisimservice.model.MultiSimDeviceInfo;

// Implemented by the operator app. Download status: 1 success, 0 failure.
interface IOpenMultiSimCalbcak {
    void getDeviceMultiSimInfo(in MultiSimDeviceInfo info);
    void getProfileDownloadStatus(int status);
}
