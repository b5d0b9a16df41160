package com.cmcc.server.model;

import com.cmcc.server.model.MultiSimDeviceInfo;

// Implemented by the operator app. Download status: 0 success, 1 failure.
interface IOpenMultiSimCallback {
    void getDeviceMultiSimInfo(in MultiSimDeviceInfo info);
    void getProfileDownloadStatus(int status);
}
