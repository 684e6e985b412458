/*
 * Links locations into a tree whose parent links and levels drive every query: getIndex reads the
 * parent's child list, getParent walks up by level, and compareLocation orders by level and then
 * by the parents' order.
 */
package com.galdetix.director.data;

import java.util.ArrayList;

/**
 * A node of the project's location tree: the project's root (level 0), then sites, buildings,
 * floors and rooms (level 4).
 */
public class DirectorLocation implements Location {
    protected final int id;
    protected String name;
    protected final int parentId;
    /**
     * Null for the root and for a node not yet added to a parent.
     */
    protected DirectorLocation parent;
    protected int level;
    protected final ArrayList<DirectorLocation> children = new ArrayList<DirectorLocation>();

    public DirectorLocation(int id, String name, int parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public void addChild(DirectorLocation child) {
        child.parent = this;
        // The level is copied now, so a node must be attached before its own children are, or
        // their levels count from the wrong base.
        child.level = level + 1;
        children.add(child);
    }

    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Orders by level, then by place in the tree.
     */
    @Override
    public int compareLocation(Location other) {
        if (getLevel() != other.getLevel()) {
            return getLevel() < other.getLevel() ? -1 : 1;
        }
        // Same level but different parents: the parents are compared first, so two rooms order as
        // their floors do.
        if (parent != null && other instanceof DirectorLocation && ((DirectorLocation) other).parent != null
                && ((DirectorLocation) other).parent != parent) {
            return parent.compareLocation(((DirectorLocation) other).parent);
        }
        // Siblings, and nodes without a parent, compare by their place in the child list.
        return Integer.compare(getIndex(), other.getIndex());
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Location getChild(int index) {
        return children.get(index);
    }

    /**
     * This location's ancestor at the given level (itself at its own level), or null.
     */
    @Override
    public Location getParent(int level) {
        DirectorLocation location = this;
        // Example: a room at level 4 asked for level 2 returns its building, and asked for level 5
        // returns null.
        while (location != null && location.level > level) {
            location = location.parent;
        }
        return location != null && location.level == level ? location : null;
    }

    /** Its place among its parent's children. */
    @Override
    public int getIndex() {
        // A linear search of the parent's list; a node without a parent counts as 0.
        return parent != null ? parent.children.indexOf(this) : 0;
    }

    @Override
    public void refresh() {
    }

    @Override
    public String toString() {
        return name;
    }
}
