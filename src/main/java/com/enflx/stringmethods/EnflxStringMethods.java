/*
 * Parses each string with Double.parseDouble; one bad value throws NumberFormatException.
 */
package com.enflx.stringmethods;

import java.util.Arrays;

public class EnflxStringMethods {

    public static double[] StringArraytoDoubleArray(String values[]) {
        return Arrays.stream(values).mapToDouble(Double::parseDouble).toArray();
    }
}
