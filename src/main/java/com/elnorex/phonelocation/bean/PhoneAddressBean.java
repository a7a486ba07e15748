/*
 * Nested read-only model of one geocoder response: a status string, then result.location holding
 * lng and lat. phoneNumber is the only field that can be set.
 */
package com.elnorex.phonelocation.bean;

/**
 * The geocoder's answer: {"status":"OK","result":{"location":{"lng":..,"lat":..}}}.
 */
public class PhoneAddressBean {
    /**
     * Nothing here checks the status. result, and result.location, stay null when missing from the
     * response.
     */
    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private LocationBean location;
        /**
         * Not in the JSON: the app notes which phone the lookup was for.
         */
        private String phoneNumber;

        public LocationBean getLocation() {
            return location;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        /**
         * The only setter in the whole model; every parsed field is read-only.
         */
        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public static class LocationBean {
            /**
             * A missing coordinate reads as 0.0, which is a valid position, so check status before
             * trusting lng and lat.
             */
            private double lng;
            private double lat;

            public double getLng() {
                return lng;
            }

            public double getLat() {
                return lat;
            }
        }
    }
}
