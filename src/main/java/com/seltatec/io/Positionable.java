package com.seltatec.io;

/**
 * Objects that can have different positions.
 */
public interface Positionable {

    /**
     * Returns the current position.
     */
    int getPosition();

    /**
     * Moves to a given position.
     */
    void setPosition(int newPosition);
}
