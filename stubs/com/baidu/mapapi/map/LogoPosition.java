// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.LogoPosition (names spelt as the SDK spells them).
package com.baidu.mapapi.map;

/**
 * Only two of the SDK's logo positions are defined here.
 */
public enum LogoPosition {
    logoPostionleftBottom,
    logoPostionRightBottom
}
