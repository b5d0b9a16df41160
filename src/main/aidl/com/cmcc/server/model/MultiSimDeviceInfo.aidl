package com.cmcc.server.model;

parcelable MultiSimDeviceInfo;
