/*
 * Immutable event pairing a result type with a string map. The map is whatever the poster passed,
 * so for types 0 and 1 it may be null; check the type before reading the map.
 */
package com.elnorex.phonelocation.bean.eventbus;

import java.util.Map;

/**
 * Result of the config request: type 0 no network, 1 request failed, 2 success with the map.
 */
public class ConfigEvent {
    private int type;
    private Map<String, String> map;

    public ConfigEvent(int type, Map<String, String> map) {
        this.type = type;
        this.map = map;
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
