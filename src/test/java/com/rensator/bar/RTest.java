/*
 * Reads the static int constants of an R class's nested classes by reflection, into sorted
 * name-to-value maps. One test checks that each id has package byte 0x7f, that each nested class
 * uses a single type byte no other class shares, and that no value repeats. The other requires a
 * second R class to hold identical names and values.
 */
package com.rensator.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

public class RTest {

    /** Nested class simple name, then field name, to its value. */
    private static Map<String, Map<String, Integer>> ids(Class<?> r) throws IllegalAccessException {
        // TreeMap keeps keys sorted, so the keySet string checked in the test has a fixed order.
        Map<String, Map<String, Integer>> all = new TreeMap<>();
        for (Class<?> nested : r.getDeclaredClasses()) {
            Map<String, Integer> fields = new TreeMap<>();
            for (Field f : nested.getDeclaredFields()) {
                // Only static int fields count; int arrays and instance fields are skipped.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                    fields.put(f.getName(), f.getInt(null));
                }
            }
            all.put(nested.getSimpleName(), fields);
        }
        return all;
    }

    @Test
    public void appIdsAreUniqueAndTypedByTheirNestedClass() throws IllegalAccessException {
        Map<String, Map<String, Integer>> all = ids(R.class);
        assertEquals("[attr, color, drawable, id, layout, raw, string, style]", all.keySet().toString());
        Map<Integer, String> owners = new HashMap<>();
        Map<Integer, String> typeBytes = new HashMap<>();
        for (Map.Entry<String, Map<String, Integer>> type : all.entrySet()) {
            Integer typeByte = null;
            for (Map.Entry<String, Integer> id : type.getValue().entrySet()) {
                String name = type.getKey() + "." + id.getKey();
                int value = id.getValue();
                // For 0x7f030001 this gives type byte 0x03.
                int valueType = (value >>> 16) & 0xff;
                assertEquals(name + " package byte", 0x7f, value >>> 24);
                // The first id of each nested class fixes its type byte; a class with no ids fixes
                // none and is never checked.
                if (typeByte == null) {
                    typeByte = valueType;
                    // put returns the earlier owner, so a non-null result means two nested classes
                    // share one type byte.
                    assertNull(name + " type byte shared", typeBytes.put(typeByte, type.getKey()));
                }
                assertEquals(name + " type byte", (int) typeByte, valueType);
                assertNull(name + " clashes", owners.put(value, name));
            }
        }
    }

    @Test
    public void libraryIdsMatchTheApp() throws IllegalAccessException {
        // Map equality compares every nested class name, field name and value at both levels.
        assertEquals(ids(R.class), ids(com.rentatix.rentatix.R.class));
    }
}
