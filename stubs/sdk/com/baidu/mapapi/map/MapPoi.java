/*
 * Stand-in for the Baidu map SDK v2 (no registry serves it; see mapapi/map/MapView).
 */
package com.baidu.mapapi.map;

/** A named place on the map. The stand-in has none, so no tap reports one. */
public class MapPoi {
	public String strText;
}
