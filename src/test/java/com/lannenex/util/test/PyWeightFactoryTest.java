/*
 * Runs one call to getWeight on the object PyWeightFactory creates, with fixed times, counts,
 * flags, coordinates and lists. It passes only if the result is exactly the 31 worked out by hand
 * above.
 */
package com.lannenex.util.test;

import com.lannenex.util.PyWeightFactory;
import com.lannenex.util.PyWeightType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class PyWeightFactoryTest {

    /**
     * Weight.py: 2 visits and 1 short visit give 5, two good-for flags 10, one shared interest 10,
     * c1 10, a point half a width east of the centre loses 5, and numMe 3 less 1 + 1 alternatives
     * adds 1: 31.
     */
    @Test
    public final void testWeightFromScript() {
        PyWeightType weight = new PyWeightFactory().create();
        ArrayList<String> mine = new ArrayList<String>(Arrays.asList("museums", "coffee"));
        ArrayList<String> poi = new ArrayList<String>(Arrays.asList("coffee"));
        // One empty list fills both of the last two list arguments; mine and poi share only
        // "coffee".
        ArrayList<String> none = new ArrayList<String>();

        int value = weight.getWeight(36000, 1800, 2, 1, true, false, true, false, false, false, false, false,
                10, 3, 37.75, -122.25, 37.75, -122.5, true, 0.5, 0.5, 4,
                mine, poi, none, none, 3, 1, 1);

        Assert.assertEquals(31, value);
    }
}
