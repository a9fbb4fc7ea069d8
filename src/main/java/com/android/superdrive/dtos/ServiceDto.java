/*
 * Holds a single customer-service id string, null until set.
 */
package com.android.superdrive.dtos;

/**
 * 客服
 */
public class ServiceDto {
    // 客服ID
    private String ServiceId;

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        this.ServiceId = serviceId;
    }
}
