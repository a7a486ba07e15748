/*
 * Supplies fixed sample data: three address strings, and three static factories that each build
 * three lists of four LatLng points and wrap them in a SimulationExperienceInfo. Nothing in this
 * class links an address constant to a factory. Nothing is cached, so every call allocates fresh
 * lists that a caller may change without affecting later calls.
 */
package com.elnorex.phonelocation.bean;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SimulationExperienceDataUtil {
    /**
     * Address strings exposed for callers; no method in this class reads them.
     */
    public static final String oneAddress="北京市西城区大栅栏街道大栅栏西街87号";
    public static final String twoAddress="上海市黄浦区长乐路161号";
    public static final String threeAddress="广东省广州市越秀区盘福路79号";

    /**
     * 获取虚拟体验数据1
     */
    public static SimulationExperienceInfo getOneData(){
        // Each LatLng takes latitude first and longitude second, the Baidu Maps argument order, so
        // swapping the two would move every point. The three lists always reach the
        // SimulationExperienceInfo constructor in first, second, third order.
        List<LatLng> first=new ArrayList<>();
        first.add(new LatLng(39.900030,  116.398901));
        first.add(new LatLng(39.900798,  116.398003));
        first.add( new LatLng(39.901137,  116.398820));
        first.add(new LatLng(39.900618,  116.398861));

        List<LatLng> second=new ArrayList<>();
         second.add( new LatLng(39.901511,  116.398713));
        second.add( new LatLng(39.901912,  116.398497));
        second.add( new LatLng(39.902182,  116.399373));
        second.add( new LatLng(39.902137,  116.399580));

        List<LatLng> third=new ArrayList<>();
        third.add(new LatLng(39.902241,  116.401403));
        third.add( new LatLng(39.902116,  116.401107));
        third.add( new LatLng(39.902704,  116.400936));
        third.add( new LatLng(39.902704,  116.400936));

        return new SimulationExperienceInfo(first,second,third);
    }

    /**
     * 获取虚拟数据2
     */
    public static SimulationExperienceInfo getTwoData(){
        // Has the same shape as getOneData: three new lists of four points each, passed to
        // SimulationExperienceInfo in order.
        List<LatLng> first=new ArrayList<>();
        first.add(new LatLng(31.226892,  121.469611));
        first.add(new LatLng(31.226688,  121.469998));
        first.add( new LatLng(31.225858,  121.470200));
        first.add(new LatLng(31.225777,  121.469508));

        List<LatLng> second=new ArrayList<>();
        second.add( new LatLng(31.227305,  121.467114));
        second.add( new LatLng(31.227093,  121.466166));
        second.add( new LatLng(31.226946,  121.465439));
        second.add( new LatLng(31.227460,  121.465057));

        List<LatLng> third=new ArrayList<>();
        third.add(new LatLng(31.228946,  121.469926));
        third.add( new LatLng(31.229058,  121.471098));
        third.add( new LatLng(31.229648,  121.471179));
        third.add( new LatLng(31.229471,  121.472603));

        return new SimulationExperienceInfo(first,second,third);
    }

    /**
     * 获取虚拟数据3
     */
    public static SimulationExperienceInfo getThreeData(){
        List<LatLng> first=new ArrayList<>();
        first.add(new LatLng(23.142202,  113.267274));
        first.add(new LatLng(23.141977,  113.266798));
        first.add( new LatLng(23.141761,  113.266479));
        first.add(new LatLng(23.141890,  113.265836));

        List<LatLng> second=new ArrayList<>();
        second.add( new LatLng(23.142580,  113.263613));
        second.add( new LatLng(23.142218,  113.264139));
        second.add( new LatLng(23.141707,  113.266465));
        second.add( new LatLng(23.140872, 113.266025));

        List<LatLng> third=new ArrayList<>();
        // Begins with the same coordinate that ends the second list, so the two sequences share
        // that point.
        third.add(new LatLng(23.140872, 113.266025));
        third.add( new LatLng(23.146563,  113.266124));
        third.add( new LatLng(23.146999,  113.265603));
        third.add( new LatLng(23.147573,  113.264758));

        return new SimulationExperienceInfo(first,second,third);
    }
}
