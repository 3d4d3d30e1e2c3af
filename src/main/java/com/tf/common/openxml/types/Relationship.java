package com.tf.common.openxml.types;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A relationship of a package part: its id, its type and its target.
 */
public class Relationship {

    public String id;
    public URI type;
    public URI target;
    public ST_TargetMode targetMode;

    public Relationship(String id, URI type, URI target, ST_TargetMode targetMode) {
        this.id = id;
        this.type = type;
        this.target = target;
        this.targetMode = targetMode;
    }

    /**
     * Makes a relationship from the attribute values of a Relationship element.
     */
    public Relationship(String id, String type, String target, String targetMode) throws URISyntaxException {
        this(id, new URI(type), new URI(target), targetMode == null ? null : ST_TargetMode.valueOf(targetMode));
    }

    /**
     * Returns the part name that the target names, relative to the package root and without a
     * leading slash ("ppt/slides/slide1.xml"); an external target is returned as it is.
     *
     * @param rels the relationships this relationship belongs to, which tell the source part
     */
    public URI resolveTarget(Relationships rels) {
        if (targetMode == ST_TargetMode.EXTERNAL) {
            return target;
        }
        URI resolved = URI.create("/" + rels.getSourceDirectory()).resolve(target).normalize();
        String path = resolved.getRawPath();
        return URI.create(path.startsWith("/") ? path.substring(1) : path);
    }

    @Override
    public String toString() {
        return id + " " + type + " -> " + target;
    }
}
