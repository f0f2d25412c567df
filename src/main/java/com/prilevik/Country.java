package com.prilevik;

import java.util.List;

/**
 * One country of the hidden-packages file: its code and the packages hidden there.
 */
public class Country {
    private String countryCode;
    private List<String> hiddenAppList;

    public Country(String countryCode, List<String> hiddenAppList) {
        this.countryCode = countryCode;
        this.hiddenAppList = hiddenAppList;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public List<String> getHiddenAppList() {
        return hiddenAppList;
    }
}
