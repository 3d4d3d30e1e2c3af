/*
 * Utilities over VML paths and java.awt shapes. They detect cubic segments, pick endpoint
 * arguments out of path segments, and derive an AutoShape's connection points and angles from the
 * endpoints of its subpaths. They also rebuild a shape's path as a new VmlPath, split a polygon
 * along an EdgeLine, and write a Shape as a compact path string. collectPoints, splitPolygon and
 * toPathString each reuse a per-thread six-float coordinate buffer held in its own ThreadLocal, so
 * concurrent callers never share one array.
 */
package com.tf.drawing.util;

import com.tf.common.util.PathFactory;
import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.ShapePath;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.PathIteratorSegments;
import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.SegmentSource;
import com.tf.drawing.vml.VmlParseUtil;
import com.tf.drawing.vml.VmlPath;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 주로 VML 로 부터 기원을 둔 GraphicsPath 를 일반 Path 객체로 변환하는 등의 기능을 가지고 있습니다.
 */
public final class PathUtil {
	/**
	 * Returns false when the path, its parser or its segment array is null. Otherwise it stops at
	 * the first non-null segment whose type code is 3.
	 */
	public static final boolean hasCubicSegment(VmlPath path) {
		if (path == null) {
			return false;
		}

		SegmentSource source = path.parser;
		if (source == null) {
			return false;
		}
		
		PathSegment[] segments = source.getSegments();
		if (segments != null) {
			for (int i = 0; i < segments.length; ++i) {
				PathSegment segment = segments[i];
				if (segment != null && segment.getType() == 3) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Built once from comma-separated values read in pairs as x,y, so twelve values give six
	 * points. If the count is odd, the last value is dropped by the integer division.
	 */
	public static final Point[] DEFAULT_CONNECT_POINTS;
	static {
		String angles = "-120,0,21120,21494,21240,21494,21720,21494,240,0,-120,0";
		String[] arr = VmlParseUtil.split(angles, ",");
		Point[] points;
		if(arr != null && arr.length >=2){
			points = new Point[arr.length/2];
			for(int i = 0; i < points.length; i ++){
				points[i] = new Point(VmlParseUtil.parseInt(arr[i*2]), VmlParseUtil.parseInt(arr[i*2+1]));
			}
		} else {
			// If parsing yields fewer than two values, the array holds two null entries rather
			// than points.
			points = new Point[2];
		}
		DEFAULT_CONNECT_POINTS = points;
	}
	// 각 segment의 끝점을 모읍니다.
	private static Vector collectPoints(PathIterator pathIterator) {
		Vector points = new Vector();
		
		// The buffer is created lazily on first use in each thread and then reused. A length of
		// six fits the largest segment, which is cubic.
		float[] coords = (float [])pathBuffer.get();
		if(coords == null) {
			pathBuffer.set(coords = new float[6]);
		}
		
		while (pathIterator.isDone() == false) {
			// Only each segment's end point is kept: for cubics, coords 4 and 5; for quads, 2 and
			// 3; for lines and moves, 0 and 1. SEG_CLOSE adds nothing.
			switch (pathIterator.currentSegment(coords)) {
			case PathIterator.SEG_CLOSE :
				break;
			case PathIterator.SEG_CUBICTO :
				points.add(new Point2D.Float(coords[4], coords[5]));
				break;
			case PathIterator.SEG_LINETO :
			case PathIterator.SEG_MOVETO :
				points.add(new Point2D.Float(coords[0], coords[1]));
				break;
			case PathIterator.SEG_QUADTO :
				points.add(new Point2D.Float(coords[2], coords[3]));
				break;
			default :
				break;
			} // end of switch
			
			pathIterator.next();
		} // end of while
		
		return points;
	}
	
	/**
	 * segment의 끝점 좌표를 두 개의 argument로 돌려줍니다.
	 * 해당하지 않는 값은 0으로 채웁니다.
	 * @param segment
	 */
	public static final Argument[] getSegmentArguments(PathSegment segment){
		// Types 0, 1, 5, 6 and 16–18 take the first two arguments. Types 2, 7 and 12–15 take
		// arguments 4 and 5 when at least six exist, so a type-2 segment a0..a5 yields [a4, a5].
		Argument[] arguments = new Argument[2];
		Argument[] tempArgs = segment.getArguments();
		switch(segment.getType()){
		case 0:
		case 1:
		case 5:
		case 6:
		case 16:
		case 17:
		case 18:
			if(tempArgs.length >= 2){
				System.arraycopy(tempArgs, 0, arguments, 0, 2);
			}
			break;
		case 2:
		case 7:
			if(tempArgs.length >= 6){
				System.arraycopy(tempArgs, 4, arguments, 0, 2);
			}
			break;
		case 12:
		case 13:
		case 14:
		case 15:
			if(tempArgs.length >= 6){
				System.arraycopy(tempArgs, 4, arguments, 0, 2);
			}
			break;
		default:
			break;
		}
		// Slots left empty by an unknown type or too few arguments become Argument(0), so the
		// result never holds null.
		for(int j =0 ; j < arguments.length ; j++){
			if(arguments[j] == null){
				arguments[j] = new Argument(0);
			}
		}
		return arguments;
	}
	/**
	 * shape의 연결 위치와 연결 각도를 계산하여 설정합니다.
	 * @param shape 대상객체
	 */
	public static final void computeConnectionSites(AutoShape shape){
		// find connect locations
		List locationlist = new ArrayList();
		List anglesList = new ArrayList();
		
		CoordinateSpace target = shape.getCoordinateSpace();
		// The clip rectangle spans from the space origin to its right and bottom edges.
		Rectangle targetClipRect = new Rectangle((int)target.space.x, (int)target.space.y
				, (int)(target.getRight() - target.space.x), (int)(target.getBottom() - target.space.y));
		ShapePath newPath = shape.getPath();
		// Only a VmlPath is processed. For any other path, the shape's connect locations and
		// angles are left untouched.
		if(newPath instanceof VmlPath){
				
			java.awt.geom.GeneralPath[] targetSubPath = ((VmlPath)newPath).buildSubpaths(shape, targetClipRect);
			int cMidX = (int)(target.getRight() + target.space.x) / 2;
			int cMidY = (int)(target.getBottom() + target.space.y) / 2;
				
			for(int i =0 ; i < targetSubPath.length ; i++){
				List ptList =  collectPoints(targetSubPath[i].getPathIterator(null));
				for(int j =0 ; j< ptList.size() ; j++){
					Point2D point = (Point2D)ptList.get(j);
			
					int cX = (int)Math.round(point.getX());
					int cY = (int)Math.round(point.getY());
					locationlist.add(new ArgumentPoint(cX, cY));

					// The angle follows the dominant axis from the centre. With the centre at
					// (500,500), the point (900,600) has dx 400 > dy 100 and lies to the right, so
					// it gets 0. The point (500,100) has dx 0 and lies above, so it gets 270. Ties
					// go to the vertical branch.
					if(Math.abs(cX - cMidX) > Math.abs(cY - cMidY)){
						if(cX < cMidX ){
							anglesList.add(180);
						}else{
							anglesList.add(0);
						}
					}else{
						if(cY < cMidY){
							anglesList.add(270);
						}else{
							anglesList.add(90);
						}
					}
				}
				// Each subpath goes back to PathFactory once its points are read, and is not used
				// after this.
				PathFactory.recycle(targetSubPath[i]);
			}
			int[] anglesArray = new int[anglesList.size()];
			for(int j =0 ; j < anglesList.size() ; j++){
				anglesArray[j] = (Integer)anglesList.get(j);
			}
			shape.setConnectLocation((ArgumentPoint[]) locationlist.toArray(
					new ArgumentPoint[locationlist.size()]));
			shape.setConnectAngles(anglesArray);
		}
	}
	
	private static ThreadLocal tempBuffer = new ThreadLocal();
	private static ThreadLocal pathBuffer = new ThreadLocal();
	
	/**
	 * shape의 path를 다시 구성하여 새로운 VmlPath로 돌려줍니다.
	 * @param drawingData 대상객체
	 */
	public static final VmlPath createFlattenedPath(AutoShape drawingData){
		// The cast requires the shape's path to be a VmlPath, or a ClassCastException is thrown.
		Rectangle targetClipRect = drawingData.getCoordinateSpace().space.getBounds();
		java.awt.geom.GeneralPath pathIter 
			= ((VmlPath) drawingData.getPath()).buildPath(drawingData, 7, targetClipRect);
		
		return new VmlPath(new PathIteratorSegments(pathIter));
	}
	
	private static ThreadLocal tempBuffer2 = new ThreadLocal();
	private static ThreadLocal clipBuffer = new ThreadLocal();
	/**
	 * 주어진 edge를 기준으로 polygon을 두 개로 자른다.
	 * edge의 양의 쪽이 첫 번째, 음의 쪽이 두 번째 polygon이 되며, edge 위의 점은 양쪽에 들어간다.
	 * @param polygon
	 * @param edge
	 */
	public static final Shape[] splitPolygon(Shape polygon, EdgeLine edge){
		Polygon polygon1 = new Polygon();
		Polygon polygon2 = new Polygon();
		// A flatness of 1 turns curves into line segments, so only coords 0 and 1 are read below.
		PathIterator pathIterator = polygon.getPathIterator(null, 1);
		
		float[] coords = (float[]) clipBuffer.get();
		if(coords == null) {
			clipBuffer.set(coords = new float[6]);
		}
		float lastX = 0;
		float lastY = 0;
		int currValue = 0;
		int lastValue = 0;
		while(pathIterator.isDone() == false){
			pathIterator.currentSegment(coords);
			// A positive side goes to polygon1, a negative side to polygon2, and zero to both.
			currValue = edge.sideOf(coords[0], coords[1]);
			//교차 함.
			if(lastValue * currValue < 0){
				// A crossing exists only when the previous and current sides have strictly
				// opposite signs. Since lastValue starts at 0, the first point never counts as
				// one.
				Point2D withX = null;
				if(coords[0] == lastX){
					// 수직 선분이면 교점은 같은 x 좌표의 edge 위의 점.
					withX = new Point2D.Double(coords[0], edge.yAt(coords[0]));
				}else{
					EdgeLine segmentLine = new EdgeLine(coords[0], coords[1], lastX, lastY);
					// Treating both lines as y = slope·x + intercept, their meeting x is (b2 −
					// b1)/(m1 − m2). For edge y = x and the segment from (0,2) to (2,0), with
					// slope −1 and intercept 2, this gives 2/2 = 1, so the crossing is at (1,1).
					double crossX = (segmentLine.intercept - edge.intercept) / (edge.slope - segmentLine.slope);
					withX = new Point2D.Double(crossX, edge.yAt(crossX));
				}
				// The crossing point is added to both polygons, and the current point then goes
				// only to the side it now lies on.
				if(currValue > 0){
					polygon2.addPoint(
							(int)Math.round(withX.getX()),
							(int)Math.round(withX.getY()));
					polygon1.addPoint(
							(int)Math.round(withX.getX()),
							(int)Math.round(withX.getY()));
					polygon1.addPoint(Math.round(coords[0]), Math.round(coords[1]));
				}else{
					polygon1.addPoint(
							(int)Math.round(withX.getX()),
							(int)Math.round(withX.getY()));
					polygon2.addPoint(
							(int)Math.round(withX.getX()),
							(int)Math.round(withX.getY()));
					polygon2.addPoint(Math.round(coords[0]), Math.round(coords[1]));
				}
			}else{
				if(currValue > 0){
					polygon1.addPoint(Math.round(coords[0]), Math.round(coords[1]));
				}else if(currValue < 0){
					polygon2.addPoint(Math.round(coords[0]), Math.round(coords[1]));
					
				}else{
					polygon1.addPoint(Math.round(coords[0]), Math.round(coords[1]));
					polygon2.addPoint(Math.round(coords[0]), Math.round(coords[1]));
				}
			}
			pathIterator.next();
			// These are read after next(), but coords still holds the current segment's point, so
			// it becomes the previous point for the next step.
			lastX = coords[0];
			lastY = coords[1];
			lastValue = currValue;
		}
		return new Shape[]{polygon1, polygon2};
	}
	
	private static ThreadLocal tempBuffer3 = new ThreadLocal();
	private static ThreadLocal pathStringBuffer = new ThreadLocal();
	public static final String toPathString(Shape polygon){
		StringBuilder b = new StringBuilder();
		
		float[] coords = (float[])pathStringBuffer.get();
		if(coords == null) {
			pathStringBuffer.set(coords = new float[6]);
		}
		
		for (PathIterator pathIterator = polygon.getPathIterator(null); pathIterator.isDone() == false;
			pathIterator.next()) {
			
			// Each segment becomes a command letter and rounded coordinates with no separator
			// between commands. For example, a move, a line and a close give "m0,0l10,0x".
			switch (pathIterator.currentSegment(coords)) {
			case PathIterator.SEG_CLOSE :
				b.append('x');
				break;
			case PathIterator.SEG_CUBICTO :
				b.append('c').append(Math.round(coords[0])).append(',').append(Math.round(coords[1]));
				b.append(',').append(Math.round(coords[2])).append(',').append(Math.round(coords[3]));
				b.append(',').append(Math.round(coords[4])).append(',').append(Math.round(coords[5]));
				break;
		
			case PathIterator.SEG_LINETO :
				b.append('l').append(Math.round(coords[0])).append(',').append(Math.round(coords[1]));
				break;
	
			case PathIterator.SEG_MOVETO :
				b.append('m').append(Math.round(coords[0])).append(',').append(Math.round(coords[1]));
				break;
	
			case PathIterator.SEG_QUADTO :
				b.append('q').append(Math.round(coords[0])).append(',').append(Math.round(coords[1]));
				b.append(',').append(Math.round(coords[2])).append(',').append(Math.round(coords[3]));
				break;
			default :
				break;
			} // end of switch
		
		}
		return b.toString();
	}
}
