/*
 * Unit tests for the geometry helpers: SimpleLine equality as seen by a HashSet, and
 * MathUtil.getAngle on two triples of real coordinates, each checked within one degree.
 */
package com.lannenex.util.test;

import com.lannenex.math.MathUtil;
import com.lannenex.math.SimpleLine;

import java.util.HashSet;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class MathUtilTest {

    @Test
    public final void equalLinesAreOneInASet () {
        SimpleLine line = new SimpleLine (37.78, -122.42, 37.80, -122.45);
        // The third line has its endpoints swapped, so a size of 1 requires SimpleLine's equals
        // and hashCode to ignore endpoint order as well as match identical coordinates.
        Assert.assertEquals (1, new HashSet<SimpleLine> (List.of (line, new SimpleLine (37.78, -122.42, 37.80, -122.45), new SimpleLine (37.80, -122.45, 37.78, -122.42))).size ());
    }

    @Test
    public final void testAngle () {
        
        double latA;
        double lonA;
        double latB;
        double lonB;
        double latC;
        double lonC;
        
        latA = 37.779721;
        lonA = -122.420386;
        latB = 37.802827;
        lonB = -122.448947;
        latC = 37.805574;
        lonC = -122.422370;

        double angle = MathUtil.getAngle (latA, lonA, latB, lonB, latC, lonC);
        
        System.out.println ("Angle from City Hall to Palace of Fina Arts to Ghirardelli Square is " + angle + " degrees");
        
        // The tolerance of 1.0 accepts any angle from 52.1 to 54.1.
        Assert.assertEquals ("wrong angle " + angle, 53.1, angle, 1.0);

        // The second triple shifts the first one along: the old B becomes A and the old C becomes
        // B.
        latA = 37.802827;
        lonA = -122.448947;
        latB = 37.805574;
        lonB = -122.422370;
        latC = 37.802128;
        lonC = -122.419582;

        angle = MathUtil.getAngle (latA, lonA, latB, lonB, latC, lonC);
        
        System.out.println ("Angle from Palace of Fina Arts to Ghirardelli Square to Lombard Street is " + angle + " degrees");
        
        Assert.assertEquals ("wrong angle " + angle, 115.1, angle, 1.0);

    }
    
}
