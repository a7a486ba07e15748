/*
 * Maps a phone number to its region: it takes the number's 7-digit segment and scans the CSV asset
 * line by line until the first row whose first column matches. segmentOf normalises the input and
 * assetsContext picks whose assets to read. getLocation opens, scans and always closes the reader,
 * and it rereads the whole file on every call.
 */
package com.elnorex.phonelocation.help;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.NumberAddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Looks up a phone number's home region in the number-segment data shipped in the assets
 * (phone_segment.csv: segment of the first 7 digits, province, city, carrier, area code).
 */
public class NumberAddressDao {
    public static final String DATA_FILE = "phone_segment.csv";

    /**
     * @param phone       the phone number; a leading +86 / 86 is ignored
     * @param packageName the package whose assets hold the data (callers pass their own)
     * @return the region; never null: its fields are "" when the segment is not in the data
     */
    public static NumberAddressBean getLocation(String phone, String packageName) {
        // Returned for a number that is too short, a missing package or file, a read error, or no
        // matching row.
        NumberAddressBean empty = new NumberAddressBean("", "", "", "");
        String segment = segmentOf(phone);
        if (segment == null) {
            return empty;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    assetsContext(packageName).getAssets().open(DATA_FILE), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // The -1 limit keeps trailing empty columns, so a row like 1391234,A,B,C, still
                // has 5 fields.
                String[] fields = line.split(",", -1);
                if (fields.length >= 5 && fields[0].trim().equals(segment)) {
                    // The bean gets columns 1, 2, 4 and 3 in that order, so its third argument is
                    // the fifth column.
                    return new NumberAddressBean(fields[1].trim(), fields[2].trim(), fields[4].trim(), fields[3].trim());
                }
            }
        } catch (IOException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return empty;
    }

    /**
     * The first 7 digits of the number, or null when it has fewer.
     */
    private static String segmentOf(String phone) {
        if (phone == null) {
            return null;
        }
        // Example: +86 139-1234-5678 becomes 8613912345678, which has 13 digits and starts with
        // 86, so it is cut to 13912345678 and the segment is 1391234.
        String digits = phone.replaceAll("\\D", "");
        // An 11-digit number starting with 86 is kept whole, because only longer numbers lose the
        // prefix.
        if (digits.length() > 11 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits.length() < 7 ? null : digits.substring(0, 7);
    }

    private static Context assetsContext(String packageName) throws PackageManager.NameNotFoundException {
        Context context = MyApplication.getContext();
        // A null or own package name reads this app's assets. Any other package must be installed,
        // or NameNotFoundException makes getLocation return the empty bean.
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return context;
        }
        return context.createPackageContext(packageName, 0);
    }
}
