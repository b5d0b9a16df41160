// Stand-in for com.baidu.mapapi.map.MyLocationData (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

/** The phone's position shown by the location layer; nothing is drawn here, so its values are not kept. */
public class MyLocationData {
    private MyLocationData() {
    }

    public static class Builder {
        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
