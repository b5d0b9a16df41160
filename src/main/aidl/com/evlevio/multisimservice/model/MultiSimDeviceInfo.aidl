package com.evlevio.multisimservice.model;

parcelable MultiSimDeviceInfo;
