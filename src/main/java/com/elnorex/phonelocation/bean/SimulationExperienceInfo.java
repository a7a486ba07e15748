/*
 * Carries three LatLng lists through a Parcel. writeToParcel writes first, second, third, and the
 * Parcel constructor reads them back in that same order, so the two must always change together.
 * CREATOR is the static field Android uses to rebuild an instance, for example for
 * getParcelableExtra.
 */
package com.elnorex.phonelocation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo person's three tracks. Parcelable, so it can travel in an Intent.
 */
public class SimulationExperienceInfo implements Parcelable {
    private List<LatLng> first;
    private List<LatLng> second;
    private List<LatLng> third;

    /**
     * Stores the lists as given, without copying, so later changes to them show through the
     * getters.
     */
    public SimulationExperienceInfo(List<LatLng> first, List<LatLng> second, List<LatLng> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public List<LatLng> getFirst() {
        return first;
    }

    public List<LatLng> getSecond() {
        return second;
    }

    public List<LatLng> getThird() {
        return third;
    }

    protected SimulationExperienceInfo(Parcel in) {
        first = readList(in);
        second = readList(in);
        third = readList(in);
    }

    /**
     * Always returns a new list, so a track written as null comes back as an empty list rather
     * than null. LatLng's class loader lets the Parcel rebuild each element.
     */
    private static List<LatLng> readList(Parcel in) {
        List<LatLng> list = new ArrayList<>();
        in.readList(list, LatLng.class.getClassLoader());
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(first);
        dest.writeList(second);
        dest.writeList(third);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by the exact name CREATOR, so it must stay public, static and named
     * this way.
     */
    public static final Creator<SimulationExperienceInfo> CREATOR = new Creator<SimulationExperienceInfo>() {
        @Override
        public SimulationExperienceInfo createFromParcel(Parcel in) {
            return new SimulationExperienceInfo(in);
        }

        @Override
        public SimulationExperienceInfo[] newArray(int size) {
            return new SimulationExperienceInfo[size];
        }
    };
}
