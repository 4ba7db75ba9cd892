package com.solrivel.driver.ui.model;

/**
 * The fields of a manualtrip/start request, gathered while the pickup address is resolved.
 * Coordinates are kept as strings because they are sent as form fields.
 */
public class ManualTripRequest {
    private String pickupLocation;
    private String pickupLatitude;
    private String pickupLongitude;
    private String cabTypeId;
    private String vehicleId;

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public String getPickupLatitude() {
        return pickupLatitude;
    }

    public void setPickupLatitude(double pickupLatitude) {
        this.pickupLatitude = String.valueOf(pickupLatitude);
    }

    public String getPickupLongitude() {
        return pickupLongitude;
    }

    public void setPickupLongitude(double pickupLongitude) {
        this.pickupLongitude = String.valueOf(pickupLongitude);
    }

    public String getCabTypeId() {
        return cabTypeId;
    }

    public void setCabTypeId(String cabTypeId) {
        this.cabTypeId = cabTypeId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
