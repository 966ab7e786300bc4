// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRouteLine: one planned driving
// route with its steps; it and its steps parcel all their data (the line travels in Intent extras).
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The Baidu SDK's line extends RouteLine and also gives its starting node and title, but this stub
 * keeps only distance, duration, terminal and steps.
 */
public class DrivingRouteLine implements Parcelable {
    private final int distance;
    private final int duration;
    private final RouteNode terminal;
    private final List<DrivingStep> steps;

    DrivingRouteLine(int distance, int duration, RouteNode terminal, List<DrivingStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.terminal = terminal;
        this.steps = steps;
    }

    /** Length in metres. */
    public int getDistance() {
        return distance;
    }

    /** Driving time in seconds. */
    public int getDuration() {
        return duration;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    protected DrivingRouteLine(Parcel in) {
        distance = in.readInt();
        duration = in.readInt();
        terminal = in.readParcelable(RouteNode.class.getClassLoader());
        steps = in.createTypedArrayList(DrivingStep.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(distance);
        dest.writeInt(duration);
        dest.writeParcelable(terminal, flags);
        dest.writeTypedList(steps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DrivingRouteLine> CREATOR = new Creator<DrivingRouteLine>() {
        @Override
        public DrivingRouteLine createFromParcel(Parcel in) {
            return new DrivingRouteLine(in);
        }

        @Override
        public DrivingRouteLine[] newArray(int size) {
            return new DrivingRouteLine[size];
        }
    };

    /** One stretch of the route. */
    public static class DrivingStep implements Parcelable {
        /**
         * The Baidu SDK's DrivingStep also gives entrance, exit, direction and instructions, but
         * this stub holds and parcels only the way points.
         */
        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        /** The stretch's points in driving order, from its entrance to its exit. */
        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        protected DrivingStep(Parcel in) {
            wayPoints = in.createTypedArrayList(LatLng.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(wayPoints);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DrivingStep> CREATOR = new Creator<DrivingStep>() {
            @Override
            public DrivingStep createFromParcel(Parcel in) {
                return new DrivingStep(in);
            }

            @Override
            public DrivingStep[] newArray(int size) {
                return new DrivingStep[size];
            }
        };
    }
}
