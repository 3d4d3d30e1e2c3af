package com.tf.common.openxml.types;

import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The relationships part of a package part ("xl/_rels/workbook.xml.rels" for "xl/workbook.xml").
 */
public class Relationships {

    /** name of the relationships part */
    public URI uri;
    private final List<Relationship> relationships = new ArrayList<Relationship>();

    public Relationships(URI uri) {
        this.uri = uri;
    }

    /**
     * Returns the folder of the source part, relative to the package root and ending in a slash
     * ("xl/"), or "" for the package relationships.
     */
    public String getSourceDirectory() {
        String path = uri.getPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        int rels = path.lastIndexOf("_rels/");
        return rels >= 0 ? path.substring(0, rels) : path.substring(0, path.lastIndexOf('/') + 1);
    }

    public void add(Relationship relationship) throws DuplicatedRelationshipIdException {
        if (get(relationship.id) != null) {
            throw new DuplicatedRelationshipIdException(relationship.id + " in " + uri);
        }
        relationships.add(relationship);
    }

    public void addRelationship(Relationship relationship) throws DuplicatedRelationshipIdException {
        add(relationship);
    }

    /**
     * Returns the relationship of that id, or null.
     */
    public Relationship get(String id) {
        for (Relationship r : relationships) {
            if (r.id != null && r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    public Relationship getById(String id) {
        return get(id);
    }

    public Relationship getRelationship(String id) {
        return get(id);
    }

    /**
     * Returns the first relationship of that type, or null.
     */
    public Relationship getRelationship(URI type) {
        Relationship[] found = getByType(type);
        return found == null ? null : found[0];
    }

    /**
     * Returns the relationships of that type, or null when there is none.
     */
    public Relationship[] getByType(URI type) {
        List<Relationship> found = new ArrayList<Relationship>();
        for (Relationship r : relationships) {
            if (r.type.equals(type)) {
                found.add(r);
            }
        }
        return found.isEmpty() ? null : found.toArray(new Relationship[found.size()]);
    }

    public Relationship[] findByType(URI type) {
        return getByType(type);
    }

    public Relationship[] getRelationships(URI type) {
        return getByType(type);
    }

    /**
     * Returns the relationships whose target is that URI, or null when there is none.
     */
    public Relationship[] getByTarget(URI target) {
        List<Relationship> found = new ArrayList<Relationship>();
        for (Relationship r : relationships) {
            if (r.target.equals(target)) {
                found.add(r);
            }
        }
        return found.isEmpty() ? null : found.toArray(new Relationship[found.size()]);
    }

    public Relationship[] getAll() {
        return relationships.toArray(new Relationship[relationships.size()]);
    }

    public List<Relationship> getRelationships() {
        return relationships;
    }
}
