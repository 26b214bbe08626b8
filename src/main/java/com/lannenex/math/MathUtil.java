/*
 * Static, stateless geometry helpers for latitude/longitude points, plus integer variance and
 * standard deviation over lists of ints. Constants and methods are combined in chains:
 * getTravelTime divides the result of geoDistance, getAngle is built from three arcDistance calls,
 * getStdDev takes the root of getVariance, and midPoint works in radians through deg2rad and
 * rad2deg. Two distance measures exist side by side: geoDistance scales a flat distance in degrees
 * by DISTANCE_PER_DEGREE, while arcDistance computes a great-circle distance in miles on the
 * equatorial radius.
 */
package com.lannenex.math;

import java.util.List;

public class MathUtil
{

    public static final double	DEGREES_TO_RADIANS		= Math.PI / 180;

    public static final double	DEG_45_AS_RADS			= Math.PI / 4;
    /**
     * Holds the sine of a 45 degree angle, a ratio rather than an angle, despite the suffix in its
     * name.
     */
    public static final double	SIN_45_AS_RADS			= Math.sin ( Math.PI / 4 );

    public static final double	DEG_90_AS_RADS			= Math.PI / 2;

    public static final double	DEG_180_AS_RADS			= Math.PI;

    public static final double	DEG_270_AS_RADS			= Math.PI * 3 / 2;

    public static final double	DEG_225_AS_RADS			= Math.PI / 4 * 5;

    /**
     * Used by getAngle to turn the acos result back into degrees.
     */
    public static final double	RADIANS_TO_DEGREES		= 180 / Math.PI;

    /**
     * Equals EARTH_MEAN_RADIUS_KM times pi/180, and KM_TO_DEG is its reciprocal.
     */
    public static final double	DEG_TO_KM				= 111.19507973436875;

    public static final double	KM_TO_DEG				= 0.008993203677616635;

    /**
     * MILES_TO_KM and KM_TO_MILES are reciprocals of each other.
     */
    public static final double	MILES_TO_KM				= 1.6093440006146922;

    public static final double	KM_TO_MILES				= 0.621371192;

    /** Equatorial radius of the earth in kilometers */
    public static final double	EARTH_EQUATORIAL_RADIUS_KM		= 6378.137;

    /** @see #EARTH_EQUATORIAL_RADIUS_KM */
    public static final double	EARTH_EQUATORIAL_RADIUS_MI		= 3963.190590429304;

    /** Mean radius of the earth in kilometers */
    public static final double	EARTH_MEAN_RADIUS_KM			= 6371.0087714;

    /** @see #EARTH_MEAN_RADIUS_KM */
    public static final double	EARTH_MEAN_RADIUS_MI			= 3958.7613145272735;

    /**
     * Scale factor applied by geoDistance to a distance measured in raw degrees.
     */
    private static final double	DISTANCE_PER_DEGREE		= 69.16944444444445;
    private static final double	EARTH_CIRCUMFERENCE_MILES	= 24901.0;

    public static double deg2rad ( double deg ) {
        return ( deg * Math.PI / 180.0 );
    }

    public static double rad2deg ( double rad ) {
        return ( rad * 180.0 / Math.PI );
    }

    /**
     * Great-circle midpoint, returned as a new array {lat, lon} in degrees; for example (0,0) and
     * (0,90) give Bx = 0 and By = 1, so lat3 = atan2(0, sqrt 2) = 0 and lon3 = atan2(1, 1) = 45
     * degrees.
     */
    public static double [] midPoint ( double lat1 , double lon1 , double lat2 ,
            double lon2 ) {

        double [ ] coord;

        double lat1rad = deg2rad ( lat1 );
        double lon1rad = deg2rad ( lon1 );
        double lat2rad = deg2rad ( lat2 );

        double dLon = deg2rad ( lon2 - lon1 );

        double Bx = Math.cos ( lat2rad ) * Math.cos ( dLon );
        double By = Math.cos ( lat2rad ) * Math.sin ( dLon );

        double lat3rad = Math.atan2 ( Math.sin ( lat1rad ) + Math.sin ( lat2rad ) ,
                Math.sqrt ( ( Math.cos ( lat1rad ) + Bx ) * ( Math.cos ( lat1rad ) + Bx ) + By * By ) );

        // The longitude is not wrapped, so the result can fall outside -180..180 when the inputs
        // straddle the antimeridian.
        double lon3rad = lon1rad + Math.atan2 ( By , Math.cos ( lat1rad ) + Bx );

        double lat3 = rad2deg ( lat3rad );
        double lon3 = rad2deg ( lon3rad );

        coord = new double [ 2 ];
        coord [ 0 ] = lat3;
        coord [ 1 ] = lon3;

        return coord;
    }

    /**
     * Treats degree differences as flat x/y offsets with no latitude correction, so a degree of
     * longitude counts the same as a degree of latitude; a difference of 3 in latitude and 4 in
     * longitude gives 5 times DISTANCE_PER_DEGREE.
     */
    public static double geoDistance ( double lat1 , double lon1 , double lat2 ,
            double lon2 ) {
        double px = lat2 - lat1;
        double py = lon2 - lon1;
        double dist = Math.sqrt ( px * px + py * py ) * DISTANCE_PER_DEGREE;

        return dist;
    }

    /**
     * Result is geoDistance divided by speed, rounded half up to the nearest int; a speed of 0
     * makes the quotient infinite, Math.round returns Long.MAX_VALUE, and the int cast turns that
     * into -1.
     */
    public static int getTravelTime ( double lat1 , double lon1 , double lat2 ,
            double lon2 , double speed ) {
        double dist = geoDistance ( lat1 , lon1 , lat2 , lon2 );
        int t = ( int ) Math.round ( dist / speed );
        return t;
    }

    /**
     * Angle at vertex B, in degrees from 0 to 180, found by applying the planar law of cosines to
     * the three arc lengths: c is A to B, b is A to C, a is B to C.
     */
    public static double getAngle ( double latA , double lonA , double latB ,
            double lonB , double latC , double lonC ) {
        double c = arcDistance ( latA , lonA , latB , lonB );
        double b = arcDistance ( latA , lonA , latC , lonC );
        double a = arcDistance ( latB , lonB , latC , lonC );
        // If B coincides with A or C, one side is 0 and the other two are equal, so the quotient
        // is 0/0 and the result is NaN.
        double cosB = ( a * a + c * c - b * b )
                / ( 2.0 * a * c );

        return Math.acos ( cosB ) * RADIANS_TO_DEGREES;
    }

    /**
     * Multiplies by a fixed literal rather than computing from Math.PI as deg2rad does, so the two
     * can differ in the last digits.
     */
    public static double radians ( double a ) {
        return ( 0.01745329251994 * a );
    }

    /**
     * Distance between two pairs of latitude and longitude in miles
     */
    public static double arcDistance ( double latA , double longA , double latB ,
            double longB ) {
        double retVal;

        // Identical points short-circuit to 0 without evaluating any trigonometry.
        if ( latA == latB && longA == longB ) {
            retVal = 0.0;
        } else {

            double phi = longB - longA;
            // Works with colatitudes (angle from the north pole), so that the spherical law of
            // cosines below yields the cosine of the central angle.
            double aTheta = 90.0 - latA;
            double cTheta = 90.0 - latB;

            double cosB = Math.cos ( radians ( aTheta ) ) * Math.cos ( radians ( cTheta ) ) + Math.sin ( radians ( aTheta ) )
                    * Math.sin ( radians ( cTheta ) ) * Math.cos ( radians ( phi ) );

            // Rounding can push cosB slightly past -1 or 1, where acos would return NaN; these
            // branches clamp to half the circumference or to 0. Two equator points 90 degrees
            // apart give cosB of about 0, and 3963.19 times pi/2 is about 6225 miles.
            if ( cosB < -1.0 ) {
                retVal = EARTH_EQUATORIAL_RADIUS_MI * Math.PI; // distance for 180
                                                               // degrees if < -1
            } else if ( cosB >= 1.0 ) {
                retVal = 0.0;
            } else {
                // arc length in miles
                double d = EARTH_EQUATORIAL_RADIUS_MI
                        * Math.acos ( cosB );
                retVal = d;
            }
        }

        return retVal;
    }

    /**
     * Sums squared deviations from the caller-supplied mean in int arithmetic and divides with
     * truncation: data 1, 2, 4 with mean 2 gives 5 / 3 = 1. An empty list throws
     * ArithmeticException, and large values can overflow the int sum.
     */
    public static int getVariance ( List<Integer> data , int mean ) {
        int temp = 0;
        for ( int a : data ) {
            temp += ( mean - a ) * ( mean - a );
        }
        return temp / data.size ( );
    }

    /**
     * Takes the root of the already truncated integer variance, so the example above yields
     * exactly 1.0.
     */
    public static double getStdDev ( List<Integer> data , int mean ) {
        return Math.sqrt ( getVariance ( data , mean ) );
    }

}
