package com.evlevio.multisimservice.model;

import com.evlevio.multisimservice.model.SmartWearServiceInfo;

interface ISmartWearServiceInfoCallback {
    void getSmartWearServiceInfo(in SmartWearServiceInfo info);
}
