/*
 * Keeps sections both in a list for order and position and in a map by label; addAlpha feeds both
 * and tracks whether labels arrived in ascending order, and reset clears them together with the
 * selection.
 */
package com.galdetix.director.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

/**
 * The sections of a result list in the order they were added, reached by position or by label.
 * A result's label is the first character of its name, upper-cased when case-insensitive.
 */
public class DirectorLookupMap implements LookupMap {
	private final ArrayList<LookupAlpha> alphas = new ArrayList<LookupAlpha>();
	private final LinkedHashMap<String, LookupAlpha> byName = new LinkedHashMap<String, LookupAlpha>();
	/**
	 * True by default, so labels are upper-cased unless turned off.
	 */
	private boolean caseInsensitive = true;
	// DirectorResults passes its prefix-mode setting here; the labels do not depend on it.
	private boolean enabled;
	private boolean sorted = true;
	/**
	 * -1 means no section is selected.
	 */
	private int selected = -1;

	public void setCaseInsensitive(boolean caseInsensitive) {this.caseInsensitive = caseInsensitive;}

	/** The label the result belongs under, or null when it has no name. */
	public String getLookupName(Result result) {
		String name = (result != null) ? result.getName() : null;
		if ((name == null) || (name.length() == 0)) return null;
		// Takes a whole code point, so a character outside the basic plane keeps both surrogate
		// chars; Locale.ROOT makes the upper-casing the same whatever the device locale, so apple
		// gives A.
		String label = name.substring(0, Character.charCount(name.codePointAt(0)));
		return caseInsensitive ? label.toUpperCase(Locale.ROOT) : label;
	}

	public void addAlpha(LookupAlpha alpha) {
		// Compares only with the last label, by String.compareTo: B after A keeps sorted true, A
		// after B clears it until reset.
		if (!alphas.isEmpty() && (alpha.getLabel().compareTo(alphas.get(alphas.size() - 1).getLabel()) < 0)) sorted = false;
		alphas.add(alpha);
		// A repeated label replaces the map entry while the list keeps both, so getAlphaByName and
		// indexOfKey find the later section.
		byName.put(alpha.getLabel(), alpha);
	}

	@Override
	public int getCount() {return alphas.size();}

	/** Null outside 0..getCount()-1. */
	@Override
	public LookupAlpha getAlpha(int index) {
		return ((index >= 0) && (index < alphas.size())) ? alphas.get(index) : null;
	}

	@Override
	public LookupAlpha getAlphaByName(String name) {return byName.get(name);}

	@Override
	public int indexOfKey(String key) {return alphas.indexOf(byName.get(key));}

	@Override
	public Set<String> getKeys() {return byName.keySet();}

	/** True while the labels were added in ascending order. */
	@Override
	public boolean isSorted() {return sorted;}

	@Override
	public void reset() {
		alphas.clear();
		byName.clear();
		sorted = true;
		selected = -1;
	}

	@Override
	public void setSelected(int index) {selected = index;}
	@Override
	public int getSelectedIndex() {return selected;}

	@Override
	public void setEnabled(boolean enabled) {this.enabled = enabled;}
	@Override
	public boolean isEnabled() {return enabled;}
}
