/*
 * Holds one service entry's name, ShortName, SubType and two image values. Only Service has a
 * getter, so Service is the only value other code can read; ServiceAdapter shows it as a spinner
 * row.
 */
package com.mobile.myselfshop.model;

public class ServiceNameModel {
    private String Service, ShortName, SubType, Circle_Image, Sqaure_Image;

    public String getService() {
        return Service;
    }

    public void setService(String service) {
        Service = service;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public void setSubType(String subType) {
        SubType = subType;
    }

    public void setCircle_Image(String circle_Image) {
        Circle_Image = circle_Image;
    }

    public void setSqaure_Image(String sqaure_Image) {
        Sqaure_Image = sqaure_Image;
    }
}
