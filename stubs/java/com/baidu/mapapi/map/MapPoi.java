// Stand-in for the Baidu map SDK's point of interest tapped on the map (no such taps on the plain map here).
package com.baidu.mapapi.map;

public class MapPoi {
}
