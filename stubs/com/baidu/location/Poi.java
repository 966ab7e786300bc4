// Stand-in for the Baidu location SDK's com.baidu.location.Poi: a place near a location fix.
package com.baidu.location;

public class Poi {
    private final String id;
    private final String name;
    private final double rank;

    public Poi(String id, String name, double rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** How near the place is, from 1 (at the fix) down to 0 (at the edge of the search). */
    public double getRank() {
        return rank;
    }
}
