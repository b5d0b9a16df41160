package com.evlevio.multisimservice.model;

parcelable SmartWearServiceInfo;
