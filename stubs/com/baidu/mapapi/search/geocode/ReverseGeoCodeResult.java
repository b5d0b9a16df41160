// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (Baidu Map SDK), written for this app.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** The address found for a point. */
public class ReverseGeoCodeResult extends SearchResult {
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(AddressComponent addressDetail) {
        this.addressDetail = addressDetail;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** The parts of an address, from province down to street number. */
    public static class AddressComponent {
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public String streetNumber = "";
    }
}
