/*
 * Integration tests that call live lookup and routing services through DistanceUtil with fixed
 * coordinates and check the returned text or seconds against expected values. Any
 * LannenexException fails the test with its message instead of erroring out.
 */
package com.lannenex.util.test;

import com.lannenex.exception.LannenexException;
import com.lannenex.util.DistanceUtil;

import org.junit.Assert;
import org.junit.Test;

public class DistanceUtilTest {

	@Test
	public final void testReverseGeocode() {

		String cityState = null;

		try {
			// Latitude and longitude go in as strings. The result must match the expected address
			// exactly, so any change in the service's formatting fails the test.
			cityState = DistanceUtil.reverseGeoCode("35.976139", "-83.923708");
		} catch (LannenexException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}

		Assert.assertNotNull(cityState);

		// Printing before the equality check leaves the actual address in the output when the
		// assertion fails.
		System.out.println(cityState);

		Assert.assertEquals("702 N Broadway NE, Knoxville, TN", cityState);

		System.out.println(cityState);

	}

	@Test
    public final void testWalkingDistance() {
        
        String lat1 = "37.7658004761";
        String lon1 = "-122.467002869";
        String lat2 = "37.771469";
        String lon2 = "-122.4686755";

        // OSRM find route service
        try {
            // The four %s slots in the URL template take the coordinates in argument order.
            double walkTime = DistanceUtil.getOSRMTravelTime ("http://routing.example:5050/viaroute?loc=%s,%s&loc=%s,%s&instructions=false", lat1, lon1, lat2, lon2);

            Assert.assertNotNull(walkTime);

            // A tolerance of 120 accepts any result from 587 to 827.
            Assert.assertEquals(707.0, walkTime, 120.0);
            
            System.out.println(String.format("Walk walk time: %f", walkTime));
        } catch (LannenexException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }

    }
	
	   @Test
	    public final void testDrivingDistance() {
	        
	        String lat1 = "37.7658004761";
	        String lon1 = "-122.467002869";
	        String lat2 = "37.771469";
	        String lon2 = "-122.4686755";

	        // OSRM find route service
	        try {
	            // Only the port and the expected range differ from the walking test.
	            double walkTime = DistanceUtil.getOSRMTravelTime ("http://routing.example:5000/viaroute?loc=%s,%s&loc=%s,%s&instructions=false", lat1, lon1, lat2, lon2);

	            Assert.assertNotNull(walkTime);

	            // A tolerance of 60 accepts any result from 99 to 219.
	            Assert.assertEquals(159.0, walkTime, 60.0);
	            
	            System.out.println(String.format("Walk walk time: %f", walkTime));
	        } catch (LannenexException e) {
	            e.printStackTrace();
	            Assert.fail(e.getMessage());
	        }

	    }

}
