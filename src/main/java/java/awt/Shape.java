/*
 * Contract the shape stubs implement: double-precision bounds and a path iterator under a
 * transform.
 */
package java.awt;

public interface Shape {
   
	public java.awt.geom.Rectangle2D getBounds2D();

    
	public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at);

}
