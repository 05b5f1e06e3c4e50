package io.cytenix.akolyt.model;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represent lat, long pairs, in a compact way they are stored in a array<br>
 * Index 0 => latitude of point 0<br>
 * Index 1 => longitude of point 0<br>
 * Index 2 => latitude of point 1<br>
 * Index 3 => longitude of point 1<br>
 * ...
 */
public class LocationsList{

    /**
     * Counts points that add skipped because they repeated the previous point.
     */
    private int nbDuplicatePoint = 0;
    private List<Double> locations = new ArrayList<Double>();

    public LocationsList() {}

    public LocationsList(List<Pair<Double, Double>> toAdd){
        for(Pair<Double, Double> pair : toAdd){
            add(pair.getFirst(), pair.getSecond());
        }
    }

    public int size(){
        // Each point takes two entries, so 6 stored values give 3 points.
        return locations.size() / 2;
    }

    public double getLatitude(int pointNBr){
        return locations.get(pointNBr * 2 + 0);
    }

    public double getLongitude(int pointNBr){
        return locations.get(pointNBr * 2 + 1);
    }

    /**
     * Only consecutive repeats are dropped: adding (1,2),(1,2),(3,4),(1,2) keeps three points and
     * counts one duplicate.
     */
    public void add(double latitude, double longitude){
        int index = size() - 1;
        // On an empty list index is -1, and the short-circuit avoids calling getLatitude(-1).
        if(index<0 || getLatitude(index) != latitude || getLongitude(index) != longitude){
            locations.add(latitude);
            locations.add(longitude);
        }else{
            nbDuplicatePoint++;
        }
    }

}
