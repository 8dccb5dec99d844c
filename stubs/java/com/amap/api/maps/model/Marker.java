package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's Marker, which the app names only as a parameter type.
 */
public class Marker {
}
