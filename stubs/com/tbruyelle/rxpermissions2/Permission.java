// Stand-in for RxPermissions' com.tbruyelle.rxpermissions2.Permission (RxPermissions is not served).
package com.tbruyelle.rxpermissions2;

/**
 * One permission's answer: its name and whether it is granted.
 */
public class Permission {
    public final String name;
    /**
     * Unlike the library's, there is no shouldShowRequestPermissionRationale field here.
     */
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + "}";
    }
}
