/*
 * Empty class with no fields; an instance carries meaning only through its type.
 */
package com.elnorex.phonelocation.bean.eventbus;

public class FmInitEvent {

    public FmInitEvent() {

    }
}
