// Stand-in helper (not part of the Baidu SDK): the place list that the search and location stand-ins
// answer from, in place of Baidu's servers. One place a line,
// name|address|city|province|district|street|lat|lng[|adcode] with GCJ02 coordinates; blank lines and
// lines starting with '#' are skipped. The file is stubs/baidu-places.txt (relative to the working
// directory) or the one named by the system property "baidu.places"; it is read again on every query.
package com.baidu.standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class Places {
    public static final String PROPERTY = "baidu.places";
    public static final String DEFAULT_FILE = "stubs/baidu-places.txt";

    /** How far a reverse geocode looks for a place, and what counts as "nearby", in metres. */
    public static final double NEARBY_METRES = 500;
    /** How far a location fix looks for the place whose city, district and street it reports, in metres. */
    public static final double CITY_METRES = 50000;

    private Places() {
    }

    public static final class Place {
        public final String name;
        public final String address;
        public final String city;
        public final String province;
        public final String district;
        public final String street;
        /** What follows the street in the address ("9037号"), or "". */
        public final String streetNumber;
        public final String adcode;
        public final LatLng location;
        /** A stable id made from name and address. */
        public final String uid;

        Place(String name, String address, String city, String province, String district, String street,
              LatLng location, String adcode) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.province = province;
            this.district = district;
            this.street = street;
            this.streetNumber = !street.isEmpty() && address.startsWith(street) ? address.substring(street.length()) : "";
            this.adcode = adcode;
            this.location = location;
            this.uid = UUID.nameUUIDFromBytes((name + "|" + address).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").substring(0, 24);
        }

        /** Province, city, district, street and number run together, the way Baidu formats an address. */
        public String formattedAddress() {
            return province + city + district + street + streetNumber;
        }

        public double distanceTo(LatLng p) {
            return DistanceUtil.getDistance(location, p);
        }
    }

    public static Path file() {
        return Paths.get(System.getProperty(PROPERTY, DEFAULT_FILE));
    }

    public static List<Place> all() {
        Path path = file();
        List<String> lines;
        try {
            lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Baidu stand-in: cannot read the place list " + path.toAbsolutePath()
                    + " (set -D" + PROPERTY + "=FILE)", e);
        }
        List<Place> places = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f.length < 8) {
                throw new IllegalStateException("Baidu stand-in: " + path + " line " + (i + 1)
                        + " needs name|address|city|province|district|street|lat|lng: " + line);
            }
            LatLng location = new LatLng(Double.parseDouble(f[6].trim()), Double.parseDouble(f[7].trim()));
            places.add(new Place(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), f[4].trim(), f[5].trim(),
                    location, f.length > 8 ? f[8].trim() : ""));
        }
        return places;
    }

    /** The places within the radius of p, nearest first. */
    public static List<Place> near(LatLng p, double radiusMetres) {
        List<Place> found = new ArrayList<>();
        for (Place place : all()) {
            if (place.distanceTo(p) <= radiusMetres) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(place -> place.distanceTo(p)));
        return found;
    }

    /** The nearest place within the radius of p, or null. */
    public static Place nearest(LatLng p, double radiusMetres) {
        List<Place> found = near(p, radiusMetres);
        return found.isEmpty() ? null : found.get(0);
    }

    /** "深圳" and "深圳市" name the same city; a null or empty city matches every city. */
    public static boolean inCity(Place place, String city) {
        return city == null || city.trim().isEmpty() || bareCity(place.city).equals(bareCity(city));
    }

    private static String bareCity(String city) {
        String c = city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }
}
