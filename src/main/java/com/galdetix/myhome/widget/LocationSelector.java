/*
 * A spinner that lists the locations below a project's first site and reports selections as
 * Location objects. setProject walks the site tree depth-first into the locations list and passes
 * that list to a LocationSelectorAdapter. The internal item listener, installed through super in
 * the constructor, maps the selected position back to its Location and forwards it to the
 * OnLocationSelectedListener. Setting an item listener directly is refused, so the internal
 * listener stays in place.
 */
package com.galdetix.myhome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.galdetix.director.data.Location;
import com.galdetix.director.data.Project;

import java.util.ArrayList;
import java.util.List;

public class LocationSelector extends IcsSpinner {
    
    public interface OnLocationSelectedListener {
        void onLocationSelected(Location location);
    }
    
    /**
     * Reads the Location at the chosen position from the spinner. If no location listener is set,
     * the selection is ignored.
     */
    private final IcsAdapterView.OnItemSelectedListener itemSelectedListener = new IcsAdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(IcsAdapterView<?> icsAdapterView, View view, int position, long id) {
            if (locationListener != null) {
                locationListener.onLocationSelected((Location) getItemAtPosition(position));
            }
        }

        @Override
        public void onNothingSelected(IcsAdapterView<?> adapterView) {
            // Do nothing.
        }
        
    };
    
    private LocationSelectorAdapter adapter;
    
    private List<Location> locations;
    
    private Project project;
    
    OnLocationSelectedListener locationListener;
    
    public LocationSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        adapter = new LocationSelectorAdapter(context);
        setAdapter(adapter);
        
        // Calls the superclass directly because this class's own override throws.
        super.setOnItemSelectedListener(itemSelectedListener);
    }

    @Override
    public void setOnItemSelectedListener(IcsAdapterView.OnItemSelectedListener listener) {
        // Always throws, because replacing the listener would cut the path that delivers
        // onLocationSelected.
        throw new RuntimeException("setOnItemSelectedListener cannot be used with LocationSelector. Please use the OnLocationSelectedListener");
    }
    
    public OnLocationSelectedListener getLocationListener(OnLocationSelectedListener listener) {
        return locationListener;
    }
    
    public void setOnLocationSelectedListener(OnLocationSelectedListener listener) {
        locationListener = listener;
    }
    
    public Project getProject() {
        return project;
    }
    
    public void setProject(Project project) {
        this.project = project;
        
        populateLocations();
    }
    
    /**
     * Matches by reference rather than equals, so only the same Location instance is selected. An
     * unknown location, or no project yet, leaves the selection unchanged. Passing false selects
     * without animation.
     */
    public void setSelectedLocation(Location location) {
        if(null != locations) {
        	int size = locations.size();        
        	for (int i=0;i<size;i++) {
        		if (locations.get(i)==location) {
        			setSelection(i,false);
        			return;
        		}
        	}
        }
    }
    
    /**
     * setProject must supply a non-null project first. Only site 0 is walked, and the site itself
     * is not added, only its descendants.
     */
    private void populateLocations() {
        locations = new ArrayList<Location>();
        
        final Location root = project.getSite(0);
        addLocations(root);
        
        adapter.clear();
        adapter.setLocations(locations);
    }
    
    /**
     * Depth-first, over getCount() children. Each child is added before its own
     * children, so every parent precedes its children.
     */
    private void addLocations(Location root) {
        final int count = root.getCount();
        
        for (int i = 0; i < count ; i++) {
            Location location = root.getChild(i);
            locations.add(location);
            if (location.getCount() > 0) {
                addLocations(location);
            }
        }
    }
}
