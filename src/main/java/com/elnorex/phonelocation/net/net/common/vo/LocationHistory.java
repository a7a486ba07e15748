/*
 * A record of where a user was, with coordinates, user name, a text address and the time of the
 * fix. The setters return this, so a record can be built in one chained expression. locationTime
 * has only a getter and is set from JSON, where TimeAdapter turns it to and from a plain number of
 * epoch milliseconds.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * One recorded position of a user. locationTime travels in JSON as epoch millis.
 */
public class LocationHistory {
    private double latituide;
    private double logituide;
    private String userName;
    private String address;
    @JsonAdapter(TimeAdapter.class)
    private Timestamp locationTime;

    public double getLatituide() {
        return latituide;
    }

    public LocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public double getLogituide() {
        return logituide;
    }

    public LocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public LocationHistory setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public Timestamp getLocationTime() {
        return locationTime;
    }

    /**
     * Timestamp as epoch millis.
     */
    public static class TimeAdapter extends com.google.gson.TypeAdapter<Timestamp> {
        @Override
        public void write(JsonWriter out, Timestamp value) throws IOException {
            // A null time is written as JSON null, so reading it back gives null, not the epoch.
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.getTime());
            }
        }

        @Override
        public Timestamp read(JsonReader in) throws IOException {
            // The null token must be consumed with nextNull before returning, or the reader stays
            // on it and the next read fails.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // nextLong also accepts a numeric string; a fractional number throws
            // NumberFormatException.
            return new Timestamp(in.nextLong());
        }
    }
}
